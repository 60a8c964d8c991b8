package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.model.TResult;

/**
 * Replacement for the TakePhoto library's entry point: opens the system picker for one image and
 * reports the picked file to a TakeResultListener.
 */
public interface TakePhoto {
    /** Picks an image from the gallery (ACTION_PICK). */
    void onPickFromGallery();

    /** Picks an image through the document picker (ACTION_GET_CONTENT). */
    void onPickFromDocuments();

    /** Passes on the host's onActivityResult, which carries the picker's answer. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Told the outcome of a pick. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
