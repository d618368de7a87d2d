/*
 * Parcelable creator that rebuilds ImageWithFaces through its Parcel constructor and allocates
 * typed ImageWithFaces arrays.
 */
package com.brirato.vyslib;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageWithFacesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ImageWithFaces(parcel);
    }
    @Override
    public final Object[] newArray(int size) {
        return new ImageWithFaces[size];
    }
}
