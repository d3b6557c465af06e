/*
 * Locks and unlocks an activity's screen orientation. fijarPantalla reads the current
 * configuration orientation and, on newer systems, the display rotation, then requests the
 * matching fixed orientation. liberarPantalla hands the choice back to the system. Both act only
 * through setRequestedOrientation on the given activity and keep no state.
 */
package com.lorverio.tarjetas.reportar.clases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class Pantalla {

    /**
     * Silences lint's constant check on the orientation values passed below.
     */
    @SuppressLint("WrongConstant")
    public static void fijarPantalla(Activity actividad) {
        // Stop the screen orientation changing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int rotation;
            // Only portrait and landscape have cases; any other configuration value falls through
            // the switch and no orientation is requested.
            switch (actividad.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        rotation = actividad.getWindowManager().getDefaultDisplay().getRotation();
                        // Rotation 90 or 180 maps to reverse portrait, and 0 or 270 to plain
                        // portrait; e.g. a rotation of 180 requests REVERSE_PORTRAIT.
                        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                            actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        rotation = actividad.getWindowManager().getDefaultDisplay().getRotation();
                        // Rotation 0 or 90 keeps plain landscape, while 180 or 270 requests
                        // reverse landscape, so the locked screen matches the way it is currently
                        // turned.
                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                            actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                    break;
            }
        } else {
            // Below ICE_CREAM_SANDWICH the rotation is not consulted: portrait is fixed, and any
            // other orientation requests SCREEN_ORIENTATION_USER, which follows the user's
            // preference instead of fixing one.
            if (actividad.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    public static void liberarPantalla(Activity actividad) {
        // Activate screen orientation changing
        actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
