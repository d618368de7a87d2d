/*
 * Parcelable creator that rebuilds a FacePoints from a parcel and allocates FacePoints arrays of
 * the requested size.
 */
package com.brirato.vyslib;

import android.os.Parcel;
import android.os.Parcelable;

final class FacePointsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new FacePoints(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FacePoints[size];
    }
}
