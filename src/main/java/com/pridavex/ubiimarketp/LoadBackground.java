/*
 * Background task that downloads an image from the URL given to the constructor, decodes it as a
 * Drawable named imageName, and sets it as the RelativeLayout's background once back on the main
 * thread.
 */
package com.pridavex.ubiimarketp;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadBackground extends AsyncTask<String, Void, Drawable>{

    private String imageName;
    private String imageUrl;
    private RelativeLayout relativeLayout;
    public LoadBackground(String imageUrl, String imageName, RelativeLayout relativeLayout) {
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.relativeLayout = relativeLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Drawable doInBackground(String... strings) {
        try {
            InputStream is = (InputStream) this.fetch(imageUrl);
            try {
                Drawable d = Drawable.createFromStream(is, imageName);
                return d;
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                is.close();
            }
        } catch (MalformedURLException e) {
            Log.e("EERROR ", "1");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("EERROR ", "2");
            e.printStackTrace();
        }
        // Reached after either caught exception, so onPostExecute receives null and the layout's
        // background is cleared.
        return null;
    }
    /**
     * URL.getContent returns whatever object the URL's content handler produces, which
     * doInBackground casts to an InputStream.
     */
    private Object fetch(String address) throws MalformedURLException, IOException {
        URL url = new URL(address);
        Object content = url.getContent();
        return content;
    }


    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        relativeLayout.setBackgroundDrawable(drawable);
    }
}
