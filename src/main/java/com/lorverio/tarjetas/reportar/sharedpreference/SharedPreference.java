/*
 * Keeps the app's session data in one private SharedPreferences file: user profile fields, a sync
 * flag, company, entity and employee codes, the chosen line, and an SMP company and entity. init
 * creates a single process-wide instance, and getInstance returns it, or null if init has not run
 * yet. Every accessor looks the file up again through the static context. Each write opens its own
 * editor and commits right away. Each read returns a typed default when its key is absent.
 */
package com.lorverio.tarjetas.reportar.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverio.tarjetas.reportar.clases.Login;

public class SharedPreference {

    /**
     * Assigned only by the first init call; later calls keep this instance.
     */
    private static SharedPreference instance;
    private static final String SHARED_PREFS_FILE = "appDatosReportar";

    private static final String LOGIN_NOMBRE= "login_nombre";
    private static final String LOGIN_APELLIDO= "login_apellido";
    private static final String LOGIN_MAIL_USUARIO= "login_mail_usuario";
    private static final String LOGIN_NRO_TELEFONO= "login_numero_telefono";
    private static final String LOGIN_DIRECCION= "login_direccion";
    private static final String LOGIN_RUTA_FOTO= "login_ruta_foto";
    private static final String LOGIN_EMAIL_EMPRESA= "login_email_empresa";
    private static final String LOGIN_NRO_DOCUMENTO = "login_numero_documento";
    private static final String SINCRONIZADO= "sincronizado_datos";
    private static final String REGISTRO_COD_EMPRESA= "registro_cod_empresa";
    private static final String REGISTRO_COD_ENTIDAD= "registro_cod_entidad";
    private static final String CODIGO_EMPRESA_SELECCIONADO= "codigo_empresa_seleccionado";
    private static final String CODIGO_LINEAS_SELECCIONADO= "codigo_linea_seleccionado";
    private static final String REGISTRO_COD_EMPLEADO= "registro_cod_empleado";
    private static final String REGISTRO_DESC_EMPRESA= "registro_desc_empresa";
    private static final String PANTALLA_PPAL_LINEA= "pantalla_principa_linea";
    private static final String CODIGO_EMPRESA_SMP= "codigo_entidad_smp";
    private static final String CODIGO_ENTIDAD_SMP= "codigo_empresa_smp";
    private static final String DESCRIPCION_EMPRESA_SMP= "descripcion_empresa_smp";
    private static final String MODO_AGRUPADO_ENTIDAD="modo_agrupado_por_entidad";


    /**
     * Static, so whichever constructor call ran last supplies the context that getSettings uses
     * for every instance.
     */
    private static Context context;

    /**
     * Once an instance exists, the context passed to later calls is never stored.
     */
    public static void init(Context context){
        if(instance==null){
            instance = new SharedPreference(context);
        }
    }

    public SharedPreference(Context context){
        SharedPreference.context = context;
    }

