/*
 * Runs the app under Robolectric against the backend that iniciarServidor starts, whose address is
 * held in the system property reportar.servidor. Each test either seeds a registration or opens
 * Registro with a sign-in account, then acts through menus, buttons and form fields. It checks
 * toasts, alert dialogs, preferences, the ORM tables and the ficha-<n>.properties files the
 * backend writes. Before each test the address is restored and earlier ficha files are deleted, so
 * numbering starts again at ficha-1. The last test calls the SOAP and REST client methods
 * directly.
 */
package com.lorverio.tarjetas.reportar;

import static com.google.android.gms.auth.api.signin.GoogleSignInAccount.*;
import static com.lorverio.tarjetas.reportar.R.id.*;
import static com.lorverio.tarjetas.reportar.R.string.*;
import static com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebSoap.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;
import com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebRest;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/** Registration, sync, send and send-pending against the backend stub, from the app's start. */
public class ServiciosWebTest extends Prueba {

    /**
     * A company address that the seed data knows, used as the mode 0 company in most tests.
     */
    private static final String NORTE = "central@transportes-norte.example";
    /**
     * Read right after iniciarServidor, so it holds the address of the running backend.
     */
    private static String url;

    @BeforeClass
    public static void arrancar() throws Exception {
        iniciarServidor();
        url = System.getProperty("reportar.servidor");
    }

    @Before
    public void servidorArriba() {
        // A test may point the property at an unreachable server, so it is set back here and every
        // test starts with a reachable backend.
        System.setProperty("reportar.servidor", url);
        // The backend numbers each new ficha with the lowest n that has no ficha-<n>.properties,
        // so clearing these files makes ficha(1) this test's first send. The filter also removes
        // the image files.
        for (File f : fichas.listFiles((d, n) -> n.startsWith("ficha-"))) {
            f.delete();
        }
    }

