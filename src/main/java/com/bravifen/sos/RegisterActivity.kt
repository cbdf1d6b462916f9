/*
 * Runs a three-page registration wizard, with progress shown by three radio buttons. pageCount
 * holds the current page, and changeFragment turns it into a fragment swap after checking the
 * needed fields in GenericUserModel.shared. When the Next label reads "Finish", the LoginViewModel
 * submits the registration. Its errorData then shows a toast, while its emptyData opens
 * MainActivity in a fresh task. The activity also hides the keyboard on touches outside the
 * focused field, and back navigation goes to LoginActivity.
 */
package com.bravifen.sos

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.widget.TintableCompoundButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.databinding.ActivityRegisterBinding
import com.bravifen.sos.fragments.FirstFragment
import com.bravifen.sos.fragments.SecondFragment
import com.bravifen.sos.fragments.ThirdFragment
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.viewmodel.LoginViewModel
import es.dmoral.toasty.Toasty

class RegisterActivity : EasyLocaleAppCompatActivity() {
    /**
     * Page index from 0 to 2. The click handlers change it before calling changeFragment, which
     * undoes a forward step that fails validation.
     */
    var pageCount: Int = 0
    var binding: ActivityRegisterBinding? = null
    var transaction: FragmentTransaction? = null
    /**
     * A plain instance created with this activity; onCreate observes its errorData and emptyData.
     */
    var loginViewModel: LoginViewModel = LoginViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register)

        supportActionBar?.hide()
        changeFragment(pageCount, true)
        // Any emission shows the same message; the emitted value is not read.
        loginViewModel.errorData.observe(this) {
            Toast.makeText(this, "Please check empty fields ", Toast.LENGTH_SHORT).show()
        }
        // Registered once, so a success after refused attempts opens MainActivity once.
        loginViewModel.emptyData.observe(this) {
            val intent = Intent(this@RegisterActivity, MainActivity::class.java)
            // Clearing the task means back from MainActivity cannot return to this wizard.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        binding?.nextTextView?.setOnClickListener {
            // changeFragment sets the label to "Finish" only on page 2, so the label doubles as
            // the submit state. Changing that text in one place but not the other stops
            // submission.
            if (binding?.nextTextView!!.text.equals("Finish")) {
                loginViewModel.postRegister()

            } else {
                // Moving forward calls changeFragment with isInitial false, so the current page's
                // fields are checked before leaving it.
                pageCount += 1
                changeFragment(pageCount, false)
            }
        }
        binding?.backTextView?.setOnClickListener {
            // Back is hidden on page 0, so this never goes below 0; isInitial true skips
            // validation when going back.
            pageCount -= 1
            changeFragment(pageCount, true)
        }
        setRadioButtonColor()
    }

    fun setRadioButtonColor() {
        setAppCompatRadioButtonColor(
            binding?.radioButton,
            ContextCompat.getColor(this, R.color.unselectedradio),
            ContextCompat.getColor(this, R.color.app_color)
        )
        setAppCompatRadioButtonColor(
            binding?.radioButton2,
            ContextCompat.getColor(this, R.color.unselectedradio),
            ContextCompat.getColor(this, R.color.app_color)
        )
        setAppCompatRadioButtonColor(
            binding?.radioButton3,
            ContextCompat.getColor(this, R.color.unselectedradio),
            ContextCompat.getColor(this, R.color.app_color)
        )
    }

    /**
     * Only values 0, 1 and 2 do anything. isInitial true skips the field checks for pages 1 and 2.
     */
    fun changeFragment(value: Int, isInitial: Boolean) {
        if (value == 0) {
            transaction = supportFragmentManager.beginTransaction()
            // Clearing every back-stack entry before the replace keeps only the newest page on the
            // stack.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val firstFragment = FirstFragment()
            transaction?.replace(R.id.frameLayout, firstFragment)
            transaction?.addToBackStack(null)
            transaction?.commit()
            binding?.backTextView?.visibility = View.GONE
            binding?.nextTextView?.visibility = View.VISIBLE
            binding?.nextTextView?.text = "Next"
            binding?.radioButton?.isChecked = true
            binding?.radioButton2?.isChecked = false
            binding?.radioButton3?.isChecked = false

        } else if (value == 1) {
            if (isInitial) {

            } else {
                // Leaving page 0 needs country, password and name. Any null or empty one blocks
                // the move.
                if (GenericUserModel.shared.loginRegisterResponse.country.isNullOrEmpty()
                    || GenericUserModel.shared.loginRegisterResponse.passwd.isNullOrEmpty()
                    || GenericUserModel.shared.loginRegisterResponse.nameSurname.isNullOrEmpty()
                ) {
                    Toasty.warning(this, "Lütfen Boş alanları doldurun", Toast.LENGTH_SHORT).show()
                    // Example: Next on page 0 makes pageCount 1; with the name empty it drops back
                    // to 0, and FirstFragment stays shown.
                    pageCount -= 1
                    return
                }
            }

            transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val secondFragment = SecondFragment()
            transaction?.replace(R.id.frameLayout, secondFragment)
            transaction?.addToBackStack(null)
            transaction?.commit()
            binding?.backTextView?.visibility = View.VISIBLE
            binding?.nextTextView?.visibility = View.VISIBLE
            binding?.nextTextView?.text = "Next"
            binding?.radioButton?.isChecked = false
            binding?.radioButton2?.isChecked = true
            binding?.radioButton3?.isChecked = false

        } else if (value == 2) {
            if (isInitial) {

            } else {
                // Leaving page 1 needs only the birth date.
                if (GenericUserModel.shared.loginRegisterResponse.birthDate.isNullOrEmpty()) {
                    Toasty.warning(this, "Lütfen Boş alanları doldurun", Toast.LENGTH_SHORT).show()
                    pageCount -= 1
                    return
                }
            }
            transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val thirdFragment = ThirdFragment()
            transaction?.replace(R.id.frameLayout, thirdFragment)
            transaction?.addToBackStack(null)
            transaction?.commit()
            binding?.backTextView?.visibility = View.VISIBLE
            binding?.nextTextView?.visibility = View.VISIBLE
            // This label is what the Next click handler checks to call postRegister instead of
            // advancing.
            binding?.nextTextView?.text = "Finish"
            binding?.radioButton?.isChecked = false
            binding?.radioButton2?.isChecked = false
            binding?.radioButton3?.isChecked = true
        }
    }

    /**
     * Applies a tint list where the first matching state wins: a negated state_checked matches
     * unchecked buttons, and state_checked matches checked ones.
     */
    fun setAppCompatRadioButtonColor(
        radioButton: AppCompatRadioButton?,
        uncheckedColor: Int,
        checkedColor: Int
    ) {
        // create a new color state to set the button tint color
        val colorStateList = ColorStateList(
            arrayOf(
                // unchecked state
                intArrayOf(-android.R.attr.state_checked),

                // checked state
                intArrayOf(android.R.attr.state_checked)
            ),
            arrayOf(
                // Define color when the radio state is unchecked
                uncheckedColor,
                // Define color when the radio button state is checked
                checkedColor


            ).toIntArray()
        )

        (radioButton as TintableCompoundButton).supportButtonTintList = colorStateList
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide keyboard when touched outside of the focused text field
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) {
            currentFocus?.let { view ->
                if (view is EditText) {
                    val scrCoordinates = IntArray(2)
                    view.getLocationOnScreen(scrCoordinates)
                    // Subtracting the view's screen position and adding its left edge puts the
                    // touch in parent coordinates. Example: with the view at screen x 100 and left
                    // 20, rawX 50 gives x = 50 + 20 - 100 = -30, which is outside, so the keyboard
                    // hides.
                    val x = ev.rawX + view.left - scrCoordinates[0]
                    val y = ev.rawY + view.top - scrCoordinates[1]
                    if (x < view.left || x > view.right || y < view.top || y > view.bottom) {
                        hideSoftKeyboard(this)
                    }
                }
            }
        }
        // The event is always passed on, so the touched view still gets it.
        return super.dispatchTouchEvent(ev)
    }

    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken, 0
        )
    }

    /**
     * Opens LoginActivity without finishing this activity, unlike onBackPressed.
     */
    fun backPress() {
        val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // LoginActivity is opened after the default back handling, and registration closes.
        val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }


}
