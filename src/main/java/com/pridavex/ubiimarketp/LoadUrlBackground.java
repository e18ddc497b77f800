/*
 * Background task that downloads the image at the first execute argument with HttpURLConnection,
 * decodes it into a Bitmap, and sets it on the CircleImageView on the main thread. Cleanup sits in
 * one finally block that covers every exit path.
 */
package com.pridavex.ubiimarketp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadUrlBackground extends AsyncTask<String, Void, Bitmap> {
    private String imageName;
    private String imageUrl;
    private CircleImageView relativeLayout;
    public LoadUrlBackground(String imageUrl, String imageName, CircleImageView circleImageView){
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.relativeLayout = circleImageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Declared outside the try and set to null, so the finally block can tell which resources
        // were actually opened; a bad URL leaves both null.
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.connect();

            input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // The bitmap is computed before the finally block runs, and a close failure there is
            // only printed, so it does not replace this return value.
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Returned after a caught exception; onPostExecute then sets null on the view, clearing
        // the image.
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
    }
}
