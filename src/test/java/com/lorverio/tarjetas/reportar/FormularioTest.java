/*
 * Robolectric tests of MainActivity's form: the date and time dialogs, the hour handling of its
 * TimePicker, the four photo slots filled from camera and gallery, and
 * EdicionBitmap.procesarImagen. abrir registers the test provider Galeria under the GALERIA
 * authority, stores a mode-0 registration and starts the app; every test that touches the screen
 * calls it first. camara and galeria answer the intents the photo buttons start, writing real JPEG
 * files with foto so the app has pictures to load. miniatura and esJpeg then check what reached
 * the slots and the stored ficha.
 */
package com.lorverio.tarjetas.reportar;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.tarjetas.reportar.Bitmap.EdicionBitmap;
import com.lorverio.tarjetas.reportar.MyTimePickerDialog.TimePicker;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The form's date, time and photos, from the app's start. */
public class FormularioTest extends Prueba {

    /**
     * Authority of the Galeria provider; gallery Uris are this authority followed by a file path.
     */
    private static final String GALERIA = "reportar.prueba.galeria";
    /**
     * Slot order: each new photo goes into the first empty slot, and only the last filled one can
     * be deleted.
     */
    private static final int[] FOTOS = {R.id.main_img_camara1, R.id.main_img_camara2, R.id.main_img_camara3, R.id.main_img_camara4};

    @Test
    public void fechaYHoraSeEligenEnSusDialogos() throws Exception {
        Activity a = abrir();
        TextView fecha = a.findViewById(R.id.main_tv_fecha), hora = a.findViewById(R.id.main_tv_hora);
        fecha.performClick();
        idle();
        DatePickerDialog dia = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so 1 is February and the leap day shows as 29/02/2024.
        dia.getDatePicker().updateDate(2024, 1, 29);
        pulsar(dia, BUTTON_POSITIVE);
        assertEquals("29/02/2024", fecha.getText().toString());

        hora.performClick();
        idle();
        AlertDialog reloj = ShadowAlertDialog.getLatestAlertDialog();
        // Hour 7, minute 5, seconds 9; the dialog title already shows the time before confirming.
        escribir(reloj, 7, 5, 9);
        assertTrue(shadowOf(reloj).getTitle().toString().contains("7:05"));
        pulsar(reloj, BUTTON_POSITIVE);
        // Confirming pads each part to two digits.
        assertEquals("07:05:09", hora.getText().toString());

        hora.performClick();
        idle();
        reloj = ShadowAlertDialog.getLatestAlertDialog();
        escribir(reloj, 20, 30, 40);
        // Cancelling keeps the time confirmed before.
        pulsar(reloj, BUTTON_NEGATIVE);
        assertEquals("07:05:09", hora.getText().toString());
    }

    @Test
    public void en12HorasLaHoraSeLeeDe0A23() {
        TimePicker reloj = new TimePicker(app(), null);
        // Set to 15 in 24-hour view; switching to 12-hour view must not turn it into 3.
        reloj.setCurrentHour(15);
        reloj.setIs24HourView(false);
        assertEquals(15, (int) reloj.getCurrentHour());
        // 0 and 11, 12 and 23 are the ends of both halves of the day; each reads back unchanged in
        // 12-hour view.
        for (int h : new int[]{0, 11, 12, 23}) {
            reloj.setCurrentHour(h);
            assertEquals(h, (int) reloj.getCurrentHour());
        }
        reloj.setIs24HourView(true);
        // Switching back keeps the last hour set, 23.
        assertEquals(23, (int) reloj.getCurrentHour());
    }

