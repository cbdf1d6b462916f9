/*
 * Prepares app-wide state at process start. It sets up the preferences helper, forces light mode,
 * and restores a saved "userDetail" JSON into GenericUserModel.shared; when no JSON is saved,
 * shared keeps its default.
 */
package com.bravifen.sos

import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.ramt57.easylocale.EasyLocaleApplication
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper

class MainApplication: EasyLocaleApplication() {
    override fun onCreate() {
        super.onCreate()
        // Must run before the getVal calls below, which read through this helper.
        SharedPreferencesHelper.init(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        if(!SharedPreferencesHelper.getVal("userDetail").isNullOrEmpty()){

            GenericUserModel.shared = Gson()
                .fromJson(
                    SharedPreferencesHelper.getVal("userDetail"),
                    GenericUserModel::class.java)
        }
    }

}
