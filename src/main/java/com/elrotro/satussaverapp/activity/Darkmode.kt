/*
 * Keeps the theme choice as a string in shared preferences and maps it to AppCompat's default
 * night mode.
 */
package com.elrotro.satussaverapp.activity

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.elrotro.satussaverapp.Globle

 const val KEY_NIGHT_MODE = "KEY_NIGHT_MODE"
 const val FILE_PREF = "FILE_PREF"

 /**
  * Only "DARK" and "LIGHT" change the mode; any other value, such as "DEFAULT", leaves the current
  * mode in place.
  */
 fun applyTheme(themePref: String) {
    if (themePref == "DARK") {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    } else if (themePref == "LIGHT") {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    } else {
        val uiMode = Globle.app.resources.configuration.uiMode
    }
}

 fun Context.isNightMode(): String {
    // "DEFAULT" when nothing was saved yet.
    return PrefUtils(this).getString(KEY_NIGHT_MODE, "DEFAULT") ?: "DEFAULT"
}

 fun Context.setNightMode(value: String) {
    return PrefUtils(this).saveString(KEY_NIGHT_MODE, value)
}
