/*
 * Wraps a private SharedPreferences file; both accessors use FILE_PREF, not the helper's default
 * name.
 */
package com.elrotro.satussaverapp.activity

import android.content.Context
import android.content.SharedPreferences

 class PrefUtils(var context: Context) {

    private fun getSharedPreferences(preference: String ="com.elrotro.satussaverapp") : SharedPreferences{
         return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
     }

    fun getString(key: String, defValue: String? = null) : String? {
        return getSharedPreferences(FILE_PREF).getString(key,defValue)
    }

    fun saveString(key: String, value: String) =
        getSharedPreferences(FILE_PREF).edit().putString(key,value).apply()

}
