/*
 * Installs MultiDex on the application once its base context is attached through the superclass.
 */
package com.dravotra.wasappeur;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class launch extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }
}