    @Test
    public void fotosDeCamaraYGaleriaVanALaFicha() throws Exception {
        abrir();
        // A second MainActivity held in a controller, so camara can recreate it; the one from
        // abrir only handles registration and permissions.
        ActivityController<MainActivity> pantalla = Robolectric.buildActivity(MainActivity.class).setup();
        File tomada = camara(pantalla);
        Activity a = pantalla.get();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Reportar"), tomada.getParentFile());
        // A 1600x1200 camera picture shows as a 180-pixel-wide thumbnail in slot 0.
        assertEquals(180, miniatura(a, 0));
        // A picture that the gallery keeps in no file gives no path: refused, and the slot stays empty.
        shadowOf(a).receiveResult(pedir(a, R.id.main_fab_btn_galeria), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + GALERIA + "/nube/7")));
        assertEquals(a.getString(R.string.foto_daniada), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.imagen_default, shadowOf(((ImageView) a.findViewById(FOTOS[1])).getDrawable()).getCreatedFromResId());
        // A 640x480 picture also shows 180 wide, so the thumbnail width does not follow the source
        // size.
        galeria(a, "elegida.jpg");
        assertEquals(180, miniatura(a, 1));

        // With no server listening, sending leaves the ficha in the local table, where it is read
        // back.
        servidorCaido();
        for (int campo : new int[]{R.id.main_et_linea, R.id.main_et_chofer, R.id.main_et_motivo, R.id.main_et_coche}) {
            ((TextView) a.findViewById(campo)).setText("1");
        }
        a.findViewById(R.id.main_fab_btn_enviar).performClick();
        idle();
        FichaMulta ficha = ManagerORM.getInstance().recuperarFichaMultas().get(0);
        // Each slot's file name is stored next to its bytes: the camera's generated name and the
        // gallery file's own name.
        assertEquals(tomada.getName(), ficha.getNombreImagen1());
        assertEquals("elegida.jpg", ficha.getNombreImagen2());
        // The stored bytes must begin with the JPEG marker, so they hold the picture itself, not a
        // path.
        assertTrue("imagen1 JPEG", esJpeg(ficha.getImagen1()));
        assertTrue("imagen2 JPEG", esJpeg(ficha.getImagen2()));
        // The third slot was never filled, so imagen3 stays null.
        assertNull(ficha.getImagen3());
    }

    @Test
    public void cuatroFotosComoMaximoYSoloSeBorraLaUltima() throws Exception {
        Activity a = abrir();
        // A long click on the empty first slot only warns.
        a.findViewById(FOTOS[0]).performLongClick();
        assertEquals(a.getString(R.string.no_hay_imagen_para_borrar), ShadowToast.getTextOfLatestToast());
        // A cancelled camera result fills no slot, so the four gallery pictures after it take
        // slots 0 to 3.
        shadowOf(a).receiveResult(pedir(a, R.id.main_fab_btn_camara), Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 4; i++) {
            galeria(a, "g" + i + ".jpg");
        }
        // With all four slots full, neither button starts an activity and each shows the limit
        // warning.
        for (int boton : new int[]{R.id.main_fab_btn_camara, R.id.main_fab_btn_galeria}) {
            assertNull(pedir(a, boton));
            assertEquals(a.getString(R.string.mje_cantidad_max_fotos), ShadowToast.getTextOfLatestToast());
        }
        // Slot 2 is full but is not the last filled slot, so it is not deleted.
        a.findViewById(FOTOS[2]).performLongClick();
        assertEquals(a.getString(R.string.no_es_la_ultima_imagen), ShadowToast.getTextOfLatestToast());
        a.findViewById(FOTOS[3]).performLongClick();
        // The last slot asks for confirmation; accepting restores the default image.
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(R.drawable.imagen_default, shadowOf(((ImageView) a.findViewById(FOTOS[3])).getDrawable()).getCreatedFromResId());
        // The freed slot 3 is the one the next picture fills.
        galeria(a, "otra.jpg");
        assertEquals(180, miniatura(a, 3));
    }

    @Test
    public void procesarImagenReduceSinDeformarYDaNullSinFoto() throws Exception {
        // A 3000x1800 picture comes back 800x480: 3000/800 = 3.75 and 1800/3.75 = 480, so its 5:3
        // shape is kept.
        byte[] grande = EdicionBitmap.procesarImagen(foto(new File(app().getFilesDir(), "grande.jpg"), 3000, 1800).getPath());
        Bitmap b = BitmapFactory.decodeByteArray(grande, 0, grande.length);
        assertEquals(800 + "x" + 480, b.getWidth() + "x" + b.getHeight());
        // A 300x200 picture is under that size and keeps it.
        byte[] chica = EdicionBitmap.procesarImagen(foto(new File(app().getFilesDir(), "chica.jpg"), 300, 200).getPath());
        b = BitmapFactory.decodeByteArray(chica, 0, chica.length);
        assertEquals(300 + "x" + 200, b.getWidth() + "x" + b.getHeight());
        // A path with no file gives null instead of bytes.
        assertNull(EdicionBitmap.procesarImagen(new File(app().getFilesDir(), "falta.jpg").getPath()));
    }

    private static Activity abrir() throws Exception {
        // Registers Galeria so content Uris with this authority reach its query.
        Robolectric.setupContentProvider(Galeria.class, GALERIA);
        registrar(0, "central@transportes-norte.example");
        return iniciarApp(true);
    }

    /** Types the time into the hour, minute and seconds fields, moving the focus as a user does. */
    private static void escribir(AlertDialog reloj, int... valores) {
        // The picker's first three children are the hour, minute and seconds columns, each with
        // its text field as child 0.
        TimePicker picker = reloj.findViewById(R.id.timePicker);
        for (int i = 0; i < 3; i++) {
            TextView campo = (TextView) ((ViewGroup) picker.getChildAt(i)).getChildAt(0);
            campo.requestFocus();
            campo.setText(String.valueOf(valores[i]));
        }
    }

    /**
     * Returns null when the click started nothing, as when all slots are full.
     */
    private static Intent pedir(Activity a, int boton) {
        a.findViewById(boton).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Plays the camera: writes a JPEG where the app asked, while the phone recreates the screen, and returns RESULT_OK. */
    private static File camara(ActivityController<MainActivity> pantalla) throws Exception {
        pantalla.get().findViewById(R.id.main_fab_btn_camara).performClick();
        // The request code is kept so the result can go to the recreated activity.
        ShadowActivity.IntentForResult pedido = shadowOf(pantalla.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        // The picture is written at the path the app put in EXTRA_OUTPUT; the returned Intent
        // below is empty, so the app finds it by that path alone.
        File f = foto(new File(((Uri) pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1600, 1200);
        // The result then reaches an instance that did not start the camera itself.
        pantalla.recreate();
        pantalla.get().onActivityResult(pedido.requestCode, Activity.RESULT_OK, new Intent());
        return f;
    }

    /** Plays the gallery: a content Uri whose DATA column is the path of a picture. */
    private static void galeria(Activity a, String nombre) throws Exception {
        Intent pedido = pedir(a, R.id.main_fab_btn_galeria);
        assertEquals(Intent.ACTION_PICK, pedido.getAction());
        File f = foto(new File(app().getFilesDir(), nombre), 640, 480);
        // The Uri's path equals the file's absolute path, which Galeria.query returns as the DATA
        // column.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + GALERIA + f.getPath())));
    }

    private static File foto(File f, int ancho, int alto) throws Exception {
        // Creates the folder too, since the camera's target folder may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(f)) {
            // A blank bitmap of the requested size, compressed as JPEG at quality 90, gives the
            // app a real picture to decode and scale.
            Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        return f;
    }

    private static boolean esJpeg(byte[] b) {
        // JPEG data begins with the SOI marker FF D8; null or arrays of two bytes or fewer are not
        // counted as JPEG.
        return b != null && b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
    }

    private static int miniatura(Activity a, int hueco) {
        Drawable d = ((ImageView) a.findViewById(FOTOS[hueco])).getDrawable();
        // Width of the slot's bitmap, or -1 when the slot's drawable is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** The gallery's media provider: the Uri's path is the picture's file; one that is no file gives no path. */
    public static class Galeria extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order: one row whose DATA is the Uri's path when that
         * file exists, and null otherwise.
         */
        @Override public Cursor query(Uri uri, String[] columnas, String s, String[] a, String orden) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(uri.getPath()).exists() ? uri.getPath() : null});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes change nothing and report that nothing was done.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
