package com.pridavex.ubiimarketp;

import android.app.Activity;

import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Opens the image picker and cropper; the activity gets the result in onActivityResult under
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE (203).
 */
public class Photo {

    public static void choosePhoto(Activity activity) {
        CropImage.activity().start(activity);
    }
}
