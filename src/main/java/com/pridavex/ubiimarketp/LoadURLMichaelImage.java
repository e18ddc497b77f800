/*
 * Background task that downloads the image at the first execute argument, decodes it into a
 * Bitmap, shows it in the CircularImageView, and then dismisses the dialog passed in. The
 * constructor's URL and name are stored but not read by doInBackground.
 */
package com.pridavex.ubiimarketp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadURLMichaelImage extends AsyncTask<String, Void, Bitmap> {
    private String imageName;
    private String imageUrl;
    private CircularImageView relativeLayout;
    private Dialog dialog;
    public LoadURLMichaelImage(String imageUrl, String imageName, CircularImageView circleImageView, Dialog dialog){
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.relativeLayout = circleImageView;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        try {
            // strings[0] must hold the URL; an empty argument list throws
            // ArrayIndexOutOfBoundsException, which the catches below do not handle.
            URL url = new URL(strings[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    return bitmap;
                } finally {
                    // An IOException from close replaces the pending return, so even after a
                    // successful decode the outer catch prints the error and the task returns
                    // null.
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    private Object fetch(String address) throws MalformedURLException, IOException {
        URL url = new URL(address);
        Object content = url.getContent();
        return content;
    }


    @Override
    protected void onPostExecute(Bitmap drawable) {
        super.onPostExecute(drawable);
        this.relativeLayout.setImageBitmap(drawable);
        // Dismissal follows on every outcome, including a null bitmap, so the dialog closes
        // whether or not the image loaded.
        dialog.dismiss();
    }
}
