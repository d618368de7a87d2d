/*
 * Describes an image by its path, label, pixel size and up to six faces, and carries those values
 * across a Parcel. The Parcel constructor first fills every field with defaults, including six
 * staggered default faces, then overwrites path, label, size and the first faceCount faces from
 * the Parcel. Bitmaps, quality and sampleSize are never written to the Parcel, so a rebuilt object
 * has them at their defaults.
 */
package com.brirato.vyslib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageWithFaces implements Parcelable {
    private final String tag = "ImageWithFaces";
    private String imagePath; // Full path to an image on the storage
    private Bitmap bitmap;
    private Bitmap previewBitmap;
    private int width = 0; // Width of the original image
    private int height = 0; // Height of the original image
    private int quality = 0;
    private int sampleSize = 0;
    private FacePoints[] faces;
    private int faceCount = 0;
    private String label;
    private Bitmap[] thumbnails;

    public ImageWithFaces(Parcel parcel) {
        initFields();
        readFromParcel(parcel);
    } // End of constructor

    /**
     * Each default face gets a 0.3 by 0.4 box shifted before assignment, while its landmark points
     * stay at the FacePoints defaults: fx = 0.6/7 ≈ 0.0857 and fy = 0.5/7 ≈ 0.0714, so face 0
     * starts at (0.186, 0.171) and face 5 at (0.614, 0.529), its far corner reaching (0.914,
     * 0.929).
     */
    private void initFields() {
        faces = new FacePoints [6];
        int n, m;
        RectF f = new RectF();
        float fx, fy;

        // Specify default face locations
        f.left = 0.1f;
        f.right = f.left + 0.3f;
        f.top = 0.1f;
        f.bottom = f.top + 0.4f;
        fx = (1f - f.right) / 7f;
        fy = (1f - f.bottom) / 7f;
        for (m = 0; m < 6; m++) {
            faces[m] = new FacePoints();
            f.left += fx;
            f.right += fx;
            f.top += fy;
            f.bottom += fy;

            faces[m].bounds.left = f.left;
            faces[m].bounds.right = f.right;
            faces[m].bounds.top = f.top;
            faces[m].bounds.bottom = f.bottom;
        } // Next m
        faceCount = 0;
        bitmap = null;
        quality = 0;
        sampleSize = 0;
        previewBitmap = null;

        // Initialize thumbnail bitmaps
        thumbnails = new Bitmap[6];
        for (n = 0; n < 6; n++) thumbnails[n] = null;

        imagePath = null;
        label = null;
        if (imagePath != null) {
            // Get the width and height
            Point size = BitmapUtils.getImageSize(imagePath);
            width = size.x;
            height = size.y;
        } // End if we have a valid image file path
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(imagePath);
        parcel.writeString(label);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(faceCount);
        int n;
        for (n = 0; n < faceCount; n++) {
            parcel.writeParcelable(faces[n], flags);
        } // Next n
    }

    /**
     * faceCount comes from the Parcel and indexes the six-slot faces array, so a count above six
     * throws ArrayIndexOutOfBoundsException.
     */
    private void readFromParcel(Parcel parcel) {
        imagePath = parcel.readString();
        label = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        faceCount = parcel.readInt();
        int n;
        for (n = 0; n < faceCount; n++) {
            faces[n] = parcel.readParcelable(FacePoints.class.getClassLoader());
        } // Next n
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new ImageWithFacesCreator();
}
