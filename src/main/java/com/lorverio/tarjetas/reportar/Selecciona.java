/*
 * Shows a searchable list of one kind of catalog record (companies, lines, drivers, vehicles,
 * reasons or flags), chosen by the int extra "envia" of the launching intent, and returns the
 * tapped text to the caller. onCreate loads the records through ManagerORM, copies their
 * descriptions into misLista in the same order, and binds that list to the ListView, where the
 * search box filters it. A tap maps the row back to its record, may save a company or line code in
 * SharedPreference, and finishes with RESULT_OK and the text under "select". When grouping by
 * entity is on, lines, drivers and vehicles are narrowed to the company code saved by an earlier
 * company pick.
 */
package com.lorverio.tarjetas.reportar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lorverio.tarjetas.reportar.clases.Util;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Bandera;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Chofer;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Coche;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Linea;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Motivo;
import com.lorverio.tarjetas.reportar.sharedpreference.ManagerSharedPreference;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class Selecciona extends Activity {

    // Listado
    private List<String> misLista;
    /**
     * Each entity list is kept after its descriptions are copied into misLista, so a tapped row
     * can be mapped back to its record by index; only the list for the current modo is filled.
     */
    private List<Empresa> misEmpresas;
    private List<Linea> misLineas;
    private List<Chofer> misChoferes;
    private List<Coche> misCoches;
    private List<Bandera> misBanderas;
    private List<Motivo> misMotivos;

    private EditText edBusca;
    private ListView lvListado;
    private ArrayAdapter<String> adapter;

    /**
     * Request code from the "envia" extra; it selects which entities are loaded in onCreate and
     * which codes a tap stores.
     */
    private int modo;
    /**
     * Text of the last tapped row, sent back as the "select" extra.
     */
    private String itemValue;

    private SharedPreference instanceShared;
    private static final String TAG = "Selecciona";

    private ManagerORM manager;

    // ToolbAR
    private Toolbar mToolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listado);

        this.misEmpresas = new ArrayList<Empresa> ();
        this.misLineas = new ArrayList<Linea> ();
        this.misChoferes = new ArrayList<Chofer> ();
        this.misCoches = new ArrayList<Coche> ();
        this.misBanderas = new ArrayList<Bandera> ();
        this.misMotivos = new ArrayList<Motivo> ();
        this.misLista = new ArrayList<String> ();

        this.itemValue = "";

        //inicializo controles
        edBusca = findViewById(R.id.busca_ed_filtro);
        lvListado = findViewById(R.id.busca_lista);

        //Shared
        this.instanceShared= new SharedPreference (getApplicationContext ());

        //ToolBar
        initToolbar();

        // Inicializo la base de datos
        ManagerORM.init(this);
        // The ORM is initialised with this activity just before the shared instance is fetched, so
        // every query below uses it.
        manager = ManagerORM.getInstance();

        // getExtras() returns null when the intent has no extras at all, and this line would then
        // throw, so callers must always put the "envia" int.
        modo = getIntent ().getExtras ().getInt ("envia");

        Log.e ("JESIC", "Modo " + modo);

        // Cleared so that misLista holds only the descriptions of the entity chosen by modo,
        // matching that entity's list index for index.
        this.misLista.clear ();

        switch (modo) {

            // Empresas
            case Util.REQUEST_MOSTRAR_POR:{

                this.misEmpresas = manager.recuperarEmpresas ();

                for (Empresa emp : misEmpresas) {
                    Log.w ("JES", emp.getCodigoEmpresa () + " " + emp.getDescripcionEmpresa ());
                    this.misLista.add (emp.getDescripcionEmpresa ());
                }

                break;
            }

            // Lineas
            case Util.REQUEST_LINEA: {

                // A value of 1 means grouping by company: only records of the company code stored
                // by a previous company pick (see the tap handler) are listed.
                if (ManagerSharedPreference.recuperarModoAgrupadoPorEntidad (instanceShared) == 1) {

                    int codigoEmpresaSeleccionada = this.instanceShared.recuperarCodigoEmpresaSeleccionado ();
                    this.misLineas = manager.recuperarLineasPorCodEmpresa (codigoEmpresaSeleccionada);

                } else {

                    this.misLineas = manager.recuperarLineas ();

                }

                for (Linea lin : misLineas) {
                    Log.w ("JES", lin.getCodigoLinea () + " " + lin.getDescripcionLinea ());
                    this.misLista.add (lin.getDescripcionLinea ());
                }

                break;
            }

            // Choferes
            case Util.REQUEST_CHOFER:{

                if(ManagerSharedPreference.recuperarModoAgrupadoPorEntidad (instanceShared) == 1) {

                    int codigoEmpresaSeleccionada = this.instanceShared.recuperarCodigoEmpresaSeleccionado ();
                    this.misChoferes = manager.recuperarChoferesPorCodEmpresa (codigoEmpresaSeleccionada);

                } else {

                    this.misChoferes = manager.recuperarChoferes ();

                }

                for (Chofer ch : misChoferes) {
                    Log.w ("JES", ch.getCodigoChofer () + " " + ch.getDescripcionChofer ());
                    this.misLista.add (ch.getDescripcionChofer ());
                }

                break;

            }

            // Coches
            case Util.REQUEST_COCHE:{

                if(ManagerSharedPreference.recuperarModoAgrupadoPorEntidad (instanceShared) == 1) {

                    int codigoEmpresaSeleccionada = this.instanceShared.recuperarCodigoEmpresaSeleccionado ();
                    this.misCoches = manager.recuperarCochesPorCodEmpresa (codigoEmpresaSeleccionada);

                } else {

                    this.misCoches = manager.recuperarCoches ();

                }

                for (Coche co : misCoches) {
                    Log.w ("JES", co.getCodCoche () + " " + co.getDescCoche ());
                    this.misLista.add (co.getDescCoche ());
                }

                break;
            }

            // Motivos
            case Util.REQUEST_MOTIVO:{

                this.misMotivos = manager.recuperarMotivos ();

                for (Motivo mot : misMotivos) {
                    Log.w ("JES", mot.getDescripcion ());
                    // Reason descriptions are shown and returned upper-cased, so the "select" text
                    // may differ in case from the stored description.
                    this.misLista.add (mot.getDescripcion ().toUpperCase ());
                }

                break;
            }

            // Banderas
            case Util.REQUEST_BANDERA:{

                if(ManagerSharedPreference.recuperarCodDescLinea (instanceShared).equals ("")) {

                    int codigoLinea = instanceShared.recuperarCodigoLineaSeleccionado ();
                    this.misBanderas = manager.recuperarBanderasPorLinea (codigoLinea);

                } else {

                    this.misBanderas = manager.recuperarBanderas ();

                }

                for (Bandera b : misBanderas) {
                    Log.e (TAG, b.getCodigoLinea () + " " + b.getDescripcionbandera ());
                    this.misLista.add (b.getDescripcionbandera ());
                }
                break;
            }
            // An unknown modo leaves misLista empty, so no adapter is created and the screen shows
            // an empty list.
            default:
                break;

        }

        // With no rows the adapter stays null; the text watcher checks for that before filtering.
        if(misLista != null && misLista.size () > 0){
            adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, this.misLista);
            lvListado.setAdapter (adapter);
        }

        edBusca.addTextChangedListener (new TextWatcher () {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Sin adaptador cuando el listado esta vacio
                if (adapter != null) {
                    // ArrayAdapter filtering runs asynchronously and matches rows against the
                    // typed prefix; it changes only the adapter's visible rows, not misLista.
                    adapter.getFilter ().filter(s);
                }
            }
        });

        lvListado.setOnItemClickListener (new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The adapter holds Strings, so the visible item is the description text itself.
                itemValue = (String) lvListado.getItemAtPosition(position);
                // The search box filters only the adapter's rows, so the tapped row's place in the
                // full list, not its visible position, indexes the entities.
                int indice = misLista.indexOf(itemValue);

                 /*
                  Codigo para identificar el modo de busqueda e insertar
                  valor en el SharedPreference
                 */
                //MODO_AGRUPADO_POR_ENTIDAD o TRABAJAR AGRUPADO POR EMPRESA
                //Cuando se quiere asignar una Empresa en Registrar Situacion
                if(ManagerSharedPreference.recuperarModoAgrupadoPorEntidad (instanceShared) == 1 && modo == Util.REQUEST_MOSTRAR_POR) {
                    // misEmpresas and misLista were filled in the same order.
                    Empresa empresaSeleccionada = misEmpresas.get (indice);
                    // The stored company code is what the line, driver and vehicle cases read back
                    // when they are opened later in grouped mode.
                    instanceShared.insertarCodigoEmpresaSeleccionado (empresaSeleccionada.getCodigoEmpresa ());
                }

                //Cuando se quiere seleccionar una linea en Registrar Situacion
                if(modo == Util.REQUEST_LINEA) {

                    // If two lines share a description, indexOf returns the first match, so that
                    // line's code is stored. For example, with the rows "A", "B", "A", tapping the
                    // third row stores the first line's code.
                    Linea lineaSeleccionada = misLineas.get (indice);
                    // This line code is read back by the flag case through
                    // recuperarCodigoLineaSeleccionado.
                    instanceShared.insertarCodigoLineaSeleccionado (lineaSeleccionada.getCodigoLinea ());

                }

                // The launching intent is reused as the result, so the caller gets back its own
                // extras, including "envia", along with "select".
                Intent returnIntent = getIntent();

                //Paso el valor seleccionado con el select para recuperarlo
                returnIntent.putExtra("select", itemValue);

                // The result must be set before finish() so that it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
    }

    /**
     * Sets the toolbar title and subtitle, white text colours and a back arrow; any exception is
     * printed and leaves the toolbar only partly set up.
     */
    @SuppressLint("NewApi") private void initToolbar() {

        this.mToolbar = findViewById(R.id.miToolbar);

        try {

            this.mToolbar.setTitle(getString(R.string.app_name));
            // The subtitle is read from a static field of MainActivity, so it shows whatever value
            // that field holds when this screen opens.
            this.mToolbar.setSubtitle(MainActivity.seleccionaPor);

            this.mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
            this.mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

            this.mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The zoom animation is set up before onBackPressed finishes the activity; the
                    // back path sets no result, so the caller gets RESULT_CANCELED.
                    Selecciona.this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
                    Selecciona.this.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
