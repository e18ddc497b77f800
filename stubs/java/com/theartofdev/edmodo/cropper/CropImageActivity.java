// Stand-in for Android-Image-Cropper's CropImageActivity: lets the user pick an image with the
// system's picker (ACTION_GET_CONTENT, image/*) and hands back its Uri uncropped as RESULT_OK; no
// picker or no image gives CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; backing
// out gives RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    private static final int ELEGIR_IMAGEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ELEGIR_IMAGEN);
            } catch (ActivityNotFoundException e) {
                terminarConError(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (data == null || data.getData() == null) {
            terminarConError(new IllegalStateException("No image was picked"));
        } else {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
        }
    }

    private void terminarConError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
