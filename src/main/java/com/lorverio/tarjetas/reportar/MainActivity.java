package com.lorverio.tarjetas.reportar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.tarjetas.reportar.Bitmap.EdicionBitmap;
import com.lorverio.tarjetas.reportar.MyTimePickerDialog.MyTimePickerDialog;
import com.lorverio.tarjetas.reportar.MyTimePickerDialog.TimePicker;
import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.clases.Pantalla;
import com.lorverio.tarjetas.reportar.clases.Util;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Bandera;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Chofer;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Coche;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.FichaMulta;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Motivo;
import com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebRest;
import com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebSoap;
import com.lorverio.tarjetas.reportar.sharedpreference.ManagerSharedPreference;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;
import com.lorverio.tarjetas.reportar.tareasAsincronica.LoadProfileImage;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EnviarPendientes and EnviarMulta are inner classes that read and reset this instance's fields
 * and views from their callbacks, so their results land on the screen that started them.
 */
public class MainActivity extends Activity {
    private Context mContext;
    private Toolbar mToolbar;
    private SharedPreference instShared;
    /**
     * Number of stored FichaMulta rows awaiting resend, as last read by actualizarPendientes.
     * onBackPressed uses it to decide on the pending-reports warning, and EnviarPendientes uses
     * the value from before its run to choose its toast. Being static, it keeps the last count
     * across instances until actualizarPendientes runs again.
     */
    private static long mNotifCount = 0;
    /**
     * Action view of the menu_subir toolbar item, which holds the txtCount badge.
     * actualizarPendientes assigns it and setOnClickListeners attaches its click handler, so it
     * stays null until the first actualizarPendientes call.
     */
    private static View notifications;
    private ManagerORM manager;
    /**
     * Instant taken once in inicializarVariables; the date and time dialogs always open at this
     * instant, not at the value last picked or shown in txtFecha and txtHora.
     */
    private Calendar ahora;
    private ImageButton imgBtnEnviar, imgBtnCamara, imgBtnGaleria;
    private ImageView imgCamara1, imgCamara2, imgCamara3, imgCamara4;
    private DrawerLayout drawerLayout;
    private TextView edTexLinea, edTexChofer, edTexMotivo, edTexCoche, edTexMostrar, edTexBandera;
    private TextView etTexMostrar, etTexBandera;
    private TextView txtFecha, txtHora;
    private EditText edTexLugar, edTexSentido, edTexComentario;
    /**
     * Bytes from EdicionBitmap.procesarImagen for photo slot 1. A null value marks the slot as
     * empty for the long-press delete check, and EnviarMulta copies all four arrays into the
     * report and then sets them back to null.
     */
    private byte[] imagen1;
    private byte[] imagen2;
    private byte[] imagen3;
    private byte[] imagen4;
    public static final String PROVIENE_INICIO = "inicio";
    /**
     * Request code shared by both requestPermissions calls in validaPermisos and matched in
     * onRequestPermissionsResult; its value comes from Util.PERMISO_ALL.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = Util.PERMISO_ALL;
    private int anio;
    private int mes;
    private int dia;
    private int hora;
    private int minutos;
    private int segundos;
    /**
     * Coordinate pair written only by EnviarMulta while building a report: the GPS pair if GPS has
     * produced a fix, otherwise the network pair, otherwise the string "0" for both.
     */
    private String ultLatitud = "", ultLongitud = "";
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    /**
     * Minimum time between location updates in milliseconds, so 60000 is one minute; it is passed
     * to both requestLocationUpdates calls in actualizarPosicion.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    /**
     * Minimum movement in metres, passed together with MIN_TIME_BW_UPDATES to both
     * requestLocationUpdates calls.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 90;
    private String filePath = null;
    /**
     * Set by validaCamposObligatorios when any required field is empty, and cleared again by
     * EnviarMulta after each send.
     */
    private boolean banObligatorioFalta = false;
    /**
     * Last fixes from the GPS and network listeners, formatted to at most six decimals, and empty
     * until a provider delivers a location. Being static, they keep an earlier instance's values,
     * so a report can carry a fix taken before the screen was recreated.
     */
    private static String ultLatitudGPS = "", ultLongitudGPS = "", ultLatitudNet = "", ultLongitudNet = "";
    /**
     * Number of the next free photo slot, from 1 to 5. Each added picture fills slot suma and
     * increments it, and a delete is allowed only on the last filled slot, which is why slot n
     * requires suma == n + 1. With two pictures suma is 3, so slot 2 can be deleted but slot 1
     * cannot; after four pictures suma is 5 and both pick buttons refuse with
     * mje_cantidad_max_fotos.
     */
    private int suma = 1;
    /**
     * Request code for the camera Intent, matched in onActivityResult.
     */
    private static final int CAPTURE_IMAGE = 100;
    /**
     * File name generated just before the camera is launched. onActivityResult rebuilds the photo
     * path from it, so it must survive until the camera returns.
     */
    private String nameFoto;
    /**
     * Title text set by each busca* method just before Selecciona is started; being public and
     * static, it can be read from any class.
     */
    public static String seleccionaPor = "";
    /**
     * Static, so a later instance can unregister the listeners an earlier instance registered.
     * reiniciarLocationManager, actualizarPosicion and onDestroy each remove both listeners
     * through it.
     */
    private static LocationManager locationManager;
    private static LocationListener locationListenerGPS, locationListenerNet;
    /**
     * File names of the pictures in slots 1 to 4, where an empty string marks an empty slot.
     * onBackPressed treats any non-empty name as unsaved data, and EnviarMulta sends the names
     * next to the image bytes.
     */
    private String nombreImgCamara1 = "", nombreImgCamara2 = "", nombreImgCamara3 = "", nombreImgCamara4 = "";

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen may be recreated while the camera app is open; onActivityResult needs the name back.
        if (savedInstanceState != null) {
            nameFoto = savedInstanceState.getString("nameFoto");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        // Runtime permissions are checked only on API levels above LOLLIPOP; on older levels the
        // manifest permissions are granted at install, so the layout loads directly. mContext is
        // set here because validaPermisos and showMessageOKCancel read it before
        // inicializarVariables runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mContext = getApplicationContext();

            validaPermisos(mContext);
        } else {
            logicaCargaLayout();
        }
    }

    /**
     * Collects the missing permissions into permissionsList and loads the layout at once when none
     * are missing. Otherwise it requests them and returns, and onRequestPermissionsResult decides
     * whether logicaCargaLayout runs or the screen finishes. A dialog naming the missing groups
     * comes first when at least one missing permission has no rationale due, which on Android is
     * the case the first time a permission is asked for.
     */
    @TargetApi(21)
    private void validaPermisos(Context context) {
        List<String> mensajes = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();

        // The non-short-circuit | tests both permissions of a pair, so both are added to the list
        // when missing. addPermission returns false when the permission is missing and no
        // rationale is due, and that is what adds a line to mensajes.
        if (!addPermission(context, permissionsList, ACCESS_FINE_LOCATION)
                | !addPermission(context, permissionsList, ACCESS_COARSE_LOCATION)) {
            mensajes.add("- Ubicación ");
        }
        if (!addPermission(context, permissionsList, READ_EXTERNAL_STORAGE)
                | !addPermission(context, permissionsList, WRITE_EXTERNAL_STORAGE)) {
            mensajes.add("- Almacenamiento ");
        }
        if (!addPermission(context, permissionsList, GET_ACCOUNTS)) {
            mensajes.add("- Cuenta de Google ");
        }
        if (!addPermission(context, permissionsList, CAMERA)) {
            mensajes.add("- Cámara \n");
        }

        // With permissions missing, mensajes decides the path: when it is non-empty the dialog is
        // shown and the request starts from its button, and when it is empty the request starts at
        // once. Both paths return, because logicaCargaLayout is then called from
        // onRequestPermissionsResult after the user answers.
        if (permissionsList.size() > 0) {
            if (mensajes.size() > 0) {
                // The message is HTML for Html.fromHtml: the app name in bold, then one line per
                // missing group joined by <br/>. With location and camera missing it lists the
                // "Ubicación" and "Cámara" lines, and the trailing "\n" of the camera entry is
                // only whitespace once rendered as HTML.
                String mje = "Permitir a <b>" + mContext.getResources().getString(R.string.app_name) + "</b>" + " acceso a: <br/>";
                for (int i = 0; i < mensajes.size(); i++) {
                    Log.e("JES", "MJE " + mje);
                    mje = mje + mensajes.get(i) + "<br/>";
                }
                // Need Rationale
                showMessageOKCancel(mje, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        }
                );
                return;
            }

            ActivityCompat.requestPermissions(MainActivity.this,
                    permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }

        logicaCargaLayout();
    }

    /**
     * Adds the permission to the list whenever it is not granted, and returns false only in that
     * case and only when no rationale is due. A granted permission, or a missing one whose
     * rationale is due, returns true. validaPermisos treats false as the signal to name the group
     * in its dialog.
     */
    private boolean addPermission(Context context, List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a non-cancelable dialog with a single accept button wired to okListener. The two
     * branches differ only in the Html.fromHtml overload; the two-argument form with flag 0 is the
     * legacy parsing mode available from N on.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new android.app.AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(mContext.getResources().getString(R.string.app_name))
                    .setMessage(Html.fromHtml(message, 0))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.aceptar), okListener)
                    .create()
                    .show();
        } else {
            new android.app.AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(mContext.getResources().getString(R.string.app_name))
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.aceptar), okListener)
                    .create()
                    .show();
        }
    }

    /**
     * ManagerORM.init must come before getInstance. instShared and manager must exist before any
     * other setup step, because validaSiEstaRegistrado, asignarView, actualizarPendientes and the
     * click handlers all read them.
     */
    private void inicializarVariables() {
        mContext = getApplicationContext();
        instShared = new SharedPreference(mContext);
        ManagerORM.init(this);
        manager = ManagerORM.getInstance();
        ahora = Calendar.getInstance();
    }

    /**
     * When no registration is stored, opens Registro and finishes. finish only schedules the
     * closing, so logicaCargaLayout still runs its remaining steps on this instance.
     */
    private void validaSiEstaRegistrado() {
        Login miPerfil = ManagerSharedPreference.recuperarDatosRegistro(instShared);
        if (miPerfil == null) {
            llamarActivityRegistro(PROVIENE_INICIO);
        }
    }

    /**
     * The "proviene" extra tells Registro where it was opened from: PROVIENE_INICIO from the
     * start-up check, or "menu" from the drawer item.
     */
    private void llamarActivityRegistro(String pantalla) {
        Intent miIntent = new Intent(this, Registro.class);
        miIntent.putExtra("proviene", pantalla);
        startActivity(miIntent);
        finish();
    }

    /**
     * Handles only REQUEST_CODE_ASK_PERMISSIONS; any other code goes to the superclass.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Each of the six permissions is seeded as granted, so permissions left out of the
                // request because they were already held count as granted, and the results then
                // overwrite the requested ones. If only CAMERA was requested and denied, the map
                // holds CAMERA as denied, so the screen shows se_necesita_todos_los_permisos and
                // finishes. Empty result arrays leave every seed in place, so the layout loads.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check that all permissions were granted
                if (perms.get(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    logicaCargaLayout();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.se_necesita_todos_los_permisos), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("NewApi")
    private void logicaCargaLayout() {
        // instShared and manager, created here, are read by every later step, so this call must
        // stay first.
        inicializarVariables();

        validaSiEstaRegistrado();

        // asignarView calls setContentView, so it must come before initToolbar and
        // setOnClickListeners, which look up views with findViewById.
        asignarView();

        initToolbar();

        // Logica para conseguir la ubicacion
        reiniciarLocationManager();

        // Needs mToolbar with its inflated menu from initToolbar. It also sets the notifications
        // view that setOnClickListeners attaches a click handler to, so it must come first.
        actualizarPendientes();

        // Registers fresh listeners after reiniciarLocationManager has removed the old ones. This
        // point is reached only after all six permissions were granted, or on API levels that
        // grant them at install.
        actualizarPosicion();

        setOnClickListeners();
    }

    /**
     * Sets the initial line text, fills the drawer header from the stored profile, and attaches
     * every click, long-click and drawer handler; it runs once per logicaCargaLayout. The starting
     * line text is the description SincronizarDatos stores when exactly one line came back, and it
     * is empty otherwise, so a single-line setup starts with the line already chosen.
     */
    private void setOnClickListeners() {
        //Seteo la linea seleccionada
        edTexLinea.setText(ManagerSharedPreference.recuperarCodDescLinea(instShared));

        NavigationView navigationView = findViewById(R.id.navigation_view);
        //Agarro el header de mi layout header (cabecera)
        if (navigationView != null) {
            try {
                // inflateHeaderView adds a new header on each call. The profile read below comes
                // from the same call validaSiEstaRegistrado made, so when none is stored the first
                // getter throws and the catch skips the rest of the drawer setup.
                View header = navigationView.inflateHeaderView(R.layout.header);

                final ImageView circleImageView = header.findViewById(R.id.circleView);

                final TextView nombre = header.findViewById(R.id.username);
                final TextView mail = header.findViewById(R.id.email);

                // Seteo datos de usuario
                Login miPerfil = ManagerSharedPreference.recuperarDatosRegistro(instShared);

                // Nombre y Apellido
                nombre.setText(miPerfil.getNombre() + " " + miPerfil.getApellido());

                // Email
                mail.setText(miPerfil.getMailUsuario());

                // Imagen de perfil
                new LoadProfileImage(circleImageView).execute(miPerfil.getRutaFoto());

                // A non-empty stored user mail retitles the registrar item with the perfil string;
                // the item still opens Registro with "menu" as its origin.
                if (!miPerfil.getMailUsuario().equals("")) {
                    MenuItem item = navigationView.getMenu().findItem(R.id.registrar);
                    item.setTitle(getResources().getString(R.string.perfil));
                }

                // Seteo el OnItemListenter para cada item del Drawer
                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Cargamos el id ya seleccionado
                        menuItem.setChecked(true);
                        // Cerramos nuestro Drawer
                        drawerLayout.closeDrawers();
                        // Verificamos en que item se hizo clic
                        switch (menuItem.getItemId()) {
                            // The sync and send items start the same tasks as the toolbar items
                            // menu_sincronizar and menu_subir.
                            case R.id.drawer_sincronizar:
                                new SincronizarDatos(MainActivity.this, manager, instShared, edTexLinea).execute();
                                break;
                            case R.id.registrar:
                                Intent miIntent = new Intent(MainActivity.this, Registro.class);
                                miIntent.putExtra("proviene", "menu");
                                startActivity(miIntent);
                                overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                                break;
                            case R.id.drawer_enviar:
                                new EnviarPendientes().execute();
                                break;
                            case R.id.acercade:
                                Intent miIntent2 = new Intent(MainActivity.this, AcercaDe.class);
                                startActivity(miIntent2);
                                overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                                break;
                            // Goes through onBackPressed, so the unsaved-data and pending-report
                            // confirmations apply here too.
                            case R.id.salir:
                                onBackPressed();
                                break;
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                // A failure while filling the header, such as a missing profile, skips the drawer
                // item listener but none of the handlers attached below.
                e.printStackTrace();
            }
        }

        // Tapping the pending-count badge starts EnviarPendientes, the same task as the menu_subir
        // item.
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EnviarPendientes().execute();
            }
        });
        // Iniciamos nuestro toolbar
        Toolbar toolbar = findViewById(R.id.miToolbar);
        // The overridden callbacks only call super. syncState then draws the toggle icon in the
        // toolbar passed here.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                return;
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                return;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        actionBarDrawerToggle.syncState(); //Hara qUE APAREZCA EL ICONO
        drawerLayout.setDrawerListener(actionBarDrawerToggle); //Iniciamos nuestro drawer
        // Fecha
        txtFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at ahora, so reopening the picker after a choice starts again from that
                // instant, not from the date now shown.
                DatePickerDialog fecha = new DatePickerDialog(MainActivity.this, datePickerListener,
                        ahora.get(Calendar.YEAR),
                        ahora.get(Calendar.MONTH),
                        ahora.get(Calendar.DAY_OF_MONTH)
                );
                fecha.show();

            }
        });

        // Hora
        txtHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the hour, minute and second of ahora; the chosen time comes back
                // through timePickerListener.
                MyTimePickerDialog reloj = new MyTimePickerDialog(MainActivity.this, timePickerListener,
                        ahora.get(Calendar.HOUR_OF_DAY),
                        ahora.get(Calendar.MINUTE),
                        ahora.get(Calendar.SECOND),
                        true
                );
                reloj.show();
            }
        });
        // Mostrar Opciones
        edTexMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscaEmpresas();
            }
        });
        // Linea
        edTexLinea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When recuperarModoAgrupadoPorEntidad returns 1, a company must be chosen through
                // edTexMostrar before a line can be; in any other mode the line list opens
                // directly.
                int seleccionarPorLinea = ManagerSharedPreference.recuperarModoAgrupadoPorEntidad(instShared);
                if (seleccionarPorLinea == 1) {
                    String empresaSMPEscogida = edTexMostrar.getText().toString();
                    if ((empresaSMPEscogida.equals(null) || empresaSMPEscogida.equals(""))) {
                        Toast.makeText(mContext, getResources().getString(R.string.valida_seleccion_empresa), Toast.LENGTH_SHORT).show();
                    } else {
                        buscaLinea();
                    }
                } else {
                    buscaLinea();
                }
            }
        });
        // Bandera
        edTexBandera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Valido que haya una linea asignada
                String lineaEscogida = edTexLinea.getText().toString();
                // A Bandera choice needs a line first, and onActivityResult clears edTexBandera
                // whenever the line changes.
                if ((lineaEscogida.equals(null) || lineaEscogida.equals(""))) {
                    Toast.makeText(mContext, getResources().getString(R.string.valida_seleccion_linea), Toast.LENGTH_SHORT).show();
                } else {
                    buscaBandera();
                }

            }
        });
        // Chofer
        edTexChofer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscaChofer();
            }
        });
        // Coche
        edTexCoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscaCoche();
            }
        });
        // Motivo
        edTexMotivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscaMotivo();
            }
        });
        // Enviar
        imgBtnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validaCamposObligatorios();
            }
        });
        // Camara
        imgBtnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // suma above 4 means all four slots are full.
                if (suma <= 4) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The folder is created if needed. mkdirs returns false when the folder
                        // already exists, and that result is ignored.
                        File carpeta = new File(Environment.getExternalStorageDirectory(), Util.MI_CARPETA);
                        carpeta.mkdirs();

                        // The camera does not return the name, so it is kept in nameFoto for
                        // onActivityResult to find the file.
                        nameFoto = getNameFoto();
                        // A plain file Uri is handed to the camera app, which the empty StrictMode
                        // VM policy installed in onCreate allows.
                        Uri fileUri = Uri.fromFile(new File(carpeta, nameFoto));
                        // start the image capture Intent
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, CAPTURE_IMAGE);
                    } catch (Exception e) {
                        // A failure to build the Intent or to start the camera, such as no app
                        // handling ACTION_IMAGE_CAPTURE, only logs and shows error_inesperado;
                        // nameFoto keeps the new name.
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.error_inesperado), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.mje_cantidad_max_fotos), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Galeria
        imgBtnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suma <= 4) {
                    // Request code 1 marks the gallery result in onActivityResult, and the
                    // outputFormat extra names JPEG.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                    startActivityForResult(i, 1);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.mje_cantidad_max_fotos), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Imagen Camara 1
        imgCamara1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bringToFront moves the tapped preview above its siblings in the parent's drawing
                // order.
                imgCamara1.bringToFront();
            }
        });
        // Imagen Camara 2
        imgCamara2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCamara2.bringToFront();

            }
        });
        // Imagen Camara 3
        imgCamara3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCamara3.bringToFront();

            }
        });
        // Imagen Camara 4
        imgCamara4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCamara4.bringToFront();
            }
        });
        // Imagen Camara 1 Borrar
        imgCamara1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A picture may be deleted only from the last filled slot. Slot 1 needs suma == 2,
                // which means it is the only slot filled; with slots 1 and 2 filled, suma is 3 and
                // this long press answers no_es_la_ultima_imagen.
                if (imagen1 != null) {
                    if (suma == 2) {
                        AlertDialog.Builder confirmaBorrado = new AlertDialog.Builder(MainActivity.this);
                        confirmaBorrado.setIcon(R.drawable.ic_launcher);
                        confirmaBorrado.setTitle(getResources().getString(R.string.app_name));
                        confirmaBorrado.setMessage(getResources().getString(R.string.mensaje_confirma_borrar_imagen));
                        confirmaBorrado.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resetting the preview, bytes and name and then decrementing suma
                                // makes this slot the next one to fill.
                                try {
                                    imgCamara1.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
                                    imagen1 = null;
                                    nombreImgCamara1 = "";
                                    suma--;
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_correctamente), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        confirmaBorrado.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Nada
                            }
                        });
                        confirmaBorrado.show();
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_es_la_ultima_imagen), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_imagen_para_borrar), Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }

        });
        // Imagen Camara 2 Borrar
        imgCamara2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Slot 2 needs suma == 3, so it can be deleted only while slots 3 and 4 are empty.
                if (imagen2 != null) {
                    if (suma == 3) {
                        AlertDialog.Builder confirmaBorrado = new AlertDialog.Builder(MainActivity.this);
                        confirmaBorrado.setIcon(R.drawable.ic_launcher);
                        confirmaBorrado.setTitle(getResources().getString(R.string.app_name));
                        confirmaBorrado.setMessage(getResources().getString(R.string.mensaje_confirma_borrar_imagen));
                        confirmaBorrado.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    imgCamara2.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
                                    imagen2 = null;
                                    nombreImgCamara2 = "";
                                    suma--;
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_correctamente), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        confirmaBorrado.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Nada
                            }
                        });
                        confirmaBorrado.show();
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_es_la_ultima_imagen), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_imagen_para_borrar), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // Imagen Camara 3 Borrar
        imgCamara3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Slot 3 needs suma == 4, so it can be deleted only while slot 4 is empty.
                if (imagen3 != null) {
                    if (suma == 4) {
                        AlertDialog.Builder confirmaBorrado = new AlertDialog.Builder(MainActivity.this);
                        confirmaBorrado.setIcon(R.drawable.ic_launcher);
                        confirmaBorrado.setTitle(getResources().getString(R.string.app_name));
                        confirmaBorrado.setMessage(getResources().getString(R.string.mensaje_confirma_borrar_imagen));
                        confirmaBorrado.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    imgCamara3.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
                                    imagen3 = null;
                                    nombreImgCamara3 = "";
                                    suma--;
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_correctamente), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        confirmaBorrado.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Nada
                            }
                        });
                        confirmaBorrado.show();

                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_es_la_ultima_imagen), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_imagen_para_borrar), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

        });
        // Imagen Camara 4 Borrar
        imgCamara4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Slot 4 needs suma == 5, the value reached after the fourth picture.
                if (imagen4 != null) {
                    if (suma == 5) {
                        AlertDialog.Builder confirmaBorrado = new AlertDialog.Builder(MainActivity.this);
                        confirmaBorrado.setIcon(R.drawable.ic_launcher);
                        confirmaBorrado.setTitle(getResources().getString(R.string.app_name));
                        confirmaBorrado.setMessage(getResources().getString(R.string.mensaje_confirma_borrar_imagen));
                        confirmaBorrado.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    imgCamara4.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
                                    imagen4 = null;
                                    nombreImgCamara4 = "";
                                    suma--;
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_correctamente), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.imagen_borrada_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        confirmaBorrado.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Nada
                            }
                        });
                        confirmaBorrado.show();

                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_es_la_ultima_imagen), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_imagen_para_borrar), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * locationManager and both listeners are static and are assigned together in
     * actualizarPosicion, so when the manager is non-null, the listeners left by an earlier
     * instance are removed here.
     */
    private void reiniciarLocationManager() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNet);
        }
    }

    /**
     * Reads instShared for the mode check, so it needs inicializarVariables first, and it starts
     * the form with the current date and time from Util. In mode 0 the company label and picker
     * are hidden, which is also the mode in which EnviarMulta sends an empty EmpresaSMP.
     */
    private void asignarView() {
        setContentView(R.layout.activity_main);
        txtFecha = findViewById(R.id.main_tv_fecha);
        txtHora = findViewById(R.id.main_tv_hora);
        edTexMostrar = findViewById(R.id.main_et_mostrar_opciones);
        edTexLinea = findViewById(R.id.main_et_linea);
        edTexBandera = findViewById(R.id.main_et_bandera);
        etTexBandera = findViewById(R.id.main_tv_bandera);
        edTexChofer = findViewById(R.id.main_et_chofer);
        edTexCoche = findViewById(R.id.main_et_coche);
        edTexMotivo = findViewById(R.id.main_et_motivo);
        etTexMostrar = findViewById(R.id.main_tv_mostrar_opciones);
        edTexLugar = findViewById(R.id.main_et_lugar);
        edTexSentido = findViewById(R.id.main_et_sentido);
        edTexComentario = findViewById(R.id.main_et_comentario);
        imgBtnEnviar = findViewById(R.id.main_fab_btn_enviar);
        imgBtnCamara = findViewById(R.id.main_fab_btn_camara);
        imgBtnGaleria = findViewById(R.id.main_fab_btn_galeria);
        imgCamara1 = findViewById(R.id.main_img_camara1);
        imgCamara2 = findViewById(R.id.main_img_camara2);
        imgCamara3 = findViewById(R.id.main_img_camara3);
        imgCamara4 = findViewById(R.id.main_img_camara4);
        drawerLayout = findViewById(R.id.drawer);

        NavigationView navigationView = findViewById(R.id.navigation_view);

        // Seteamos la fecha y hora actual
        txtFecha.setText(Util.recuperarFechaActual());
        txtHora.setText(Util.recuperarHoraActual());


        if (ManagerSharedPreference.recuperarModoAgrupadoPorEntidad(instShared) == 0) {
            etTexMostrar.setVisibility(View.GONE);
            edTexMostrar.setVisibility(View.GONE);
        }
    }

    /**
     * The menu is inflated into the toolbar itself because this screen extends the plain Activity.
     * actualizarPendientes later reads the action view of menu_subir from this menu.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initToolbar() {
        mToolbar = findViewById(R.id.miToolbar);
        try {
            //Inflar un menu
            mToolbar.inflateMenu(R.menu.menu_sincronizar);
            mToolbar.setTitle(getString(R.string.app_name));
            mToolbar.setSubtitle(R.string.app_surname);
            mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            // Logo de la izquierda
            mToolbar.setNavigationIcon(R.drawable.ic_launcher);
            // The sync and send items start the same tasks as the matching drawer items.
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_sincronizar:
                            new SincronizarDatos(MainActivity.this, manager, instShared, edTexLinea).execute();
                            break;
                        case R.id.menu_subir:
                            new EnviarPendientes().execute();
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void actualizarPendientes() {
        // The lookup is repeated on every call, so notifications always points at the action view
        // of the current toolbar.
        notifications = mToolbar.getMenu().findItem(R.id.menu_subir).getActionView();

        // Contador de multas pendientes de envio
        mNotifCount = manager.recuperarCantidadFichaMultas();
        TextView tv = notifications.findViewById(R.id.txtCount);
        tv.setText(String.valueOf(mNotifCount));
        // The count comes from the database and is also kept in the static mNotifCount for
        // onBackPressed and EnviarPendientes; a zero hides the badge text instead of showing 0.
        if (mNotifCount == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces any earlier listeners with one network and one GPS listener, each writing its own
     * static coordinate pair. No last-known location is read, so both pairs keep their earlier
     * values until a fresh fix arrives.
     */
    @SuppressLint("MissingPermission")
    private void actualizarPosicion() {
        //Para obtener la ubicacion
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNet);
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        locationListenerGPS = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) {
                    //Redondeo a 6 decimales
                    DecimalFormat df = new DecimalFormat("###.######");
                    // The pattern keeps at most six fraction digits, drops trailing zeros and
                    // rounds half-even: -34.6037221 becomes "-34.603722" and 10.5 stays "10.5".
                    // The symbols follow the default locale, so with a comma decimal separator the
                    // text becomes "-34,603722".
                    ultLatitudGPS = df.format(location.getLatitude());
                    ultLongitudGPS = df.format(location.getLongitude());
                }
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        locationListenerNet = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) {
                    //Redondeo a 6 decimales
                    DecimalFormat df = new DecimalFormat("###.######");
                    ultLatitudNet = df.format(location.getLatitude());
                    ultLongitudNet = df.format(location.getLongitude());
                }
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With neither provider enabled, no listener is registered, and EnviarMulta uses whatever
        // static values remain, or "0".
        if (isGPSEnabled || isNetworkEnabled) {
            // Network is registered before GPS, but that order does not decide which pair a report
            // uses: EnviarMulta always prefers the GPS pair when it is non-empty.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        locationListenerNet);
            }
            // if GPS Enabled get lat/long using GPS Services
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        locationListenerGPS);

            }
        }

    }

    /**
     * Unlike the other busca* methods, this one does not require a finished sync. The "envia"
     * extra and the request code are the same Util constant.
     */
    private void buscaEmpresas() {
        seleccionaPor = getResources().getString(R.string.seleccionar_empresa);
        Intent i = new Intent(MainActivity.this, Selecciona.class);
        i.putExtra("envia", Util.REQUEST_MOSTRAR_POR);
        startActivityForResult(i, Util.REQUEST_MOSTRAR_POR);
    }

    /**
     * Opens Selecciona only when recuperarSincronizado is true, which SincronizarDatos sets after
     * a full refresh; otherwise it shows valida_sincronizacion. The result fills edTexLinea.
     */
    private void buscaLinea() {
        seleccionaPor = getResources().getString(R.string.seleccionar_linea);
        boolean sincronizo = ManagerSharedPreference.recuperarSincronizado(instShared);
        if (sincronizo) {
            Intent i = new Intent(MainActivity.this, Selecciona.class);
            i.putExtra("envia", Util.REQUEST_LINEA);
            startActivityForResult(i, Util.REQUEST_LINEA);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valida_sincronizacion), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sync gate as buscaLinea; the result fills edTexBandera.
     */
    private void buscaBandera() {
        seleccionaPor = getResources().getString(R.string.seleccionar_bandera);
        boolean sincronizo = ManagerSharedPreference.recuperarSincronizado(instShared);
        if (sincronizo) {
            Intent i = new Intent(MainActivity.this, Selecciona.class);
            i.putExtra("envia", Util.REQUEST_BANDERA);
            startActivityForResult(i, Util.REQUEST_BANDERA);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valida_sincronizacion), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sync gate as buscaLinea; the result fills edTexChofer.
     */
    private void buscaChofer() {
        seleccionaPor = getResources().getString(R.string.seleccionar_chofer);
        boolean sincronizo = ManagerSharedPreference.recuperarSincronizado(instShared);
        if (sincronizo) {
            Intent i = new Intent(MainActivity.this, Selecciona.class);
            i.putExtra("envia", Util.REQUEST_CHOFER);
            startActivityForResult(i, Util.REQUEST_CHOFER);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valida_sincronizacion), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sync gate as buscaLinea; the result fills edTexCoche.
     */
    private void buscaCoche() {
        seleccionaPor = getResources().getString(R.string.seleccionar_vehiculo);
        boolean sincronizo = ManagerSharedPreference.recuperarSincronizado(instShared);
        if (sincronizo) {
            Intent i = new Intent(MainActivity.this, Selecciona.class);
            i.putExtra("envia", Util.REQUEST_COCHE);
            startActivityForResult(i, Util.REQUEST_COCHE);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valida_sincronizacion), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sync gate as buscaLinea; the result fills edTexMotivo.
     */
    private void buscaMotivo() {
        seleccionaPor = getResources().getString(R.string.seleccionar_motivo);
        boolean sincronizo = ManagerSharedPreference.recuperarSincronizado(instShared);
        if (sincronizo) {
            Intent i = new Intent(MainActivity.this, Selecciona.class);
            i.putExtra("envia", Util.REQUEST_MOTIVO);
            startActivityForResult(i, Util.REQUEST_MOTIVO);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valida_sincronizacion), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Names follow IMG__yyyyMMdd_HHmmss.JPG in the default time zone, so a photo taken at 14:05:09
     * ends in _140509.JPG. Two captures within the same second get the same name and point at the
     * same file.
     */
    public String getNameFoto() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG__" + sdf.format(new Date()) + ".JPG";
    }

    /**
     * The line field counts as user input only when no line description is stored, so a line
     * filled in from a single-line sync does not count. edTexBandera and edTexMostrar are not part
     * of the check. Any other non-empty field or photo name asks for confirmation first, and both
     * paths then warn about stored reports when mNotifCount is above zero.
     */
    @Override
    public void onBackPressed() {
        if ((!edTexLinea.getText().toString().equals("") && ManagerSharedPreference.recuperarCodDescLinea(instShared).equals(""))
                || !edTexChofer.getText().toString().equals("")
                || !edTexCoche.getText().toString().equals("")
                || !edTexMotivo.getText().toString().equals("")
                || !edTexComentario.getText().toString().equals("")
                || !edTexLugar.getText().toString().equals("")
                || !edTexSentido.getText().toString().equals("")
                || !nombreImgCamara1.equals("")
                || !nombreImgCamara2.equals("")
                || !nombreImgCamara3.equals("")
                || !nombreImgCamara4.equals("")) {
            AlertDialog.Builder confirmaSalir = new AlertDialog.Builder(MainActivity.this);
            confirmaSalir.setIcon(R.drawable.ic_launcher);
            confirmaSalir.setTitle(getResources().getString(R.string.app_name));
            confirmaSalir.setMessage(getResources().getString(R.string.datos_en_pantalla));
            confirmaSalir.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After the discard confirmation, a second dialog still warns about unsent
                    // stored reports before the screen closes.
                    if (mNotifCount > 0) {
                        Log.e("JES", "cont " + mNotifCount);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setTitle(getResources().getString(R.string.app_name));
                        alertDialog.setMessage(getResources().getString(R.string.multas_pendientes));
                        alertDialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Nada
                            }
                        });
                        alertDialog.show();
                    } else {
                        finish();
                    }
                }
            });
            confirmaSalir.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Nada
                }
            });
            confirmaSalir.show();
        } else {
            if (mNotifCount > 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                alertDialog.setMessage(getResources().getString(R.string.multas_pendientes));
                alertDialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Nada
                    }
                });
                alertDialog.show();
            } else {
                // With nothing typed and nothing pending, the default back behaviour closes the
                // screen.
                super.onBackPressed();
            }
        }
    }

    /**
     * Called when the user confirms a date in the dialog opened from txtFecha.
     */
    @SuppressWarnings("deprecation")
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The picker's month is zero-based, hence the +1: day 5 with month index 2 gives
            // "05/03/" followed by the year. EnviarMulta sends this text, not the anio, mes and
            // dia fields.
            txtFecha.setText(String.format("%02d", selectedDay) + "/" + String.format("%02d", (selectedMonth + 1)) + "/" + selectedYear);
            anio = selectedYear;
            mes = selectedMonth;
            dia = selectedDay;
        }
    };

    private MyTimePickerDialog.OnTimeSetListener timePickerListener = new MyTimePickerDialog.OnTimeSetListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
            // Produces HH:mm:ss with zero padding, so 9, 5 and 0 give "09:05:00". EnviarMulta
            // joins this text after the txtFecha text with one space.
            txtHora.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds));
            hora = hourOfDay;
            minutos = minute;
            segundos = seconds;
        }
    };

    /**
     * Replaces the local catalog tables from web services on a background thread and reports
     * success or failure on the UI thread. It works on the activity, database manager, preferences
     * and line view passed to its constructor rather than on the enclosing fields.
     */
    public class SincronizarDatos extends AsyncTask<Void, Void, Void> {
        private Activity activity;
        private ManagerORM manager;
        private SharedPreference instShared;
        @SuppressLint("StaticFieldLeak")
        private TextView edTexLinea;
        ProgressDialog dialog;
        List<Linea> misLineas = new ArrayList<>();
        List<Bandera> misBanderas = new ArrayList<>();
        List<Chofer> misChoferes = new ArrayList<>();
        List<Coche> misCoches = new ArrayList<>();
        List<Motivo> misMotivos = new ArrayList<>();
        /**
         * Codes read from preferences in doInBackground. codigoEntidadSMP drives the entity-mode
         * lists and the Bandera list, while codigoEntidadQgood and codigoEmpresa are sent as text
         * for the Motivo list.
         */
        int codigoEntidadSMP, codigoEntidadQgood, codigoEmpresa;
        String emailEntidad;
        /**
         * Set only after every table has been rewritten; onPostExecute picks the success or error
         * message from it.
         */
        boolean sincronizacionExitosa = false;

        public SincronizarDatos(Activity activity, ManagerORM manager, SharedPreference instShared, TextView edTexLinea) {
            this.activity = activity;
            this.manager = manager;
            this.instShared = instShared;
            this.edTexLinea = edTexLinea;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate dialog and the Pantalla.fijarPantalla call stay in effect until
            // onPostExecute releases them.
            dialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.sincronizando), true);
            dialog.show();
            Pantalla.fijarPantalla(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            codigoEntidadSMP = ManagerSharedPreference.recuperarCodigoEntidadSMP(instShared);
            codigoEntidadQgood = ManagerSharedPreference.recuperarCodigoEntidad(instShared);
            codigoEmpresa = ManagerSharedPreference.recuperarCodigoEmpresa(instShared);
            try {
                // A missing registration makes getEmailEmpresa throw, which lands in the catch
                // with sincronizacionExitosa still false.
                emailEntidad = ManagerSharedPreference.recuperarDatosRegistro(instShared).getEmailEmpresa();

                int modo = ManagerSharedPreference.recuperarModoAgrupadoPorEntidad(instShared);
                // Mode 0 fetches the Linea, Coche and Chofer lists by the company e-mail, and any
                // other mode fetches them by codigoEntidadSMP. Bandera always uses
                // codigoEntidadSMP, and Motivo comes from the REST service.
                if (modo == 0) {
                    misLineas = ServicioWebSoap.SWRecuperarLineasPorEmpresa(emailEntidad);
                    misCoches = ServicioWebSoap.SWRecuperarCochesPorEmpresa(emailEntidad);
                    misChoferes = ServicioWebSoap.SWRecuperarChoferPorEmpresa(emailEntidad);
                } else {
                    misLineas = ServicioWebSoap.SWRecuperarLineasPorEntidad(codigoEntidadSMP);
                    misCoches = ServicioWebSoap.SWRecuperarCochePorEntidad(codigoEntidadSMP);
                    misChoferes = ServicioWebSoap.SWRecuperarChoferesPorEntidad(codigoEntidadSMP);
                }
                misBanderas = ServicioWebSoap.SWRecuperarBanderaPorEntidad(codigoEntidadSMP);

                misMotivos = ServicioWebRest.SWRecuperarMotivo(String.valueOf(codigoEntidadQgood), String.valueOf(codigoEmpresa));
                // Linea, Chofer, Coche and Motivo must all come back non-empty before anything is
                // deleted, so a partial answer keeps the old tables. Bandera may be empty or null.
                if (misLineas != null && misLineas.size() > 0
                        && misChoferes != null && misChoferes.size() > 0
                        && misCoches != null && misCoches.size() > 0
                        && misMotivos != null && misMotivos.size() > 0) {

                    //Eliminar datos anteriores
                    manager.eliminarLineas(manager.recuperarTodasLasLineas());
                    // Old rows are deleted before the inserts. An exception during the inserts
                    // reaches the catch after the old rows are gone, and neither the sincronizado
                    // flag nor sincronizacionExitosa is set.
                    manager.eliminarChoferes(manager.recuperarTodosLosChoferes());
                    manager.eliminarCoches(manager.recuperarTodosLosCoches());
                    manager.eliminarBanderas(manager.recuperarTodasLasBanderas());
                    manager.eliminarMotivos(manager.recuperarTodosLosMotivos());

                    //Insertar datos en BD
                    for (Linea i : misLineas) {
                        manager.agregarLinea(i);
                    }
                    if (misBanderas != null && misBanderas.size() > 0) {
                        for (Bandera i : misBanderas) {
                            manager.agregarBandera(i);
                        }
                    }
                    for (Chofer i : misChoferes) {
                        manager.agregarChofer(i);
                    }
                    for (Coche i : misCoches) {
                        manager.agregarCoche(i);
                    }
                    for (Motivo i : misMotivos) {
                        manager.agregarMotivo(i);
                    }
                    // Setting the flag opens the busca* selectors.
                    ManagerSharedPreference.insertarSincronizado(instShared, true);
                    sincronizacionExitosa = true;
                } else {
                    Log.v("JESI", "Algo no sincronizo");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Pantalla.liberarPantalla(activity);
            dialog.dismiss();
            if (sincronizacionExitosa) {
                // With exactly one line, its description is stored and shown, so the form starts
                // with it preselected. With more, the stored description is cleared, so the line
                // text that setOnClickListeners and EnviarMulta restore is empty.
                if (misLineas.size() == 1) {
                    ManagerSharedPreference.insertarCodDescLinea(instShared, misLineas.get(0).getDescripcionLinea());
                    Log.i("JES", "codDesc " + misLineas.get(0).getDescripcionLinea());
                    edTexLinea.setText(misLineas.get(0).getDescripcionLinea());
                } else {
                    ManagerSharedPreference.insertarCodDescLinea(instShared, "");
                }
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sincronizacion_exitosa), Toast.LENGTH_SHORT).show();
            } else {
                // The error dialog can't be cancelled, and its button only closes it.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setCancelable(false);
                alert.setIcon(R.drawable.ic_launcher);
                alert.setMessage(activity.getResources().getString(R.string.sincronizacion_error));
                alert.setTitle(activity.getResources().getString(R.string.app_name));
                alert.setPositiveButton(activity.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Resends every stored FichaMulta in turn on a background thread, deletes the accepted ones on
     * the UI thread, and then refreshes the badge.
     */
    public class EnviarPendientes extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;
        List<FichaMulta> pendientes;
        String resulta = "";
        List<FichaMulta> fichaAux = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.enviando), true);
            dialog.show();
            Pantalla.fijarPantalla(MainActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            pendientes = manager.recuperarFichaMultas();
            // Reports are sent one after another; a slow answer delays the rest, and the progress
            // dialog stays until all have been tried.
            for (FichaMulta i : pendientes) {
                Log.i("JESI", "FICHA " + i.getComentario());
                resulta = ServicioWebSoap.SWEnviarMulta(i);
                Log.e("JES", "resul " + resulta);
                // Only the answer "1" counts as accepted; any other answer leaves the report
                // stored for the next attempt.
                if (resulta.equals("1")) {
                    fichaAux.add(i);
                    Log.w("JES", "re envio bien");
                } else {
                    Log.w("JES", "re envio mal");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With three stored and two accepted, two rows are deleted and the badge shows 1, with
            // no toast. With none accepted, mNotifCount still holds the count from before this
            // run, which picks verifique_conexion when there were reports and
            // no_tiene_multas_pendientes when there were none.
            if (fichaAux != null && fichaAux.size() > 0) {
                for (FichaMulta i : fichaAux) {
                    // Deletes by getIdFicha of the objects that recuperarFichaMultas returned.
                    manager.eliminarFichaMulta(i.getIdFicha());
                }
            } else {
                if (mNotifCount != 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.verifique_conexion), Toast.LENGTH_SHORT).show();
                } else {
                    if (mNotifCount == 0)
                        Toast.makeText(mContext, getResources().getString(R.string.no_tiene_multas_pendientes), Toast.LENGTH_SHORT).show();
                }
            }
            actualizarPendientes();
            Pantalla.liberarPantalla(MainActivity.this);
            dialog.dismiss();
        }

    }

    /**
     * Builds one FichaMulta from the current form and sends it, stores it locally when the answer
     * is not "1", and clears the form in both cases.
     */
    public class EnviarMulta extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;
        FichaMulta ficha;
        String resulta = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.enviando), true);
            dialog.show();
            Pantalla.fijarPantalla(MainActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ficha = new FichaMulta();
            ficha.setCodigoEmpresa(ManagerSharedPreference.recuperarCodigoEmpresa(instShared));
            ficha.setCodigoEntidad(ManagerSharedPreference.recuperarCodigoEntidad(instShared));
            ficha.setCodigoEmpleado(ManagerSharedPreference.recuperarCodigoEmpleado(instShared));
            // FechaHoraCreacion is the moment of sending, while FechaHoraMulta is the date and
            // time text the user set on the form.
            ficha.setFechaHoraCreacion(Util.recuperarFechaActual() + " " + Util.recuperarHoraActual());
            ficha.setFechaHoraMulta(txtFecha.getText().toString() + " " + txtHora.getText().toString());
            // EmpresaSMP carries the chosen company only when recuperarModoAgrupadoPorEntidad
            // returns 1.
            if (ManagerSharedPreference.recuperarModoAgrupadoPorEntidad(instShared) == 1) {
                ficha.setEmpresaSMP(edTexMostrar.getText().toString());
            } else {
                ficha.setEmpresaSMP("");
            }
            ficha.setLinea(edTexLinea.getText().toString());
            // Each of these setters receives the visible text of its field as it stands, the
            // Bandera text included.
            ficha.setCodigoBandera(edTexBandera.getText().toString());
            ficha.setChofer(edTexChofer.getText().toString());
            ficha.setVehiculo(edTexCoche.getText().toString());
            ficha.setMotivo(edTexMotivo.getText().toString());
            ficha.setComentario(edTexComentario.getText().toString());
            ficha.setLugar(edTexLugar.getText().toString());
            ficha.setSentido(edTexSentido.getText().toString());
            ficha.setImagen1(imagen1);
            ficha.setImagen2(imagen2);
            ficha.setImagen3(imagen3);
            ficha.setImagen4(imagen4);
            ficha.setNombreImagen1(nombreImgCamara1);
            ficha.setNombreImagen2(nombreImgCamara2);
            ficha.setNombreImagen3(nombreImgCamara3);
            ficha.setNombreImagen4(nombreImgCamara4);
            // For example, with the GPS pair still empty and the network pair set, the report
            // carries the network pair; with both empty, it carries "0" and "0".
            if (!ultLatitudGPS.equals("")) {
                ultLatitud = ultLatitudGPS;
                ultLongitud = ultLongitudGPS;
            } else if (!ultLatitudNet.equals("")) {
                ultLatitud = ultLatitudNet;
                ultLongitud = ultLongitudNet;
            } else {
                ultLatitud = "0";
                ultLongitud = "0";
            }
            Log.e("JES", "LAT " + ultLatitud + " LONG " + ultLongitud);
            ficha.setLatitud(ultLatitud);
            ficha.setLongitud(ultLongitud);
            resulta = ServicioWebSoap.SWEnviarMulta(ficha);
            Log.e("JES", "resul " + resulta);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (resulta.equals("1")) {
                Toast.makeText(mContext, getResources().getString(R.string.envio_exitoso), Toast.LENGTH_SHORT).show();
            } else {
                // A failed send keeps the report in the database, where the badge counts it and
                // EnviarPendientes retries it.
                manager.agregarFichaMulta(ficha);
                Toast.makeText(mContext, getResources().getString(R.string.envio_fallo), Toast.LENGTH_SHORT).show();

            }
            // The form resets whether or not the send succeeded. Date and time go back to now and
            // the line to the stored description, every other field and all four photo slots are
            // emptied, suma returns to 1, and the stored company and line selection codes go to
            // -1.
            banObligatorioFalta = false;
            //fecha
            txtFecha.setText(Util.recuperarFechaActual());
            //hora
            txtHora.setText(Util.recuperarHoraActual());
            if (ManagerSharedPreference.recuperarModoAgrupadoPorEntidad(instShared) == 1) {
                edTexMostrar.setText("");
            }
            edTexLinea.setText(ManagerSharedPreference.recuperarCodDescLinea(instShared));
            edTexBandera.setText("");
            edTexChofer.setText("");
            edTexCoche.setText("");
            edTexMotivo.setText("");
            edTexLugar.setText("");
            edTexSentido.setText("");
            edTexComentario.setText("");
            suma = 1;
            imgCamara1.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
            imgCamara2.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
            imgCamara3.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
            imgCamara4.setImageDrawable(getResources().getDrawable(R.drawable.imagen_default));
            imagen1 = null;
            imagen2 = null;
            imagen3 = null;
            imagen4 = null;
            nombreImgCamara1 = "";
            nombreImgCamara2 = "";
            nombreImgCamara3 = "";
            nombreImgCamara4 = "";
            instShared.insertarCodigoLineaSeleccionado(-1);
            instShared.insertarCodigoEmpresaSeleccionado(-1);
            // Refreshes the badge so that a report stored just above shows up in the count.
            actualizarPendientes();
            Pantalla.liberarPantalla(MainActivity.this);
            dialog.dismiss();
        }

    }

    /**
     * edTexLinea, edTexChofer, edTexMotivo and edTexCoche must be non-empty, and the other fields
     * are optional. Each missing field adds its message and a newline in that order, so missing
     * Chofer and Coche gives two lines with Chofer first. EnviarMulta starts only when none are
     * missing.
     */
    private void validaCamposObligatorios() {
        banObligatorioFalta = false;
        StringBuilder msjePrecaucion = new StringBuilder();
        msjePrecaucion.setLength(0);
        if (edTexLinea.getText().toString().equals("")) {
            banObligatorioFalta = true;
            msjePrecaucion.append(getResources().getString(R.string.falta_linea) + "\n");
        }
        if (edTexChofer.getText().toString().equals("")) {
            banObligatorioFalta = true;
            msjePrecaucion.append(getResources().getString(R.string.falta_chofer) + "\n");
        }
        if (edTexMotivo.getText().toString().equals("")) {
            banObligatorioFalta = true;
            msjePrecaucion.append(getResources().getString(R.string.falta_motivo) + "\n");
        }
        if (edTexCoche.getText().toString().equals("")) {
            banObligatorioFalta = true;
            msjePrecaucion.append(getResources().getString(R.string.falta_coche) + "\n");
        }
        if (banObligatorioFalta) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setIcon(R.drawable.ic_launcher);
            alert.setTitle(getResources().getString(R.string.app_name));
            alert.setMessage(msjePrecaucion.toString());
            alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Nada
                }
            });
            alert.show();
        } else {
            new EnviarMulta().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the "envia" extra sent to Selecciona, the Util.REQUEST_* codes. 1 is
        // the gallery and CAPTURE_IMAGE is the camera, so all of them must stay distinct.
        if (requestCode == Util.REQUEST_MOSTRAR_POR && resultCode == RESULT_OK && data != null) {
            // A new company resets the line to the stored description and clears Bandera, Chofer
            // and Coche, while Motivo is kept. A missing "select" extra gives null, which the
            // TextView shows as empty text.
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultEmpresa");
            edTexMostrar.setText(s);
            edTexLinea.setText(ManagerSharedPreference.recuperarCodDescLinea(instShared));
            edTexBandera.setText("");
            edTexChofer.setText("");
            edTexCoche.setText("");
        }
        // A new line clears Bandera, because a Bandera choice requires a line.
        if (requestCode == Util.REQUEST_LINEA && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultModo5");
            edTexLinea.setText(s);
            edTexBandera.setText("");
        }
        if (requestCode == Util.REQUEST_BANDERA && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultModo9");
            edTexBandera.setText(s);
        }
        if (requestCode == Util.REQUEST_CHOFER && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultModo6");
            edTexChofer.setText(s);
        }
        if (requestCode == Util.REQUEST_COCHE && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultModo7");
            edTexCoche.setText(s);
        }
        if (requestCode == Util.REQUEST_MOTIVO && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("select");
            Log.e("JESI", "ResultModo8");
            edTexMotivo.setText(s);
        }
        // CAMERA
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
            Log.e("JESI", "imagen OKI");
            // The camera wrote into the Util.MI_CARPETA folder chosen at launch, and this path is
            // rebuilt from Util.MI_RUTA, which ends in that folder, plus nameFoto.
            // The result Intent is not read here because with EXTRA_OUTPUT the image goes to the
            // file.
            filePath = Util.MI_RUTA + nameFoto;
            // The preview is scaled to 180 by 180 pixels regardless of aspect ratio, while
            // procesarImagen prepares the report bytes from the full file.
            Bitmap myBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(filePath), 180, 180, true);
            // suma picks the slot; a result that arrives when all four slots are full only shows
            // the limit message.
            switch (suma) {
                case 1:
                    imgCamara1.setImageBitmap(myBitmap);
                    imagen1 = EdicionBitmap.procesarImagen(filePath);
                    nombreImgCamara1 = nameFoto;
                    suma++;
                    break;
                case 2:
                    imgCamara2.setImageBitmap(myBitmap);
                    imagen2 = EdicionBitmap.procesarImagen(filePath);
                    nombreImgCamara2 = nameFoto;
                    suma++;
                    break;
                case 3:
                    imgCamara3.setImageBitmap(myBitmap);
                    imagen3 = EdicionBitmap.procesarImagen(filePath);
                    nombreImgCamara3 = nameFoto;
                    suma++;
                    break;
                case 4:
                    imgCamara4.setImageBitmap(myBitmap);
                    imagen4 = EdicionBitmap.procesarImagen(filePath);
                    nombreImgCamara4 = nameFoto;
                    suma++;
                    break;
                default:
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.mje_cantidad_max_fotos), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        //GALERIA
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The DATA column holds a file path for the picked row, and the picture is read from
            // that path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A provider may give no cursor, no row or no file path; the picture then can't be read.
                filePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                Bitmap decodificada = filePath == null ? null : BitmapFactory.decodeFile(filePath);
                if (decodificada == null) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.foto_daniada), Toast.LENGTH_LONG).show();
                    return;
                }

                Bitmap myBitmap = Bitmap.createScaledBitmap(decodificada, 180, 180, true);
                // Only the last segment of the path is kept as the picture's stored name.
                File miImagen = new File(filePath);
                Log.i("JES", "NOMBRE " + miImagen.getName());
                Log.w("JES", "NOMBREP " + filePath);
                switch (suma) {
                    case 1:
                        imgCamara1.setImageBitmap(myBitmap);
                        imagen1 = EdicionBitmap.procesarImagen(filePath);
                        nombreImgCamara1 = miImagen.getName();
                        suma++;
                        break;
                    case 2:
                        imgCamara2.setImageBitmap(myBitmap);
                        imagen2 = EdicionBitmap.procesarImagen(filePath);
                        nombreImgCamara2 = miImagen.getName();
                        suma++;
                        break;
                    case 3:
                        imgCamara3.setImageBitmap(myBitmap);
                        imagen3 = EdicionBitmap.procesarImagen(filePath);
                        nombreImgCamara3 = miImagen.getName();
                        suma++;
                        break;
                    case 4:
                        imgCamara4.setImageBitmap(myBitmap);
                        imagen4 = EdicionBitmap.procesarImagen(filePath);
                        nombreImgCamara4 = miImagen.getName();
                        suma++;
                        break;
                    default:
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.mje_cantidad_max_fotos), Toast.LENGTH_LONG).show();
                        break;
                }
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.foto_daniada), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves only nameFoto; the photos, the field texts set in code and suma are not kept here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nameFoto", nameFoto);
    }

    /**
     * Resets the stored company and line selection codes to -1 and stops both location listeners.
     * The null check on instShared covers a screen closed before inicializarVariables ran, such as
     * after a permission denial.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instShared != null) {
            instShared.insertarCodigoEmpresaSeleccionado(-1);
            instShared.insertarCodigoLineaSeleccionado(-1);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNet);
        }
    }

}
