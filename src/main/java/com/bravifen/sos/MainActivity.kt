/*
 * Shows the app's main screen with a bottom navigation bar wired to the NavController of the
 * fragment container. It also lets callers switch the UI language through the locale support of
 * the EasyLocale base class.
 */
package com.bravifen.sos

import android.os.Bundle
import android.widget.Spinner
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.helper.SharedPreferencesHelper
import java.util.Locale

class MainActivity : EasyLocaleAppCompatActivity() {

    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    private lateinit var navigationController: NavController
    var spinner: Spinner? = null
    var textView: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val bottomNav: BottomNavigationView = findViewById(R.id.bottomNavigationView)
        // The action bar is hidden, so the bottom navigation is the only navigation chrome.
        supportActionBar?.hide()
        // The nav host fragment exists only after setContentView inflates the layout, so this
        // lookup must come after it.
        navigationController = findNavController(R.id.fragment)
        bottomNav.setupWithNavController(navigationController)
    }

    fun openDynamic(dataJson: String) {
    }

    fun changeStrings(code: String) {
        // A code such as "en" becomes Locale("en") and is applied through the base class's
        // setLocale.
        this.setLocale(Locale(code))
    }
}
