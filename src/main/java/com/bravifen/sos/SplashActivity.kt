package com.bravifen.sos

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.service.NetworkStateReceiver
import com.bravifen.sos.viewmodel.requestViewModel

/**
 * Launcher: waits for the languages and categories to load, then opens the login (with the intro
 * above it) or, for a stored user, the main screen.
 */
class SplashActivity : EasyLocaleAppCompatActivity() {

    var networkStateReceiver = NetworkStateReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        // The language chosen earlier is read back, so this launch shows the same one.
        if (SharedPreferencesHelper.getVal("prefLang").isNotEmpty()) {
            GenericUserModel.shared.userPrefLang = SharedPreferencesHelper.getVal("prefLang")
        }
        if (SharedPreferencesHelper.getVal("prefLangId").isNotEmpty()) {
            GenericUserModel.shared.userPrefLangId = SharedPreferencesHelper.getVal("prefLangId").toInt()
        }

        // On connectivity the receiver loads the languages and then each language's categories.
        registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        requestViewModel.isLoading.observe(this) {
            if (it) {
                if (SharedPreferencesHelper.getVal("userDetail").isEmpty()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    startActivity(Intent(this, IntroClass::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    override fun onDestroy() {
        unregisterReceiver(networkStateReceiver)
        super.onDestroy()
    }
}
