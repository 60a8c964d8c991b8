/*
 * A stateless shared instance forwards a pick request to the given TakePhoto; a null TakePhoto is
 * ignored.
 */
package com.pelrivik.android.base.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts picking one photo: source 0 is the gallery, any other the document picker.
 */
public class TakePhotoHelper {

    private static final TakePhotoHelper INSTANCE = new TakePhotoHelper();

    public static TakePhotoHelper getInstance() {
        return INSTANCE;
    }

    public void pickPhoto(TakePhoto takePhoto, int source) {
        if (takePhoto == null) {
            return;
        }
        // Only 0 selects the gallery; e.g. 1 or -1 both open the document picker.
        if (source == 0) {
            takePhoto.onPickFromGallery();
        } else {
            takePhoto.onPickFromDocuments();
        }
    }
}
