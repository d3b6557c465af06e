package com.lorverio.tarjetas.reportar.tareasAsincronica;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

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
        String ruta = rutas[0] == null ? "" : Uri.decode(rutas[0]);
        // A missing file is skipped before decoding; decodeFile returns null for one it cannot read.
        return new File(ruta).canRead() ? BitmapFactory.decodeFile(ruta) : null;
    }

    @Override
    protected void onPostExecute(Bitmap foto) {
        if (foto != null) {
            imagen.setImageBitmap(foto);
        }
    }
}
