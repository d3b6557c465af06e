/*
 * Gathers static app-wide constants (a list key, a storage folder path, a media type, account
 * values, and permission and request codes) plus two helpers that format the current date and
 * time.
 */
package com.lorverio.tarjetas.reportar.clases;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static final String LISTA_INFORME_MOTIVO = "MotivoInforme";

    public static final String MI_CARPETA = "Reportar";
    /**
     * Built once when the class loads by joining the external storage root, the folder name and a
     * trailing separator, so a file name can be appended directly.
     */
    public static final String MI_RUTA = Environment.getExternalStorageDirectory().getPath() + File.separator + MI_CARPETA + File.separator;
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final String USUARIO = "YOUR_USER";
    public static final String CLAVE = "YOUR_PASSWORD";
    public static final String HASH_USUARIO = "YOUR_USER_HASH";
    public static final String HASH_CLAVE = "YOUR_PASSWORD_HASH";
    /**
     * Each permission and request code below has a distinct value.
     */
    public static final int PERMISO_ALL = 40;
    public static final int PERMISO_CAMARA = 33;
    public static final int PERMISO_UBICACION = 30;
    public static final int PERMISO_ALMACENAMIENTO = 31;
    public static final int PERMISO_CUENTA_GMAIL = 32;
    public static final int REQUEST_LINEA = 5;
    public static final int REQUEST_CHOFER = 6;
    public static final int REQUEST_COCHE = 7;
    public static final int REQUEST_MOTIVO = 8;
    public static final int REQUEST_BANDERA = 9;
    public static final int REQUEST_MOSTRAR_POR = 10;

    /**
     * @return regresa fecha con formato dd/MM/yy
     */
    public static String recuperarFechaActual() {
        // Makes a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads. It uses the default locale and time zone, and the year has two digits.
        return new SimpleDateFormat("dd/MM/yy").format(new Date());
    }

    /**
     * @return hora formato HH:mm:ss
     */
    public static String recuperarHoraActual() {
        // Hours run 0 to 23, so a quarter past two in the afternoon reads 14:15:00.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
