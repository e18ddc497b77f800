/*
 * Background task that fetches the image at the first execute argument over HttpURLConnection,
 * decodes it into a Bitmap, and shows it in the ImageView on the main thread. The URL and name
 * passed to the constructor are stored, but doInBackground reads neither.
 */
package com.pridavex.ubiimarketp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadImageViewCircle extends AsyncTask<String, Void, Bitmap> {
    private ImageView relativeLayout;
    private String imageName;
    private String imageUrl;

    public LoadImageViewCircle(String imageUrl, String imageName, ImageView circleImageView){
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
        try {
            // Callers must pass the URL as the first execute argument; calling execute with no
            // arguments throws ArrayIndexOutOfBoundsException.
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
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a bad URL or an I/O error. decodeStream itself yields null for undecodable
        // data, and either null is set on the view, clearing it.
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
