package com.lorverio.tarjetas.reportar.Bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EdicionBitmap {

    // Longer side, in pixels, of the pictures stored with a ficha.
    private static final int LADO_MAX = 800;

    /**
     * Reads the picture at path, scales it down so its longer side is at most LADO_MAX (never up)
     * and returns it as JPEG bytes. Returns null when the file can't be read or decoded.
     */
    public static byte[] procesarImagen(String path) {
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        // First only the size is read, so a big photo is decoded already reduced.
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opciones);
        int lado = Math.max(opciones.outWidth, opciones.outHeight);
        if (lado <= 0) {
            return null;
        }
        // The largest power of two that still leaves the longer side at least LADO_MAX.
        opciones.inSampleSize = 1;
        while (lado / (opciones.inSampleSize * 2) >= LADO_MAX) {
            opciones.inSampleSize *= 2;
        }
        opciones.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opciones);
        if (bitmap == null) {
            return null;
        }
        float escala = (float) LADO_MAX / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (escala < 1) {
            Bitmap escalado = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * escala)),
                    Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
            if (escalado != bitmap) {
                bitmap.recycle();
            }
            bitmap = escalado;
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, salida);
        bitmap.recycle();
        return salida.toByteArray();
    }
}
