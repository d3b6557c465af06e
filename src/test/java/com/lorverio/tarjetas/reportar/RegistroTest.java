/*
 * Drives the Registro screen under Robolectric: responder hands Registro a sign-in account Intent,
 * and each test then checks the visible views, toasts, the stored SharedPreference data and the
 * next started activity. Accepting the form stores a Login whose photo path comes from the
 * account's photo URL. MainActivity reads that Login back for its drawer header and for a
 * read-only Perfil screen. Photos are real PNG files, so the width of the loaded bitmap shows that
 * the image was decoded.
 */
package com.lorverio.tarjetas.reportar;

import static com.google.android.gms.auth.api.signin.GoogleSignInAccount.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Sign-in, the registration screen and the profile, from the app's start. */
public class RegistroTest extends Prueba {

    /**
     * EMPRESA is the company address typed into the form; USUARIO is the e-mail that the simulated
     * sign-in account carries.
     */
    static final String EMPRESA = "central@transportes-norte.example", USUARIO = "inspector@transportes-norte.example";

    @BeforeClass
    public static void servidor() throws Exception {
        // Runs once for the class, before any test starts the app.
        iniciarServidor();
    }

    @Test
    public void sinRegistroElInicioAbreRegistroParaIniciarSesion() throws Exception {
        Registro r = abrirRegistro();
        assertEquals("Registro", titulo(r).getTitle());
        // Before an account arrives, only the sign-in button, the icon and the message are
        // visible; the profile block, the company field and the accept button stay hidden.
        ver(r, View.VISIBLE, R.id.btn_sign_in, R.id.registracion_img_icono, R.id.registro_tv_mje);
        ver(r, View.GONE, R.id.llProfile, R.id.registracion_ly_empresa, R.id.registro_fab_btn_aceptar);
    }

    @Test
    public void iniciarSesionLlenaElPerfilYCancelarloVuelveAlInicio() throws Exception {
        Registro r = abrirRegistro();
        responder(r, cuenta(foto("cara.png")));
        assertEquals("Nora", texto(r, R.id.txtNombre));
        assertEquals("Ibáñez", texto(r, R.id.txtApellido));
        assertEquals(USUARIO, texto(r, R.id.txtEmail));
        ver(r, View.VISIBLE, R.id.llProfile, R.id.registracion_ly_empresa, R.id.registro_fab_btn_aceptar);
        ver(r, View.GONE, R.id.btn_sign_in);

        // A null result brings the screen back to the signed-out layout that the first test
        // asserts.
        responder(r, null);
        ver(r, View.VISIBLE, R.id.btn_sign_in, R.id.registracion_img_icono, R.id.registro_tv_mje);
        ver(r, View.GONE, R.id.llProfile, R.id.registracion_ly_empresa, R.id.registro_fab_btn_aceptar);
    }

    @Test
    public void unMailDeEmpresaInvalidoNoRegistra() throws Exception {
        Registro r = abrirRegistro();
        responder(r, cuenta(foto("cara.png")));
        ((TextView) r.findViewById(R.id.registracion_empresa)).setText("no-es-un-mail");
        r.findViewById(R.id.registro_fab_btn_aceptar).performClick();
        idle();
        // A company address that is not in e-mail form is rejected with a toast, and nothing is
        // stored, so recuperarDatosRegistro stays null.
        assertEquals(r.getString(R.string.email_invalido), ShadowToast.getTextOfLatestToast());
        assertNull(preferencias().recuperarDatosRegistro());
    }

    @Test
    public void laFotoDelInicioDeSesionSeGuardaConElRegistro() throws Exception {
        // The space in the name matters: Uri.fromFile encodes it, so the stored path must be the
        // encoded form, ending in mi%20cara.png.
        File foto = foto("mi cara.png");
        Registro r = abrirRegistro();
        responder(r, cuenta(foto));
        ((TextView) r.findViewById(R.id.registracion_empresa)).setText(EMPRESA);
        r.findViewById(R.id.registro_fab_btn_aceptar).performClick();
        idle();
        assertEquals(r.getString(R.string.registro_exitoso), ShadowToast.getTextOfLatestToast());
        // Robolectric does not launch the next activity; shadowOf records its Intent, so the
        // target class can be checked.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        Login l = preferencias().recuperarDatosRegistro();
        assertEquals(Uri.fromFile(foto).getEncodedPath(), l.getRutaFoto());
        assertEquals(EMPRESA, l.getEmailEmpresa());
    }

