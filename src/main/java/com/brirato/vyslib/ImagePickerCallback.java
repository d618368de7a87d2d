/*
 * Receives the tapped grid position from the image picker, together with the caller id.
 */
package com.brirato.vyslib;

public interface ImagePickerCallback
{
    void onImagePicked(final int selection, final int callerId);
}
