/*
 * Holds one face as a bounding box plus four landmark points, all as fractions of the image size,
 * and carries them through Android's Parcel mechanism. The no-argument constructor builds a
 * default face centred in the image. The Parcel constructor rebuilds a face written by
 * writeToParcel, which works only while both use the same field order.
 */
package com.brirato.vyslib;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class FacePoints implements Parcelable {
    private final String tag = "FacePoints";
    RectF bounds; // A bounding rectangle for the face in the image, in 0.0 -> 1.0 relative coordinates
    private PointF leftEye, rightEye; // Where the eyes are, in 0.0-> 1.0 relative coordinates
    private PointF mouth, chin; // Where the mouth and chin are, in 0.0-> 1.0 relative coordinates
    /**
     * Default face: bounds run from 0.2 to 0.8 on both axes, so width and height are 0.6; leftEye
     * lands at (0.398, 0.398), rightEye at (0.602, 0.398), mouth at (0.5, 0.65) and chin at (0.5,
     * 0.74).
     */
    public FacePoints() {
        // initialize must run first, since the fields start null and every line below writes into
        // them.
        initialize();

        // Set default points
        bounds.left = 0.2f;
        bounds.right = 0.8f;
        bounds.top = 0.2f;
        bounds.bottom = 0.8f;

        leftEye.x = bounds.left + (bounds.width() * 0.33f);
        leftEye.y = bounds.top + (bounds.height() * 0.33f);

        rightEye.x = bounds.right - (bounds.width() * 0.33f);
        rightEye.y = leftEye.y;

        mouth.x = bounds.left + (bounds.width() * 0.5f);
        mouth.y = bounds.top + (bounds.height() * 0.75f);

        chin.x = mouth.x;
        chin.y = bounds.top + (bounds.height() * 0.90f);
    }

    private void initialize() {
        bounds = new RectF();
        leftEye = new PointF();
        rightEye = new PointF();
        mouth = new PointF();
        chin = new PointF();
    }

    /**
     * Reads the twelve floats in exactly the order writeToParcel writes them; bounds come as left,
     * right, top, bottom, not the left, top, right, bottom order of RectF's constructor.
     */
    public FacePoints(Parcel parcel) {
        initialize();

        bounds = new RectF();
        leftEye = new PointF();
        rightEye = new PointF();
        mouth = new PointF();
        chin = new PointF();

        bounds.left = parcel.readFloat();
        bounds.right = parcel.readFloat();
        bounds.top = parcel.readFloat();
        bounds.bottom = parcel.readFloat();

        leftEye.x = parcel.readFloat();
        leftEye.y = parcel.readFloat();

        rightEye.x = parcel.readFloat();
        rightEye.y = parcel.readFloat();

        mouth.x = parcel.readFloat();
        mouth.y = parcel.readFloat();

        chin.x = parcel.readFloat();
        chin.y = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(bounds.left);
        parcel.writeFloat(bounds.right);
        parcel.writeFloat(bounds.top);
        parcel.writeFloat(bounds.bottom);

        parcel.writeFloat(leftEye.x);
        parcel.writeFloat(leftEye.y);

        parcel.writeFloat(rightEye.x);
        parcel.writeFloat(rightEye.y);

        parcel.writeFloat(mouth.x);
        parcel.writeFloat(mouth.y);

        parcel.writeFloat(chin.x);
        parcel.writeFloat(chin.y);
    }

    public static final Parcelable.Creator CREATOR = new FacePointsCreator();
}
