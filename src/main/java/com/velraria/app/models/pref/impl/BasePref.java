/*
 * Base for the preference stores: opens a named SharedPreferences file in private mode once, at
 * construction.
 */
package com.velraria.app.models.pref.impl;

import android.content.Context;
import android.content.SharedPreferences;

abstract class BasePref {

    private SharedPreferences mPreferences;

    BasePref(Context context, String namePref) {
        mPreferences = context.getSharedPreferences(namePref, Context.MODE_PRIVATE);
    }

    SharedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * Each call returns a new editor. Puts must be chained on one editor and committed, or they
     * are lost.
     */
    SharedPreferences.Editor getEditor() {
        return mPreferences.edit();
    }
}
