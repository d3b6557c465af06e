package com.lorverio.tarjetas.reportar.tareasAsincronica;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads the stored profile picture into an ImageView. Executed with the path Login keeps, which is
 * the photo Uri's encoded path, so it is decoded before the file is read. An empty, null or
 * unreadable path leaves the view as it is.
 */
public class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imagen;

    public LoadProfileImage(ImageView imagen) {
        this.imagen = imagen;
    }

    @Override
    protected Bitmap doInBackground(String... rutas) {
        // decodeFile returns null for a missing or unreadable file.
        return TextUtils.isEmpty(rutas[0]) ? null : BitmapFactory.decodeFile(Uri.decode(rutas[0]));
    }

    @Override
    protected void onPostExecute(Bitmap foto) {
        if (foto != null) {
            imagen.setImageBitmap(foto);
        }
    }
}
