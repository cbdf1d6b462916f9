/*
 * Runs the login screen by wiring its views to a LoginViewModel and reacting to that model's
 * LiveData results. Choosing a language reads a cached JSON list from SharedPreferencesHelper,
 * writes the chosen name and id to GenericUserModel.shared and to the preferences, then calls
 * setLocale. A successful login stores the response in GenericUserModel.shared and restarts the
 * task at MainActivity, and an error shows a toast. A forgot-password request puts the typed
 * contact into the shared login response before posting, and the password that comes back is shown
 * in a dialog.
 */
package com.bravifen.sos

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.ConfigurationCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.databinding.ActivityLoginBinding
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.LanguageResponse
import com.bravifen.sos.viewmodel.LoginViewModel
import java.util.Locale

class LoginActivity : EasyLocaleAppCompatActivity() {
    var binding: ActivityLoginBinding? = null

    var langDialog: AlertDialog? = null
    /**
     * True while the password shows as plain text; it starts false, matching the masked field.
     */
    var showControl = false

    var loginViewModel = LoginViewModel()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
         getSupportActionBar()?.hide()
        // Each tap switches the transformation: from false it shows plain text and sets true, and
        // the next tap masks the text again.
        binding?.showImageView?.setOnClickListener(View.OnClickListener {
            if (!showControl) {
                binding?.passEditText?.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showControl = true
            } else {
                binding?.passEditText?.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showControl = false
            }
        })

// Shows the saved language name if there is one; otherwise it shows the display name of the
// device's first locale in upper case.
if(SharedPreferencesHelper.getVal("prefLang") != "" ){
    binding?.textView15?.setText(SharedPreferencesHelper.getVal("prefLang"))
}else {
    binding?.textView15?.setText(
        ConfigurationCompat.getLocales(
            resources.configuration
        )[0].displayName.toUpperCase()
    )
}
        binding?.textView15?.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.selectLang))
            // Stays 0 when no entry matches userPrefLang, so the first language is preselected.
            var selectedPosition : Int =0
            var arr: MutableList<String> = mutableListOf()
            val classType = object : TypeToken<BaseResponse<LanguageResponse>>() {}.type
            // Until the language list is cached there is nothing to choose from.
            val allLangs =  Gson().fromJson(SharedPreferencesHelper.getVal("AllLangs"),classType) as? BaseResponse<LanguageResponse>
                ?: return@OnClickListener
            // arr keeps the order of responseData, so a list position maps back to its entry; if a
            // language appears twice, the later index is preselected.
            allLangs.responseData!!.forEachIndexed { index, item ->
                arr.add(item.language!!)
                if(item.language == GenericUserModel.shared.userPrefLang){
                    selectedPosition = index
                }
            }


            // The listener is empty, so the choice is only read from langDialog's list view when
            // OK is pressed. This works because langDialog is assigned this dialog before it is
            // shown.
            builder.setSingleChoiceItems(arr.toTypedArray(), selectedPosition) { dialog, value ->


            }

            builder.setPositiveButton("OK",  DialogInterface.OnClickListener { dialog, which ->

                val listView = langDialog?.listView
                GenericUserModel.shared.userPrefLang = arr[listView?.checkedItemPosition!!]
                // Finds the id by matching the language name; if two entries share a name, the
                // last one's id wins.
                allLangs.responseData!!.forEach {
                    if(arr[listView?.checkedItemPosition!!] == it.language){
                        GenericUserModel.shared.userPrefLangId = it.id!!
                    }
                }



                binding?.textView15?.setText(GenericUserModel.shared.userPrefLang)
                // The id is saved as text, then the name, which is read back and lowercased for
                // the Locale; for example, "FR" becomes Locale("fr").
                SharedPreferencesHelper.saveString("prefLangId", "${GenericUserModel.shared.userPrefLangId}")

                SharedPreferencesHelper.saveString("prefLang", arr[listView?.checkedItemPosition!!])
                setLocale(Locale(SharedPreferencesHelper.getVal("prefLang")!!.toLowerCase()))

            })

            builder.setNegativeButton("Cancel", null)

            langDialog = builder.create()

            langDialog?.show()
        })

        // Every errorData value shows the same fixed message, whatever it contains.
        loginViewModel.errorData.observe(this, Observer {

            Toast.makeText(applicationContext,"Incorrect email or password", Toast.LENGTH_SHORT)
                .show()
        })

        // Registered once, so each new password that the API returns shows in one dialog of its own.
        loginViewModel.forgotPassModel.observe(this@LoginActivity, Observer{

            val builder = AlertDialog.Builder(this@LoginActivity)
            builder.setTitle("New Password")
            builder.setMessage(it)
            builder.setPositiveButton("Ok", DialogInterface.OnClickListener{ dialogInterface: DialogInterface, i:Int ->

            })
            val dialog2: AlertDialog = builder.create()

            // Display the alert dialog on app interface
            dialog2.show()
        })

        // Registered once, before any postLogin. On success it replaces the shared login response
        // and starts MainActivity.
        loginViewModel.data.observe(this@LoginActivity) {

            // Throws if the LiveData ever posts null.
            GenericUserModel.shared.loginRegisterResponse = it!!


            val intent = Intent(this, MainActivity::class.java)
            // Clearing the task means Back from MainActivity does not return to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }



        // RegisterActivity opens on top, so this screen stays in the back stack.
        binding?.signUpTextView?.setOnClickListener(View.OnClickListener {

            val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
            startActivity(intent)
        })
        binding?.textView19?.setOnClickListener(View.OnClickListener {

            val inputEditTextField = EditText(this)
            inputEditTextField.hint = "Email/Phone"
            val dialog: AlertDialog = this@LoginActivity.let {
                val builder = AlertDialog.Builder(it)
                builder.setTitle("New Password")
                builder.setView(inputEditTextField)
                builder.apply {
                    setMessage("Please enter your email and we will assign you a new password. Are you sure?")

                    // Add action buttons
                    setPositiveButton("OK",  DialogInterface.OnClickListener { _, _ ->
                        // User clicked OK button

                        if(inputEditTextField.text.toString().isEmpty()){
                            Toast.makeText(applicationContext,"Please Enter Email/Phone", Toast.LENGTH_LONG).show()
                        }else {
                            // postForgotPassword takes no arguments, so the contact is placed in
                            // the shared login response first. An empty field only shows a toast,
                            // and no request is sent.
                            GenericUserModel.shared.loginRegisterResponse.phoneNumberOrEmail = inputEditTextField.text.toString()
                            loginViewModel.postForgotPassword()

                        }


                    })
                }

                // Create the AlertDialog
                builder.create()
            }

            // Display the alert dialog on app interface
            dialog.show()

        })
        // Opens MainActivity with the same task-clearing flags but without logging in, so the
        // shared login response is not replaced.
        binding?.textView7?.setOnClickListener(View.OnClickListener {

            val intent = Intent(this@LoginActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)

        })

        // Sends the raw field text without checking it here; the result arrives through the data
        // or errorData observers above.
        binding?.signInTextView?.setOnClickListener(View.OnClickListener {

            loginViewModel.postLogin(
                binding?.userNameEditText?.text.toString(),
                binding?.passEditText?.text.toString()
            )

        })
    }
    /**
     * Only acts on ACTION_UP or ACTION_MOVE while an EditText has focus.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        if (v != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE)
            && v is EditText
        ) {
            val scrcoords = IntArray(2)
            v.getLocationOnScreen(scrcoords)
            // Turns the screen coordinates into the view's parent coordinates so they can be
            // compared with left, right, top and bottom. For example, with the view at screen x
            // 100 and left 20, a touch at rawX 90 gives x = 10, which is less than 20, so it is
            // outside and the keyboard hides.
            val x = ev.rawX + v.getLeft() - scrcoords[0]
            val y = ev.rawY + v.getTop() - scrcoords[1]
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) hideSoftKeyboard(
                this
            )
        }
        // Always passes the event on, so a touch that hides the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev)
    }
    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Uses the window token of the current focus; with no focused view the token is null.
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }
}
