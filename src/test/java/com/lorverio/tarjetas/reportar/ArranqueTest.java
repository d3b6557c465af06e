/*
 * Robolectric tests of how the app starts: the permission request, the jump to Registro when
 * nobody is registered, the position a sent ficha takes from the location providers, the about
 * screen, and the questions asked before leaving. Each test sets up state through Prueba's helpers
 * before starting MainActivity. Results are read from shadows: the latest dialog, the latest toast
 * or the next started intent. With the server unreachable, a send keeps the ficha in the local
 * database. The position tests and the pending-fichas exit test read it back from there.
 */
package com.lorverio.tarjetas.reportar;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static android.location.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The app's start and its plain screens. */
public class ArranqueTest extends Prueba {

    private static final String MAIL = "central@transportes-norte.example";

    @Test
    public void inicioConPermisosCargaElFormulario() throws Exception {
        registrar(0, MAIL);
        Activity a = iniciarApp(true);
        // The dialog shown before the system request must name all four permission groups.
        String pedido = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        for (String p : new String[]{"Ubicación", "Almacenamiento", "Cuenta de Google", "Cámara"}) {
            assertTrue(pedido, pedido.contains(p));
        }
        // containsAll lets the request carry more permissions than these six.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE, GET_ACCOUNTS, CAMERA)));
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.app_name), ((Toolbar) a.findViewById(R.id.miToolbar)).getTitle());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_et_linea).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_et_mostrar_opciones).getVisibility());
    }

    @Test
    public void permisoRechazadoMuestraAvisoYCierra() throws Exception {
        registrar(0, MAIL);
        Activity a = iniciarApp(false);
        assertEquals(a.getString(R.string.se_necesita_todos_los_permisos), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // findViewById finds nothing here, so the form was never shown.
        assertNull(a.findViewById(R.id.main_et_linea));
    }

    @Test
    public void conTodoConcedidoElSiguienteInicioNoPregunta() throws Exception {
        registrar(1, MAIL);
        iniciarApp(true).finish();
        // Cleared so the dialog from the first start is not read as one from the second start.
        ShadowAlertDialog.reset();
        Activity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog otra = ShadowAlertDialog.getLatestAlertDialog();
        // When a dialog does appear, its message becomes the failure text, so a failing run shows
        // which dialog came up.
        assertNull(otra == null ? "" : shadowOf(otra).getMessage().toString(), otra);
        assertEquals(View.VISIBLE, b.findViewById(R.id.main_et_mostrar_opciones).getVisibility());
    }

    @Test
    public void primerInicioSinRegistroPasaARegistro() throws Exception {
        // There is no registrar call in this test, so nobody is registered when the app starts.
        Activity a = iniciarApp(true);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Registro.class.getName(), i.getComponent().getClassName());
        assertEquals(MainActivity.PROVIENE_INICIO, i.getStringExtra("proviene"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void posicionLlegaALaFicha() throws Exception {
        ShadowLocationManager lm = proveedores(true);
        Activity a = iniciarApp(true);
        ubicar(lm, NETWORK_PROVIDER, -34.60372219, -58.38155911);
        ubicar(lm, GPS_PROVIDER, -31.4201, -64.18877749);
        // The ficha holds the GPS fix, which was sent after the network fix, with the longitude
        // cut to six decimals: -64.18877749 becomes -64.188777, while -31.4201 already has fewer
        // decimals and stays as it is.
        assertEquals("-31.4201 -64.188777", enviarYLeerPosicion(a, 0));
    }

    @Test
    public void sinGpsCeroLuegoLaRed() throws Exception {
        ShadowLocationManager lm = proveedores(false);
        Activity a = iniciarApp(true);
        ubicar(lm, GPS_PROVIDER, -31.4, -64.2);
        // GPS is disabled, so the fix above does not reach the ficha, which keeps "0 0".
        assertEquals("0 0", enviarYLeerPosicion(a, 0));
        ubicar(lm, NETWORK_PROVIDER, -34.60372219, -58.38155911);
        // Index 1 is used because the first ficha is still stored while the server is down. The
        // network fix then gives -34.60372219 → -34.603722 and -58.38155911 → -58.381559.
        assertEquals("-34.603722 -58.381559", enviarYLeerPosicion(a, 1));
    }

    @Test
    public void acercaDeMuestraVersionYAbreLaWeb() throws Exception {
        registrar(0, MAIL);
        Activity a = iniciarApp(true);
        ((DrawerLayout) a.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        idle();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.acercade, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AcercaDe.class.getName(), i.getComponent().getClassName());

        Activity acerca = Robolectric.buildActivity(AcercaDe.class, i).setup().get();
        // The shown version must equal the installed package's versionName.
        assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
                texto(acerca, R.id.acercade_codigoversion));
        acerca.findViewById(R.id.acercade_urlsitioweb).performClick();
        Intent web = shadowOf(acerca).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://" + acerca.getString(R.string.web) + "/", web.getDataString());
    }

    @Test
    public void salirConDatosPreguntaAntes() throws Exception {
        registrar(0, MAIL);
        Activity a = iniciarApp(true);
        ((TextView) a.findViewById(R.id.main_et_chofer)).setText("2101");
        // volver returns the message of the dialog that back opened; pressing NEGATIVE keeps the
        // screen open.
        assertEquals(a.getString(R.string.datos_en_pantalla), volver(a, BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());
        // A second back brings the same question; this time POSITIVE closes the activity.
        volver(a, BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void salirConPendientesPreguntaAntes() throws Exception {
        registrar(0, MAIL);
        Activity a = iniciarApp(true);
        servidorCaido();
        // The returned position is not needed here; the send only has to leave a ficha pending.
        enviarYLeerPosicion(a, 0);
        assertEquals(a.getString(R.string.multas_pendientes), volver(a, BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());

        // Data and pending fichas: both questions, one after the other.
        ((TextView) a.findViewById(R.id.main_et_lugar)).setText("Plaza");
        // With data on screen and a pending ficha, the data question comes first, and POSITIVE on
        // it opens the pending question instead of closing.
        assertEquals(a.getString(R.string.datos_en_pantalla), volver(a, BUTTON_POSITIVE));
        AlertDialog segundo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.multas_pendientes), shadowOf(segundo).getMessage().toString());
        pulsar(segundo, BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void salirSinNadaCierraAunConLineaPorDefecto() throws Exception {
        registrar(0, MAIL);
        preferencias().insertarCodDescLinea("1012 - Línea 12");
        Activity a = iniciarApp(true);
        assertEquals("1012 - Línea 12", texto(a, R.id.main_et_linea));
        // Reset so that only a dialog opened by back can be found.
        ShadowAlertDialog.reset();
        a.onBackPressed();
        // A linea field filled from the stored default does not count as data on screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());
    }

    /** Network on, GPS as given, before the start; registered; server down. */
    private static ShadowLocationManager proveedores(boolean gps) throws Exception {
        ShadowLocationManager lm = shadowOf(app().getSystemService(LocationManager.class));
        lm.setProviderEnabled(GPS_PROVIDER, gps);
        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        registrar(0, MAIL);
        servidorCaido();
        return lm;
    }

    private static void ubicar(ShadowLocationManager lm, String proveedor, double latitud, double longitud) {
        Location l = new Location(proveedor);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        // The fix goes to the listeners of that provider; idle() follows so the fix is handled
        // before the test goes on.
        lm.simulateLocation(l);
        idle();
    }

    /** Fills the required fields, sends (server down) and reads the kept ficha's position. */
    private static String enviarYLeerPosicion(Activity a, int indice) {
        // Setting linea, chofer, motivo and coche to "1" is enough for the send to store a ficha.
        for (int id : new int[]{R.id.main_et_linea, R.id.main_et_chofer, R.id.main_et_motivo, R.id.main_et_coche}) {
            ((TextView) a.findViewById(id)).setText("1");
        }
        a.findViewById(R.id.main_fab_btn_enviar).performClick();
        idle();
        // Fichas come back oldest first, so indice is the number of fichas this test sent earlier;
        // get throws if the send stored nothing.
        FichaMulta f = ManagerORM.getInstance().recuperarFichaMultas().get(indice);
        // The position is kept as text, so the two values are joined as they were stored.
        return f.getLatitud() + " " + f.getLongitud();
    }

    /** Back, then the button on the dialog it shows; returns the dialog's message. */
    private static String volver(Activity a, int boton) {
        a.onBackPressed();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before pulsar, because pressing a button can make a new dialog the
        // latest one.
        String mensaje = shadowOf(d).getMessage().toString();
        pulsar(d, boton);
        return mensaje;
    }

}
