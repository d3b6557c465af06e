/*
 * Robolectric tests of the local ORM store and of the Selecciona picker screens that MainActivity
 * opens from its fields. Each test builds its own state with Prueba's helpers: registrar stores
 * the registration mode, datos fills the tables for companies 210 and 220 and marks the app
 * synced, and iniciarApp starts the launcher activity. Registration and data are put in place
 * before iniciarApp because the screen reads them as it starts. elegir drives one picker round
 * trip, from the field's click to the result handed back to MainActivity, and nombres reads row
 * descriptions by reflection so ORM results compare as plain string lists.
 */
package com.lorverio.tarjetas.reportar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.*;

import com.lorverio.tarjetas.reportar.clasesbasedatos.HelperORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.*;
import com.lorverio.tarjetas.reportar.sharedpreference.ManagerSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The local database, its upgrade from version 1, and the pickers (Selecciona). */
public class BaseDatosTest extends Prueba {

    /** Mode 1: no line before a company; lists narrowed to the chosen company and line; the row tapped after filtering is stored. */
    @Test
    public void pickersDeLaEmpresaYLaLineaElegidas() throws Exception {
        // Mode 1 with a company mail; datos runs after it and iniciarApp last, so the app starts
        // registered and already synced.
        registrar(1, "administracion@expreso-sur.example");
        ManagerORM m = datos();
        // Company 220 gets a second line, 1036, with its one flag 4202, so narrowing to 220 gives
        // Línea 35 and Línea 36, and narrowing to 1036 gives only Por Ruta 9.
        m.agregarEmpresas(new Empresa(210, "Expreso Sur"));
        m.agregarEmpresas(new Empresa(220, "Rápido del Valle & Cía."));
        m.agregarLinea(new Linea(1036, "Línea 36", 220));
        m.agregarBandera(new Bandera(4202, "Por Ruta 9", 1036));
        Activity main = iniciarApp(true);

        // With no company chosen, the line field shows a toast and starts no picker.
        main.findViewById(R.id.main_et_linea).performClick();
        assertEquals(main.getString(R.string.valida_seleccion_empresa), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Both companies are offered; the filter Rápido keeps only code 220, so the row tapped is
        // 220, not 210, which was first before filtering.
        assertEquals(asList("Expreso Sur", "Rápido del Valle & Cía."), elegir(main, R.id.main_et_mostrar_opciones, "Rápido"));
        assertEquals(220, preferencias().recuperarCodigoEmpresaSeleccionado());
        // Only company 220's lines are offered; the filter 36 leaves Línea 36, so 1036 is stored
        // rather than 1035.
        assertEquals(asList("Línea 35", "Línea 36"), elegir(main, R.id.main_et_linea, "36"));
        assertEquals(1036, preferencias().recuperarCodigoLineaSeleccionado());
        assertEquals(asList("Por Ruta 9"), elegir(main, R.id.main_et_bandera, null));
        assertEquals(asList("Diego Martínez"), elegir(main, R.id.main_et_chofer, null));
        assertEquals(asList("Interno 301"), elegir(main, R.id.main_et_coche, null));
        // Reasons are stored in mixed case but listed in upper case; elegir matches the filter
        // ignoring case, so puertas keeps PUERTAS ABIERTAS EN MARCHA.
        assertEquals(asList("EXCESO DE VELOCIDAD", "PUERTAS ABIERTAS EN MARCHA"), elegir(main, R.id.main_et_motivo, "puertas"));
    }

    /** Mode 0: no company field, all lines listed; with a default line the flag picker lists every flag. */
    @Test
    public void modoCeroConLineaPorDefecto() throws Exception {
        registrar(0, "central@transportes-norte.example");
        ManagerORM m = datos();
        m.agregarLinea(new Linea(1012, "Línea 12", 110));
        m.agregarBandera(new Bandera(4001, "Ramal A", 1012));
        // Storing the line's description as the default makes the line field show it at start,
        // before any line is picked.
        ManagerSharedPreference.insertarCodDescLinea(preferencias(), "Línea 12");
        Activity main = iniciarApp(true);

        assertEquals(View.GONE, main.findViewById(R.id.main_et_mostrar_opciones).getVisibility());
        assertEquals("Línea 12", ((TextView) main.findViewById(R.id.main_et_linea)).getText().toString());
        assertEquals(asList("Directo por Avenida", "Por Hospital", "Por Ruta 5", "Ramal A"), elegir(main, R.id.main_et_bandera, "ramal"));
        // With no filter, the first row, Línea 12, is tapped, and its code 1012 is the one stored.
        assertEquals(asList("Línea 12", "Línea 21", "Línea 35"), elegir(main, R.id.main_et_linea, null));
        assertEquals(1012, preferencias().recuperarCodigoLineaSeleccionado());
    }

    /** Refused before a sync, and a flag before a line; an empty table gives an empty list that typing leaves alone. */
    @Test
    public void pickersRechazados() throws Exception {
        // No datos call here: the tables are empty and the synced flag is unset.
        registrar(0, "central@transportes-norte.example");
        Activity main = iniciarApp(true);
        int antes = ShadowToast.shownToastCount();
        // Each of these four fields shows the sync warning; the count check below proves each
        // click made exactly one toast, 4 + 1 = 5.
        for (int id : new int[]{R.id.main_et_linea, R.id.main_et_chofer, R.id.main_et_coche, R.id.main_et_motivo}) {
            main.findViewById(id).performClick();
            assertEquals(main.getString(R.string.valida_sincronizacion), ShadowToast.getTextOfLatestToast());
        }
        main.findViewById(R.id.main_et_bandera).performClick();
        assertEquals(main.getString(R.string.valida_seleccion_linea), ShadowToast.getTextOfLatestToast());
        assertEquals(antes + 5, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once marked synced, the reason picker opens even though its table is empty.
        ManagerSharedPreference.insertarSincronizado(preferencias(), true);
        main.findViewById(R.id.main_et_motivo).performClick();
        // The picker is built from the intent MainActivity started, as the system would.
        Selecciona s = Robolectric.buildActivity(Selecciona.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) s.findViewById(R.id.busca_ed_filtro)).setText("x");
        // Filtering an empty list must still give zero rows.
        idle();
        assertEquals(0, ((ListView) s.findViewById(R.id.busca_lista)).getCount());
    }

    /** A version-1 database keeps its rows and gets the new columns (with defaults) and tables. */
    @Test
    public void actualizaLaVersionUno() throws Exception {
        // The hand-built version-1 file sits at the name ManagerORM opens, so init below upgrades
        // this file instead of creating a new one.
        File archivo = app().getDatabasePath("com.lorverio.tarjetas.db");
        archivo.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(archivo, null);
        // Shared fragment so every id column matches its version-1 definition.
        String id = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        // Version 1's columns: the current ones minus those onUpgrade adds (SQLite needs no types here).
        db.execSQL("CREATE TABLE FichaMulta (id_ficha" + id + "fecha_hora_creacion, fecha_hora_multa, ficha_linea, ficha_chofer, ficha_vehiculo, "
                + "ficha_motivo, comentario, lugar, sentido, imagen1, imagen2, imagen3, imagen4, nombre_imagen1, nombre_imagen2, nombre_imagen3, "
                + "nombre_imagen4, cod_empresa, cod_entidad, cod_empleado, latitud, longitud)");
        // Linea and Chofer have no company column and Coche has no id column; no Motivo, Bandera
        // or Empresa table is created.
        db.execSQL("CREATE TABLE Linea (linea_id" + id + "codigo_linea INTEGER UNIQUE, descripcion_linea VARCHAR)");
        db.execSQL("CREATE TABLE Chofer (chofer_id" + id + "codigo_chofer INTEGER UNIQUE, descripcion_chofer VARCHAR)");
        db.execSQL("CREATE TABLE Coche (cod_coche INTEGER UNIQUE, desc_coche VARCHAR)");
        // One row per table, so the upgrade can be seen to keep data and fill the new columns.
        db.execSQL("INSERT INTO FichaMulta (ficha_linea, comentario) VALUES ('Línea 12', 'pendiente')");
        db.execSQL("INSERT INTO Linea (codigo_linea, descripcion_linea) VALUES (1012, 'Línea 12')");
        db.execSQL("INSERT INTO Chofer (codigo_chofer, descripcion_chofer) VALUES (2101, 'Juan Pérez')");
        db.execSQL("INSERT INTO Coche (cod_coche, desc_coche) VALUES (3101, 'Interno 101')");
        // Version 1 makes the helper run its upgrade when init opens the file.
        db.setVersion(1);
        db.close();

        // Prueba.limpiarEstado closed and cleared the previous manager, so this init opens the
        // file afresh.
        ManagerORM.init(app());
        ManagerORM m = ManagerORM.getInstance();
        FichaMulta f = m.recuperarFichaMultas().get(0);
        // The new text columns read back as empty strings on the old ficha.
        assertEquals(asList("Línea 12", "pendiente", "", ""), asList(f.getLinea(), f.getComentario(), f.getCodigoBandera(), f.getEmpresaSMP()));
        Linea linea = m.recuperarLineas().get(0);
        // The new company columns read back as -1 on the old line, driver and vehicle.
        assertEquals(asList(1012, -1, -1, -1), asList(linea.getCodigoLinea(), linea.getCodigoEmpresa(),
                m.recuperarTodosLosChoferes().get(0).getCodigoEmpresa(), m.recuperarCoches().get(0).getCodigoEmpresa()));
        // These inserts succeed only if the upgrade created the three new tables.
        m.agregarMotivo(new Motivo(501, "Exceso de velocidad"));
        m.agregarBandera(new Bandera(4001, "Ramal A", 1012));
        m.agregarEmpresas(new Empresa(110, "Transportes del Norte S.A."));
        assertEquals(asList(1, 1, 1), asList(m.recuperarMotivos().size(), m.recuperarBanderasPorLinea(1012).size(), m.recuperarEmpresas().size()));
        // The helper is reached through its private field; its version reads 2 after the upgrade.
        assertEquals(2, ((HelperORM) leer(m, "helper")).getReadableDatabase().getVersion());
    }

    /** Company and line filters give only matching rows; eliminarCoches removes just the given vehicles. */
    @Test
    public void filtrosYBorradoDeCoches() throws Exception {
        // datos gives companies 210 and 220, each with one line, one driver and one vehicle.
        ManagerORM m = datos();
        assertEquals(asList("Línea 35"), nombres(m.recuperarLineasPorCodEmpresa(220)));
        assertEquals(asList("Carlos Gómez"), nombres(m.recuperarChoferesPorCodEmpresa(210)));
        assertEquals(asList("Interno 301"), nombres(m.recuperarCochesPorCodEmpresa(220)));
        assertEquals(asList("Directo por Avenida", "Por Ruta 5"), nombres(m.recuperarBanderasPorLinea(1021)));
        m.agregarCoche(new Coche(3202, "Interno 202", 210));
        // The vehicles to delete carry only their codes, so deletion matches by code: 3201 and
        // 3301 go, and 3202, added just before, stays.
        m.eliminarCoches(asList(new Coche(3201, null), new Coche(3301, null)));
        assertEquals(asList("Interno 202"), nombres(m.recuperarTodosLosCoches()));
    }

    /** The pending fichas: listed in stored order, deleted one by one, counted. */
    @Test
    public void fichasPendientes() throws Exception {
        // No datos call: only the ficha table is used.
        ManagerORM.init(app());
        ManagerORM m = ManagerORM.getInstance();
        // The comments are not in alphabetical order, so the check proves stored order, not
        // sorting.
        for (String c : new String[]{"tarde", "mañana", "noche"}) {
            FichaMulta f = new FichaMulta();
            f.setComentario(c);
            m.agregarFichaMulta(f);
        }
        List<FichaMulta> guardadas = m.recuperarFichaMultas();
        assertEquals(asList("tarde", "mañana", "noche"), nombres(guardadas));
        // The id of the middle ficha is taken from the rows read back, since the objects built
        // above were only handed to agregarFichaMulta.
        m.eliminarFichaMulta(guardadas.get(1).getIdFicha());
        assertEquals(asList("tarde", "noche"), nombres(m.recuperarFichaMultas()));
        // The count comes from its own query and must agree with the list after the delete.
        assertEquals(2, m.recuperarCantidadFichaMultas());
    }

    /** Two companies' lines, flags, drivers, vehicles and reasons, marked as synced. */
    private static ManagerORM datos() {
        // init runs on every call; limpiarEstado has cleared the previous instance, so each test
        // gets a fresh manager.
        ManagerORM.init(app());
        ManagerORM m = ManagerORM.getInstance();
        m.agregarLinea(new Linea(1021, "Línea 21", 210));
        m.agregarLinea(new Linea(1035, "Línea 35", 220));
        m.agregarBandera(new Bandera(4101, "Directo por Avenida", 1021));
        m.agregarBandera(new Bandera(4103, "Por Ruta 5", 1021));
        m.agregarBandera(new Bandera(4201, "Por Hospital", 1035));
        // One driver and one vehicle per company, so a company filter yields exactly one of each.
        m.agregarChofer(new Chofer(2201, "Carlos Gómez", 210));
        m.agregarChofer(new Chofer(2301, "Diego Martínez", 220));
        m.agregarCoche(new Coche(3201, "Interno 201", 210));
        m.agregarCoche(new Coche(3301, "Interno 301", 220));
        // Reasons carry no company or line, so the reason picker lists both in any mode.
        m.agregarMotivo(new Motivo(521, "Exceso de velocidad"));
        m.agregarMotivo(new Motivo(522, "Puertas abiertas en marcha"));
        // Without this flag the line, driver, vehicle and reason pickers only show the sync
        // warning.
        ManagerSharedPreference.insertarSincronizado(preferencias(), true);
        return m;
    }

    /** Picks the first row (after the filter) in the Selecciona the field starts and checks the field; gives the unfiltered rows. */
    private static List<String> elegir(Activity main, int campo, String filtro) throws Exception {
        // Clicking the field starts the picker; the same intent is needed again to route the
        // result back.
        main.findViewById(campo).performClick();
        Intent pedido = shadowOf(main).getNextStartedActivity();
        Selecciona s = Robolectric.buildActivity(Selecciona.class, pedido).setup().get();
        ListView lista = (ListView) s.findViewById(R.id.busca_lista);
        // Rows read before filtering; this unfiltered list is what elegir returns.
        List<String> filas = filas(lista);
        if (filtro != null) {
            ((EditText) s.findViewById(R.id.busca_ed_filtro)).setText(filtro);
            // Waits up to 500 rounds of 10 ms, 5 seconds in all, until the row count differs from
            // the unfiltered count; a filter that keeps every row waits the full time.
            for (int i = 0; i < 500 && lista.getCount() == filas.size(); i++) {
                Thread.sleep(10); // the filter runs on its own thread
                idle();
            }
            // Each remaining row must contain the filter text, ignoring case.
            for (String fila : filas(lista)) {
                assertTrue(fila, fila.toLowerCase().contains(filtro.toLowerCase()));
            }
        }
        // Tapping row 0 sets the picker's result, which is then handed to MainActivity as
        // onActivityResult would be.
        shadowOf(lista).performItemClick(0);
        shadowOf(main).receiveResult(pedido, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Runs the main looper so MainActivity applies the result before the field is read.
        idle();
        // Row 0 of the filtered list is what the field must now show.
        assertEquals(lista.getItemAtPosition(0), ((TextView) main.findViewById(campo)).getText().toString());
        return filas;
    }

    /**
     * Copies the adapter's current rows as strings, in list order; an empty list gives an empty
     * result.
     */
    private static List<String> filas(ListView lista) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            filas.add((String) lista.getItemAtPosition(i));
        }
        return filas;
    }

    /** The descriptions (for fichas, the comments) of the rows. */
    private static List<String> nombres(List<?> filas) throws Exception {
        List<String> nombres = new ArrayList<>();
        for (Object o : filas) {
            // Every declared field whose name starts with desc or is comentario adds one entry, so
            // a row class with two such fields would add two.
            for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
                if (f.getName().matches("desc.*|comentario")) {
                    // Private fields are read directly, so no getter per class is needed.
                    f.setAccessible(true);
                    nombres.add((String) f.get(o));
                }
            }
        }
        return nombres;
    }
}
