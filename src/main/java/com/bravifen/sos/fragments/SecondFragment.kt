/*
 * A registration page that collects a birth date and a gender choice. onCreateView inflates the
 * binding and seeds a Calendar with the current moment. It shows the birth date already held in
 * the shared GenericUserModel response and opens a DatePickerDialog when that text is tapped. A
 * picked date is written as dd.MM.yyyy text both to the view and back into the shared response.
 * setUI, called last in onCreateView, makes the three radio buttons exclusive by hand and tints
 * them through the RegisterActivity, and its listeners rely on binding and myCalendarStart already
 * being set.
 */
package com.bravifen.sos.fragments

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import androidx.core.content.ContextCompat

import com.bravifen.sos.MainFragment
import com.bravifen.sos.R
import com.bravifen.sos.RegisterActivity
import com.bravifen.sos.databinding.FragmentSecondBinding
import com.bravifen.sos.helper.GenericUserModel

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

import top.defaults.drawabletoolbox.DrawableBuilder

// No constructor arguments, so the system can re-create the page; activity is its RegisterActivity
class SecondFragment : MainFragment<RegisterActivity>() {

    /**
     * Null until onCreateView inflates it, so setUI's non-null assertions only hold when it runs
     * after that inflation.
     */
    var binding: FragmentSecondBinding? = null
    private var myCalendarStart: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSecondBinding.inflate(inflater, container, false)
        binding?.callback = this

        // The calendar starts at today and is never parsed from the stored birth date, so the
        // first dialog opens on today even if the page shows an earlier saved date.
        myCalendarStart = Calendar.getInstance()

        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker?,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int
            ) {
                // Only year, month and day are overwritten, so the next dialog reopens on the last
                // picked date. monthOfYear is zero-based like Calendar.MONTH: picking 5 March 1990
                // gives year 1990, monthOfYear 2, dayOfMonth 5.
                myCalendarStart!!.set(Calendar.YEAR, year)
                myCalendarStart!!.set(Calendar.MONTH, monthOfYear)
                myCalendarStart!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // With the example above this formats to "05.03.1990".
                val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy")
                val dateStr: String = dateFormat.format(myCalendarStart!!.getTime())

                binding?.birthdayTextView?.text = dateStr
                GenericUserModel.shared.loginRegisterResponse.birthDate = dateStr
            }
        }

        // Whatever text the shared response holds is shown unchanged, with no reformatting.
        binding?.birthdayTextView?.text = GenericUserModel.shared.loginRegisterResponse.birthDate

        binding?.birthdayTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog's initial date is read from the calendar at each tap, so it reflects
                // the latest pick.
                val datePickerDialog = DatePickerDialog(
                    context!!, R.style.DatePickerTheme, dateSetListener, myCalendarStart!!.get(Calendar.YEAR), myCalendarStart!!.get(Calendar.MONTH), myCalendarStart!!.get(Calendar.DAY_OF_MONTH)
                )
                // getButton returns the dialog's buttons only after show() has built its views, so
                // the tinting below must follow this call.
                datePickerDialog.show()
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context!!, R.color.app_color))
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context!!, R.color.app_color))
            }
        })

        setUI()

        return binding?.root
    }

    fun setUI() {
        // Each of the three listeners checks its own button and clears the other two, so after any
        // tap exactly one is checked.
        binding?.radioButtonFemale?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonFemale?.isChecked = true
                binding?.radioButtonMale?.isChecked = false
                binding?.radioButtonRather?.isChecked = false
            }
        })

        binding?.radioButtonMale?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonMale?.isChecked = true
                binding?.radioButtonFemale?.isChecked = false
                binding?.radioButtonRather?.isChecked = false
            }
        })

        binding?.radioButtonRather?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonRather?.isChecked = true
                binding?.radioButtonMale?.isChecked = false
                binding?.radioButtonFemale?.isChecked = false
            }
        })

        // The helper receives the unselected colour first and the selected colour second. The !!
        // throws if the binding is not inflated yet.
        activity.setAppCompatRadioButtonColor(binding?.radioButtonFemale!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))
        activity.setAppCompatRadioButtonColor(binding?.radioButtonMale!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))
        activity.setAppCompatRadioButtonColor(binding?.radioButtonRather!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))

        // Gives the birthday field a rounded grey outline with corner radius 20 and stroke width
        // 3.
        binding?.birthdayTextView?.background = DrawableBuilder().cornerRadius(20).strokeColor(Color.parseColor("#d9d9d9")).strokeWidth(3).build()
    }
}