    @Test // mode 1: two companies, one with "&" in its name
    public void registraConLaCuentaYElMailDeLaEmpresa() throws Exception {
        Registro r = registroConCuenta("controlador@expreso-sur.example");
        assertEquals(s(registro_exitoso), aceptar(r, "administracion@expreso-sur.example"));
        SharedPreference p = preferencias();
        // The six stored values are joined into one string, so a single assertion covers company,
        // entity, employee, SMP entity, grouping mode and description.
        assertEquals("210 20 902 20 1 Expreso Sur", p.recuperarCodigoEmpresa() + " " + p.recuperarCodigoEntidad() + " "
                + p.recuperarCodigoEmpleado() + " " + p.recuperarCodigoEntidadSMP() + " " + p.recuperarModoAgrupadoPorEntidad()
                + " " + p.recuperarDescripcionEmpresa());
        // lista sorts its values, so the order returned does not matter; the "&" in the second
        // name must come through unchanged.
        assertEquals("[Expreso Sur, Rápido del Valle & Cía.]", lista(orm().recuperarEmpresas(), "descripcionEmpresa"));
        Login l = p.recuperarDatosRegistro();
        assertEquals("Carla Ríos controlador@expreso-sur.example administracion@expreso-sur.example",
                l.getNombre() + " " + l.getApellido() + " " + l.getMailUsuario() + " " + l.getEmailEmpresa());
        assertTrue(r.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registroRechazadoNoGuardaElRegistro() throws Exception {
        Registro r = registroConCuenta("desconocido@correo.example");
        // Three rejections in order. "central" is not an e-mail and fails locally. An unknown
        // company address gets email_empresa_incorrecto; the backend answers -2 for it. A known
        // company with an account that is not a user gets no_autorizado, matching the backend's
        // "No autorizado".
        assertEquals(s(email_invalido), aceptar(r, "central"));
        assertEquals(s(email_empresa_incorrecto), aceptar(r, "nadie@empresa.example"));
        assertEquals(s(no_autorizado), aceptar(r, NORTE));
        SharedPreference p = preferencias();
        assertNull(p.recuperarDatosRegistro());
        // -1 is what recuperarCodigoEmpresa returns while no company code has been stored.
        assertEquals(-1, p.recuperarCodigoEmpresa());
        assertFalse(r.isFinishing());
    }

    @Test // mode 0: by company e-mail; the one line becomes the default
    public void sincronizaDesdeElMenuPorMailDeEmpresa() throws Exception {
        // Mode 0, company 110, entity 10; registrado gives entity 10 employee 901.
        registrado(0, NORTE, 110, 10);
        lineaVieja();
        Activity a = iniciarApp(true);
        menu(barra(a), menu_sincronizar);
        assertEquals(s(sincronizacion_exitosa), toast());
        // Five sorted code lists in a row: lines, coaches, drivers, banners, reasons.
        assertEquals("[1012][3101, 3102][2101, 2102][4001, 4002][501, 502, 503]", tablas());
        // When the sync returns exactly one line, it becomes the stored default and fills the line
        // field.
        assertEquals("Línea 12", preferencias().recuperarCodDescLinea());
        assertEquals("Línea 12", texto(a, main_et_linea));
        assertTrue(preferencias().recuperarSincronizado());
    }

    @Test // mode 1: by entity, from the drawer; several lines clear the default
    public void sincronizaDesdeElMenuLateralPorEntidad() throws Exception {
        registrado(1, "administracion@expreso-sur.example", 210, 20);
        preferencias().insertarCodDescLinea("Línea 12");
        Activity a = iniciarApp(true);
        ((DrawerLayout) a.findViewById(drawer)).openDrawer(Gravity.START, false);
        idle();
        menu(a.findViewById(navigation_view), drawer_sincronizar);
        assertEquals(s(sincronizacion_exitosa), toast());
        assertEquals("[1021, 1022, 1035][3201, 3202, 3301][2201, 2202, 2301][4101, 4102, 4201][511, 512]", tablas());
        // With three lines, the default set beforehand is cleared to an empty string.
        assertEquals("", preferencias().recuperarCodDescLinea());
    }

    @Test
    public void sincronizarSinServidorAvisaYConservaLosDatos() throws Exception {
        registrado(0, NORTE, 110, 10);
        lineaVieja();
        servidorCaido();
        Activity a = iniciarApp(true);
        menu(barra(a), menu_sincronizar);
        assertEquals(s(sincronizacion_error), alerta());
        assertEquals("[9999]", lista(orm().recuperarTodasLasLineas(), "codigoLinea"));
        // The sync flag stays false after the error, which differs from the successful syncs
        // above.
        assertFalse(preferencias().recuperarSincronizado());
    }

    @Test
    public void enviaLaFichaYLimpiaElFormulario() throws Exception {
        registrado(0, NORTE, 110, 10);
        preferencias().insertarCodDescLinea("Línea 12");
        Activity a = iniciarApp(true);
        // Date and time are read from the form before sending, joined by a space, to compare with
        // fechaHoraMulta.
        String cuando = texto(a, main_tv_fecha) + " " + texto(a, main_tv_hora);
        enviar(a, "Juan Pérez");
        assertEquals(s(envio_exitoso), toast());
        // The "&" and "<tarde>" values check that special characters survive the SOAP round trip.
        // The expected line ends with codes 110, 10 and 901 from registrado, latitude 0 and an
        // empty imagen1.
        assertEquals("Línea 12|Juan Pérez|Interno 101|EXCESO DE VELOCIDAD|Av. Mitre & 9 de Julio|Norte|Frenó <tarde>|" + cuando
                + "|110|10|901|0|", campos(ficha(1), "linea", "chofer", "vehiculo", "motivo", "lugar", "sentido", "comentario",
                "fechaHoraMulta", "codigoEmpresa", "codigoEntidad", "codigoEmpleado", "latitud", "imagen1"));
        // After a send the line is kept, while the driver and place fields are emptied.
        assertEquals("Línea 12||", texto(a, main_et_linea) + "|" + texto(a, main_et_chofer) + "|" + texto(a, main_et_lugar));
        assertEquals(0, pendientes());
        // contador adds " oculto" when the counter view is not visible, so "0 oculto" means a
        // count of 0 with the badge hidden.
        assertEquals("0 oculto", contador(a));
    }

    @Test
    public void fichaFallidaQuedaPendienteYSeReenviaDesdeElContador() throws Exception {
        registrado(0, NORTE, 110, 10);
        preferencias().insertarCodDescLinea("Línea 12");
        Activity a = iniciarApp(true);
        // The backend is made unreachable after the app has started, so only the sends fail.
        servidorCaido();
        enviar(a, "Juan Pérez");
        assertEquals(s(envio_fallo), toast());
        // A failed send still clears the form, while the ficha is kept locally.
        assertEquals("", texto(a, main_et_chofer));
        enviar(a, "María González");
        assertEquals("[Juan Pérez, María González]", lista(orm().recuperarFichaMultas(), "chofer"));
        assertEquals("2", contador(a));

        // Uploading while the backend is still unreachable gives verifique_conexion and keeps both
        // fichas.
        menu(barra(a), menu_subir);
        assertEquals(s(verifique_conexion), toast());
        assertEquals(2, pendientes());

        System.setProperty("reportar.servidor", url);
        // This time the upload is started by clicking the counter's action view instead of the
        // menu item, after the address is restored.
        barra(a).getMenu().findItem(menu_subir).getActionView().performClick();
        idle();
        // The pending fichas arrive in the order they were saved, so Juan is ficha 1 and María
        // ficha 2.
        assertEquals("Juan Pérez|Norte|901|María González", campos(ficha(1), "chofer", "sentido", "codigoEmpleado") + "|"
                + ficha(2).getProperty("chofer"));
        assertEquals(0, pendientes());
        assertEquals("0 oculto", contador(a));
    }

    @Test
    public void sinDatosObligatoriosOSinPendientesNoEnviaNada() throws Exception {
        registrado(0, NORTE, 110, 10);
        Activity a = iniciarApp(true);
        tv(a, main_et_chofer).setText("Juan Pérez");
        a.findViewById(main_fab_btn_enviar).performClick();
        idle();
        // The alert lists each missing field followed by a newline, in the order line, reason,
        // coach; the driver is filled, so it is not listed.
        assertEquals(s(falta_linea) + "\n" + s(falta_motivo) + "\n" + s(falta_coche) + "\n", alerta());
        menu(a.findViewById(navigation_view), drawer_enviar);
        assertEquals(s(no_tiene_multas_pendientes), toast());
        assertEquals(0, pendientes());
        // Neither the incomplete form nor the empty pending send reached the backend.
        assertEquals(0, fichas.list((d, n) -> n.startsWith("ficha-")).length);
    }

    @Test
    public void clientesAnteRespuestasDeErrorYSinServidor() throws Exception {
        // Mirrors the backend's answers: -2 for an unknown company address, -1 for a blank one.
        assertEquals(-2, SWRecuperarEntidadEmpresaPorMail("nadie@empresa.example").getRespuestaSoap());
        assertEquals(-1, SWRecuperarEntidadEmpresaPorMail("").getRespuestaSoap());
        FichaMulta f = new FichaMulta();
        f.setLinea("Línea 12");
        f.setChofer("Juan Pérez");
        f.setMotivo("EXCESO DE VELOCIDAD");
        String r = SWEnviarMulta(f);
        // The backend rejects a ficha without a vehicle with an error text that names the missing
        // field.
        assertTrue(r, r.startsWith("Error") && r.contains("vehiculo"));

        servidorCaido();
        f.setVehiculo("Interno 101");
        // With no server, the send and the registration return an empty string, and every lookup
        // below returns null.
        assertEquals("", SWEnviarMulta(f));
        assertEquals("", ServicioWebRest.SWRegistrarUsuario("inspector@transportes-norte.example"));
        for (Object o : new Object[]{ServicioWebRest.SWRecuperarMotivo("10", "110"), SWRecuperarEntidadEmpresaPorMail(NORTE),
                SWRecuperarLineasPorEmpresa(NORTE), SWRecuperarCochesPorEmpresa(NORTE), SWRecuperarChoferPorEmpresa(NORTE),
                SWRecuperarLineasPorEntidad(10), SWRecuperarCochePorEntidad(10), SWRecuperarChoferesPorEntidad(10),
                SWRecuperarBanderaPorEntidad(10)}) {
            assertNull(o);
        }
    }

    private static String s(int id) {
        return app().getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String alerta() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static long pendientes() {
        return orm().recuperarCantidadFichaMultas();
    }

    private static ManagerORM orm() {
        return ManagerORM.getInstance();
    }

    private static TextView tv(Activity a, int id) {
        return a.findViewById(id);
    }

    private static Toolbar barra(Activity a) {
        return a.findViewById(miToolbar);
    }

    private static String contador(Activity a) {
        TextView t = barra(a).getMenu().findItem(menu_subir).getActionView().findViewById(txtCount);
        // Appends " oculto" unless the count is visible, so one string holds both the count and
        // its visibility.
        return t.getText() + (t.getVisibility() == View.VISIBLE ? "" : " oculto");
    }

    private static void menu(View v, int item) {
        (v instanceof Toolbar ? ((Toolbar) v).getMenu() : ((NavigationView) v).getMenu()).performIdentifierAction(item, 0);
        idle();
    }

    // What a registration leaves: registrar(...) plus the codes Registro stores.
    private static void registrado(int modo, String mailEmpresa, int empresa, int entidad) {
        registrar(modo, mailEmpresa);
        SharedPreference p = preferencias();
        p.insertarCodigoEmpresa(empresa);
        p.insertarCodigoEntidad(entidad);
        p.insertarCodigoEntidadSMP(entidad);
        // Entity 10 gets employee 901, any other entity 902.
        p.insertarCodigoEmpleado(entidad == 10 ? 901 : 902);
    }

    private static void lineaVieja() {
        // The ORM is set up here because the app has not started yet when the old line is added.
        ManagerORM.init(app());
        orm().agregarLinea(new Linea(9999, "Línea vieja", 110));
    }

    private static String tablas() throws Exception {
        ManagerORM m = orm();
        return lista(m.recuperarTodasLasLineas(), "codigoLinea") + lista(m.recuperarTodosLosCoches(), "codCoche")
                + lista(m.recuperarTodosLosChoferes(), "codigoChofer") + lista(m.recuperarTodasLasBanderas(), "codigobandera")
                + lista(m.recuperarTodosLosMotivos(), "codigoMotivo");
    }

    // The unregistered start hands over to Registro; the sign-in stand-in answers with this account.
    private static Registro registroConCuenta(String mail) throws Exception {
        Registro r = abrirRegistro();
        // Unlike the account in RegistroTest, this one has no photo URL extra.
        responder(r, new Intent().putExtra(EXTRA_GIVEN_NAME, "Carla").putExtra(EXTRA_FAMILY_NAME, "Ríos").putExtra(EXTRA_EMAIL, mail));
        return r;
    }

    private static String aceptar(Registro r, String mailEmpresa) {
        ((TextView) r.findViewById(registracion_empresa)).setText(mailEmpresa);
        r.findViewById(registro_fab_btn_aceptar).performClick();
        idle();
        return toast();
    }

    private static void enviar(Activity a, String chofer) {
        tv(a, main_et_chofer).setText(chofer);
        tv(a, main_et_coche).setText("Interno 101");
        tv(a, main_et_motivo).setText("EXCESO DE VELOCIDAD");
        tv(a, main_et_lugar).setText("Av. Mitre & 9 de Julio");
        tv(a, main_et_sentido).setText("Norte");
        tv(a, main_et_comentario).setText("Frenó <tarde>");
        a.findViewById(main_fab_btn_enviar).performClick();
        idle();
    }

    private static Properties ficha(int n) throws Exception {
        Properties p = new Properties();
        // The file is read as UTF-8, the encoding the backend writes it in; Properties.load also
        // undoes its escapes.
        try (Reader in = Files.newBufferedReader(new File(fichas, "ficha-" + n + ".properties").toPath())) {
            p.load(in);
        }
        return p;
    }

    private static String campos(Properties p, String... nombres) {
        // A field missing from the file appears as "null" in the joined string.
        return Arrays.stream(nombres).map(p::getProperty).collect(Collectors.joining("|"));
    }

    private static String lista(List<?> l, String campo) throws Exception {
        List<String> v = new ArrayList<>();
        for (Object o : l) {
            // String.valueOf turns a null field into "null"; sorting afterwards makes the result
            // independent of query order.
            v.add(String.valueOf(leer(o, campo)));
        }
        Collections.sort(v);
        return v.toString();
    }
}
