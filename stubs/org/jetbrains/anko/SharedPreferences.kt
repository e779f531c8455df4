// Stand-in for anko's defaultSharedPreferences extension (anko is not served): the context's
// default shared preferences.
package org.jetbrains.anko

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

val Context.defaultSharedPreferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)
