package com.lorverio.tarjetas.reportar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.clases.Util;
import com.lorverio.tarjetas.reportar.clasesbasedatos.HelperORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * What the tests share: the backend stub as a process of its own, the app's start from the
 * manifest's launcher entry with the permissions answered as a user would, and a clean static
 * state before each test (Robolectric keeps static fields from one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    static Process servidor;
    static File fichas;

    /** Starts stubs/backend/ServidorReportar.java on a free loopback port and points the app at it. */
    static void iniciarServidor() throws Exception {
        int puerto = puertoLibre();
        fichas = Files.createTempDirectory("fichas").toFile();
        File salida = new File(fichas, "servidor.log");
        servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/ServidorReportar.java",
                String.valueOf(puerto), "stubs/backend/datos.txt", fichas.getPath())
                .redirectErrorStream(true).redirectOutput(salida).start();
        for (int i = 0; i < 300 && !(salida.exists() && new String(Files.readAllBytes(salida.toPath()), StandardCharsets.UTF_8).contains("escuchando")); i++) {
            Thread.sleep(100);
        }
        System.setProperty("reportar.servidor", "http://localhost:" + puerto);
    }

    /** Points the app at a loopback port where nothing listens. */
    static void servidorCaido() throws Exception {
        System.setProperty("reportar.servidor", "http://localhost:" + puertoLibre());
    }

    static int puertoLibre() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @AfterClass
    public static void detenerServidor() {
        if (servidor != null) {
            servidor.destroy();
            servidor = null;
        }
    }

    @Before
    public void limpiarEstado() throws Exception {
        ManagerORM manager = ManagerORM.getInstance();
        if (manager != null) {
            ((HelperORM) campo(ManagerORM.class, "helper").get(manager)).close();
        }
        campo(ManagerORM.class, "instance").set(null, null);
        campo(MainActivity.class, "mNotifCount").set(null, 0L);
        for (String f : new String[]{"ultLatitudGPS", "ultLongitudGPS", "ultLatitudNet", "ultLongitudNet"}) {
            campo(MainActivity.class, f).set(null, "");
        }
        campo(MainActivity.class, "locationManager").set(null, null);
        GoogleSignIn.getClient(null, null).signOut();
        // A phone's external storage stays one folder, as Util.MI_RUTA assumes; Robolectric would
        // give each test a new one.
        ShadowEnvironment.setExternalStorageDirectory(new File(Util.MI_RUTA).getParentFile().toPath());
        // AsyncTasks run their background part at once on the calling thread; onPostExecute waits
        // for the main looper, as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Field campo(Class<?> c, String nombre) throws Exception {
        Field f = c.getDeclaredField(nombre);
        f.setAccessible(true);
        return f;
    }

    static Object leer(Object o, String nombre) throws Exception {
        return campo(o.getClass(), nombre).get(o);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreference preferencias() {
        return new SharedPreference(app());
    }

    /** Stores a registration as Registro does after a successful one. */
    static void registrar(int modo, String mailEmpresa) {
        SharedPreference p = preferencias();
        p.insertarDatosRegistro(new Login("Ana", "Pérez", "ana@correo.example", "", mailEmpresa));
        p.insertarModoAgrupadoPorEntidad(modo);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher activity that the manifest names, the way the phone's launcher does, and
     * answers the explanation dialog and the permission request: all granted, or the last one refused.
     */
    static Activity iniciarApp(boolean concederTodos) throws Exception {
        Intent lanzar = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzar.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(clase, lanzar).setup().get();
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest pedido = shadowOf(a).getLastRequestedPermission();
        // The permission request is not an activity a test looks for.
        shadowOf(a).clearNextStartedActivities();
        int[] respuestas = new int[pedido.requestedPermissions.length];
        if (!concederTodos) {
            respuestas[respuestas.length - 1] = PackageManager.PERMISSION_DENIED;
        }
        shadowOf(app()).grantPermissions(concederTodos ? pedido.requestedPermissions
                : Arrays.copyOf(pedido.requestedPermissions, respuestas.length - 1));
        a.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respuestas);
        idle();
        return a;
    }

    /** The unregistered start hands over to Registro, which is started from that intent. */
    static Registro abrirRegistro() throws Exception {
        Activity main = iniciarApp(true);
        assertTrue(main.isFinishing());
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("inicio", i.getStringExtra("proviene"));
        return Robolectric.buildActivity(Registro.class, i).setup().get();
    }

    /** Taps the sign-in button and answers its intent as the account picker would (null: cancelled). */
    static void responder(Registro r, Intent cuenta) {
        r.findViewById(R.id.btn_sign_in).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, pedido.intent.getAction());
        shadowOf(r).receiveResult(pedido.intent, cuenta == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, cuenta);
        idle();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        idle();
    }
}
