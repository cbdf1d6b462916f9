/*
 * Settings screen with a back arrow, a request for a new password and a language picker, with the
 * action bar hidden. The password option is hidden for users without a stored phone number or
 * email. Its confirmation calls the view model, and the result comes back through the
 * forgotPassModel observer as a dialog. The language picker reads the cached language list, stores
 * the chosen name and id, and switches the locale.
 */
package com.bravifen.sos

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.databinding.ActivitySettingsBinding
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.LanguageResponse
import com.bravifen.sos.model.ResponseData
import com.bravifen.sos.viewmodel.LoginViewModel
import java.util.Locale

class SettingsActivity : EasyLocaleAppCompatActivity() {

    var isFavorite: Boolean = false
    var binding: ActivitySettingsBinding? = null
    var respData: ResponseData? = null
    var loginViewModel = LoginViewModel()
    /**
     * Holds the language dialog so its OK handler can read the checked row from its list view; the
     * password dialog uses a local of the same name and never sets this field.
     */
    var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings)
        supportActionBar?.hide()
        binding?.imageView17?.setOnClickListener {
            super.onBackPressed()
        }

        // GONE removes the new-password option from the layout entirely, so it takes no space.
        if (GenericUserModel.shared.loginRegisterResponse.phoneNumberOrEmail.isNullOrEmpty()) {
            binding?.settingsTextView?.visibility = View.GONE
        }

        // Registered once, so each new password that the API returns shows in one dialog.
        loginViewModel.forgotPassModel.observe(this, Observer {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("New Password")
            builder.setMessage(it)

            builder.setPositiveButton("Ok") { _, _ ->
                // Do nothing, dialog will be dismissed
            }

            val dial = builder.create()
            dial.show()
        })

        binding?.settingsTextView?.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("New Password")
            builder.setMessage("We will assign you a new password. Are you sure?")

            // Only OK sends the request; the reply arrives through the forgotPassModel observer
            // above, not here.
            builder.setPositiveButton("OK") { _, _ ->
                loginViewModel.postForgotPassword()
            }

            builder.setNegativeButton("Cancel") { _, _ ->
                // Do nothing, dialog will be dismissed
            }

            val dialog = builder.create()
            dialog.show()
        }

        binding?.aboutTextView?.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.selectLang))

            val langNames = mutableListOf<String>()

            // TypeToken keeps the generic argument so Gson builds LanguageResponse items instead
            // of untyped maps.
            val classType = object :
                TypeToken<BaseResponse<LanguageResponse>>() {}.type
            // Parsed from the JSON string saved under AllLangs; the safe cast yields null if the
            // result is not that type.
            val allLangs =
                Gson().fromJson<Any>(
                    SharedPreferencesHelper.getVal("AllLangs"),
                    classType
                ) as? BaseResponse<LanguageResponse>
            var i = 0
            var setITemIndex = 0
            // Preselects the current language: with entries en, tr and userPrefLang tr,
            // setITemIndex ends at 1; with no match it stays 0, so the first row is checked.
            for (items in allLangs?.responseData!!) {
                langNames.add(items.language!!)
                if(items.language == GenericUserModel.shared.userPrefLang) {
                    setITemIndex = i
                }
                i++
            }


            // creating a array of java.lang.CharSequence
            builder.setSingleChoiceItems(
                langNames.toTypedArray(),
                setITemIndex
            ) { _, _ ->
            }

            // Specifying a listener for the ok button.....
            builder.setPositiveButton("OK") { _, _ ->

                val list: ListView? = dialog?.listView
                // When OK runs, the dialog field already points at this dialog, so
                // checkedItemPosition is the picked row or the preselected one.
                GenericUserModel.shared.userPrefLang = langNames[list?.checkedItemPosition!!]

                // langNames was built from this same list, so a match exists; if two entries share
                // a name, the later one's id wins.
                for(item in allLangs.responseData!!) {
                    if(langNames[list?.checkedItemPosition!!] == item.language) {
                        GenericUserModel.shared.userPrefLangId = item.id!!
                    }
                }


                SharedPreferencesHelper.saveString(
                    "prefLangId",
                    GenericUserModel.shared.userPrefLangId.toString()
                )
                SharedPreferencesHelper.saveString(
                    "prefLang",
                    langNames[list?.checkedItemPosition!!]
                )

                // Only a name that lowercases to tr, such as TR, selects Turkish; every other name
                // falls back to en.
                if(langNames[list?.checkedItemPosition!!].lowercase(Locale.getDefault()) == "tr") {
                    setLocale(Locale("tr"))
                } else {
                    setLocale(Locale("en"))
                }
            }
            // Cancel button only dismisses the dialog
            builder.setNegativeButton("Cancel", null)

            // show the alert dialog
            dialog = builder.create()
            dialog?.show()


        }

    }

}
