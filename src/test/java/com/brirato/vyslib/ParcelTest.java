/*
 * Checks that `FacePoints` and `ImageWithFaces` write back exactly the bytes they read. It does
 * this by comparing marshalled parcel data, so any dropped, reordered or retyped field fails.
 */
package com.brirato.vyslib;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest
{
    static Parcel faceParcel(float first)
    {
        Parcel p = Parcel.obtain();
        // The floats run from `first` in steps of 0.01, for example 0.01 to 0.12, so a swapped
        // pair changes the bytes.
        for (int i = 0; i < 12; i++)
            p.writeFloat(first + i / 100f);
        // The parcel is rewound so a reader starts at the first float.
        p.setDataPosition(0);
        return p;
    }

    static byte[] written(android.os.Parcelable item)
    {
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        return p.marshall();
    }

    @Test
    public void facePointsAndImageWithFacesComeBackWhole()
    {
        // Twelve distinct floats read and written back in the same order.
        FacePoints face = (FacePoints) FacePoints.CREATOR.createFromParcel(faceParcel(0.01f));
        assertArrayEquals(faceParcel(0.01f).marshall(), written(face));

        Parcel image = Parcel.obtain();
        image.writeString("/photos/group.jpg");
        image.writeString("group");
        image.writeInt(4000);
        image.writeInt(3000);
        // A face count of 2 precedes the two nested `FacePoints` parcelables.
        image.writeInt(2);
        image.writeParcelable(face, 0);
        image.writeParcelable((FacePoints) FacePoints.CREATOR.createFromParcel(faceParcel(0.5f)), 0);
        byte[] expected = image.marshall();
        // The expected bytes are taken first; the parcel is then rewound for reading.
        image.setDataPosition(0);
        ImageWithFaces read = (ImageWithFaces) ImageWithFaces.CREATOR.createFromParcel(image);
        assertArrayEquals(expected, written(read));
    }
}
