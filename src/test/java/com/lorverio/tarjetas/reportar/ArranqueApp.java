/*
 * Starts the app as a user would and prints the visible text of the first real screen to standard
 * output. When the launcher activity finishes at once, it follows that one redirect. It then walks
 * the view tree depth-first.
 */
package com.lorverio.tarjetas.reportar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, run by arrancar.sh (not part of `mvn test`): Robolectric launches the
 * manifest's launcher activity with the permissions granted, and this prints the first screen.
 */
public class ArranqueApp extends Prueba {

    @Test
    public void arrancar() throws Exception {
        Activity a = iniciarApp(true);
        // A launcher activity that hands over to another one, as it does to Registro on a first
        // start, is already finishing here, so the activity it started is built from its intent
        // instead.
        if (a.isFinishing()) {
            Intent siguiente = shadowOf(a).getNextStartedActivity();
            a = Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
        }
        System.out.println("=== Pantalla: " + a.getClass().getSimpleName() + " ===");
        imprimir(a.getWindow().getDecorView(), "");
    }

    private static void imprimir(View v, String sangria) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before TextView because the bar's title and subtitle live in child views;
        // returning here keeps them from being printed a second time.
        if (v instanceof android.support.v7.widget.Toolbar) {
            android.support.v7.widget.Toolbar t = (android.support.v7.widget.Toolbar) v;
            System.out.println(sangria + "[Barra] " + t.getTitle() + " - " + t.getSubtitle());
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Uses the text if there is any, otherwise the hint in parentheses; with neither,
            // nothing is printed.
            String texto = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() == null ? "" : "(" + t.getHint() + ")");
            if (texto.length() > 0) {
                System.out.println(sangria + "[" + (v instanceof EditText ? "Campo" : v.getClass().getSimpleName()) + "] " + texto);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Every child gets the same indent, so the output is a flat list in layout order.
                imprimir(((ViewGroup) v).getChildAt(i), sangria);
            }
        }
    }
}