    public static SharedPreference getInstance(){
        return instance;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The lookup is repeated on every call
     * instead of being cached.
     */
    private SharedPreferences getSettings(){
        return  context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * With SharedPreferences, putString with a null value removes the key, so a null field falls
     * back to its read default afterwards. commit writes synchronously on the calling thread.
     */
    public void insertarDatosRegistro(Login login){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(LOGIN_NOMBRE, login.getNombre());
        editor.putString(LOGIN_APELLIDO, login.getApellido());
        editor.putString(LOGIN_MAIL_USUARIO, login.getMailUsuario());
        editor.putString(LOGIN_RUTA_FOTO, login.getRutaFoto());
        editor.putString(LOGIN_EMAIL_EMPRESA, login.getEmailEmpresa());
        editor.commit();
    }


    public Login recuperarDatosRegistro() {
        Login login = null;
        // The user mail alone decides whether a login exists. For example, a stored name with an
        // empty or missing mail still returns null.
        if(!getSettings().getString(LOGIN_MAIL_USUARIO, "").equals("")){
            // Missing fields become "", except the company email, which has its own non-empty
            // default.
            login= new Login(getSettings().getString(LOGIN_NOMBRE,""), getSettings().getString(LOGIN_APELLIDO,""),
                    getSettings().getString(LOGIN_MAIL_USUARIO,""),
                    getSettings().getString(LOGIN_RUTA_FOTO,""), getSettings().getString(LOGIN_EMAIL_EMPRESA,"contacto@empresa.example"));
        }

        return login;
    }

    public void insertarSincronizado(boolean sincronizado){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(SINCRONIZADO, sincronizado);
        editor.commit();
    }

    public boolean recuperarSincronizado(){
        // False when the flag was never written.
        return getSettings().getBoolean(SINCRONIZADO, false);
    }

    public void insertarCodigoEmpresa(int codigoEmpresa){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(REGISTRO_COD_EMPRESA, codigoEmpresa);
        editor.commit();
    }

    /**
     * -1 means no company code has been stored.
     */
    public int recuperarCodigoEmpresa(){
        return getSettings().getInt(REGISTRO_COD_EMPRESA, -1);
    }

    public void insertarCodigoEntidad(int codigoEntidad){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(REGISTRO_COD_ENTIDAD, codigoEntidad);
        editor.commit();
    }

    /**
     * -1 means no entity code has been stored.
     */
    public int recuperarCodigoEntidad(){
        return getSettings().getInt(REGISTRO_COD_ENTIDAD, -1);
    }


    public void insertarCodigoEmpleado(int codigoEmpleado){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(REGISTRO_COD_EMPLEADO, codigoEmpleado);
        editor.commit();
    }

    public int recuperarCodigoEmpleado(){
        // -1 means no employee code has been stored.
        return getSettings().getInt(REGISTRO_COD_EMPLEADO, -1);
    }


    public void insertarDescripcionEmpresa(String descripcion_empresa){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(REGISTRO_DESC_EMPRESA, descripcion_empresa);
        editor.commit();
    }

    public String recuperarDescripcionEmpresa(){
        // Returns "" when no description has been stored.
        return getSettings().getString(REGISTRO_DESC_EMPRESA, "");
    }


    public void insertarCodDescLinea(String cod_desc_linea){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(PANTALLA_PPAL_LINEA, cod_desc_linea);
        editor.commit();
    }

    public String recuperarCodDescLinea(){
        // Stored under the PANTALLA_PPAL_LINEA key; "" when nothing is set.
        return getSettings().getString(PANTALLA_PPAL_LINEA, "");
    }

    public void insertarModoAgrupadoPorEntidad(int modoAgrupadoPorEntidad){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(MODO_AGRUPADO_ENTIDAD, modoAgrupadoPorEntidad);
        editor.commit();
    }

    public int recuperarModoAgrupadoPorEntidad(){
        // Returns 0 when no grouping mode has been stored.
        return getSettings().getInt(MODO_AGRUPADO_ENTIDAD, 0);
    }





    /**
     * Uses the key string held in CODIGO_ENTIDAD_SMP; reading it back gives 0, not -1, when
     * absent.
     */
    public void insertarCodigoEntidadSMP(int codigo_entidad_smp){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(CODIGO_ENTIDAD_SMP, codigo_entidad_smp);
        editor.commit();
    }

    public int recuperarCodigoEntidadSMP(){
        return getSettings().getInt(CODIGO_ENTIDAD_SMP, 0);
    }

    public void insertarCodigoEmpresaSMP(int codigo_empresa_smp){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(CODIGO_EMPRESA_SMP, codigo_empresa_smp);
        editor.commit();
    }

    public int recuperarCodigoEmpresaSMP(){
        // Reads the key string held in CODIGO_EMPRESA_SMP, with 0 when unset.
        return getSettings().getInt(CODIGO_EMPRESA_SMP, 0);
    }





    /**
     * ManagerSharedPreference writes this right after the SMP company code, in a separate commit.
     */
    public void insertarDescripcionEmpresaSMP(String descripcionEmpresaSMP){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(DESCRIPCION_EMPRESA_SMP, descripcionEmpresaSMP);
        editor.commit();
    }

    public String recuperarDescripcionEmpresaSMP(){
        // Returns "" when no SMP description is stored.
        return getSettings().getString(DESCRIPCION_EMPRESA_SMP, "");
    }




    /**
     * The selected line and the selected company each use their own key, separate from the
     * registration codes, and both default to -1.
     */
    public void insertarCodigoLineaSeleccionado(int codigoLineaSeleccionado){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(CODIGO_LINEAS_SELECCIONADO, codigoLineaSeleccionado);
        editor.commit();
    }

    public int recuperarCodigoLineaSeleccionado(){
        return getSettings().getInt(CODIGO_LINEAS_SELECCIONADO, -1);
    }


    public void insertarCodigoEmpresaSeleccionado(int codigoEmpresaSeleccionado){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(CODIGO_EMPRESA_SELECCIONADO, codigoEmpresaSeleccionado);
        editor.commit();
    }

    public int recuperarCodigoEmpresaSeleccionado(){
        return getSettings().getInt(CODIGO_EMPRESA_SELECCIONADO, -1);
    }

}