    @Test
    public void elPerfilMuestraLosDatosGuardadosSinDejarEditarlos() throws Exception {
        File foto = foto("mi perfil.png");
        SharedPreference p = preferencias();
        p.insertarDatosRegistro(new Login("Nora", "Ibáñez", USUARIO, Uri.fromFile(foto), EMPRESA));
        p.insertarDescripcionEmpresa("Transportes del Norte S.A.");
        // The Login and the company description are stored before the app starts, so MainActivity
        // finds an already registered user.
        Activity main = iniciarApp(true);
        NavigationView nv = main.findViewById(R.id.navigation_view);
        View cabecera = nv.getHeaderView(0);
        // The header joins the first name and the surname with a single space.
        assertEquals("Nora Ibáñez", ((TextView) cabecera.findViewById(R.id.username)).getText().toString());
        assertEquals(USUARIO, ((TextView) cabecera.findViewById(R.id.email)).getText().toString());
        assertFoto(cabecera.findViewById(R.id.circleView));
        assertEquals("Perfil", nv.getMenu().findItem(R.id.registrar).getTitle().toString());

        // The Perfil item starts Registro with the extra proviene set to "menu"; the recorded
        // Intent is then used to build that activity by hand.
        nv.getMenu().performIdentifierAction(R.id.registrar, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("menu", i.getStringExtra("proviene"));
        Registro r = Robolectric.buildActivity(Registro.class, i).setup().get();
        idle();
        assertEquals("Perfil", titulo(r).getTitle());
        assertEquals(USUARIO, texto(r, R.id.txtEmail));
        // The stored description is shown in upper case, so "Transportes del Norte S.A." reads
        // "TRANSPORTES DEL NORTE S.A.".
        assertEquals("TRANSPORTES DEL NORTE S.A.", texto(r, R.id.registracion_empresa));
        // In profile mode the name, surname and company fields are disabled, so the saved data
        // can't be edited.
        for (int id : new int[]{R.id.txtNombre, R.id.txtApellido, R.id.registracion_empresa}) {
            assertFalse(r.findViewById(id).isEnabled());
        }
        ver(r, View.GONE, R.id.registro_fab_btn_aceptar, R.id.btn_sign_in);
        assertFoto(r.findViewById(R.id.imgProfilePic));
    }

    @Test
    public void volverDesdeElRegistroDelInicioAbreLaPantallaPrincipal() throws Exception {
        Registro r = abrirRegistro();
        Toolbar t = titulo(r);
        // The toolbar's back arrow is an ImageButton child; every child of that type is clicked.
        for (int n = 0; n < t.getChildCount(); n++) {
            if (t.getChildAt(n) instanceof ImageButton) {
                t.getChildAt(n).performClick();
            }
        }
        // Going back from the start-up registration finishes Registro and also starts
        // MainActivity.
        assertTrue(r.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    /** The unregistered start: MainActivity closes and hands over to Registro (proviene "inicio"). */
    private static Intent cuenta(File foto) {
        // Builds the result the sign-in step returns, using the GoogleSignInAccount extra keys for
        // given name, family name, e-mail and photo URL.
        return new Intent().putExtra(EXTRA_GIVEN_NAME, "Nora").putExtra(EXTRA_FAMILY_NAME, "Ibáñez")
                .putExtra(EXTRA_EMAIL, USUARIO).putExtra(EXTRA_PHOTO_URL, Uri.fromFile(foto));
    }

    /** A real 7x5 PNG in the app's cache folder. */
    private static File foto(String nombre) throws Exception {
        File f = new File(app().getCacheDir(), nombre);
        // A blank 7x5 RGB image; assertFoto looks for its width of 7 in the displayed bitmap.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static void assertFoto(ImageView v) {
        // Runs queued work first so the image has loaded; a drawable that is not a BitmapDrawable
        // fails the test with a ClassCastException.
        idle();
        assertEquals(7, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
    }

    private static Toolbar titulo(Activity a) {
        return a.findViewById(R.id.miToolbar);
    }


    private static void ver(Activity a, int visibilidad, int... ids) {
        for (int id : ids) {
            // The view's resource entry name is the failure message, so a wrong visibility names
            // the view.
            assertEquals(a.getResources().getResourceEntryName(id), visibilidad, a.findViewById(id).getVisibility());
        }
    }
}
