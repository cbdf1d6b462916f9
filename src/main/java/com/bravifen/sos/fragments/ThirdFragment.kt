/*
 * A registration page for preferred country and degree. onCreateView builds the display names of
 * every ISO country code in the default locale and feeds them to a spinner that is opened from a
 * text view. Tapping that text view sets countryTapped and opens the spinner, and the next
 * selection is copied to the text view and into the shared GenericUserModel response. setUI makes
 * the three degree radio buttons exclusive and writes a fixed degree word into the same response.
 * It then tints the buttons and outlines the country field.
 */
package com.bravifen.sos.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.bravifen.sos.MainFragment
import com.bravifen.sos.R
import com.bravifen.sos.RegisterActivity
import com.bravifen.sos.adapters.MyAdapterList
import com.bravifen.sos.databinding.FragmentThirdBinding
import com.bravifen.sos.helper.GenericUserModel

import java.util.Locale

import top.defaults.drawabletoolbox.DrawableBuilder

// No constructor arguments, so the system can re-create the page; activity is its RegisterActivity
class ThirdFragment : MainFragment<RegisterActivity>() {

    /**
     * Null until onCreateView inflates it, so setUI's non-null assertions only hold after that
     * point.
     */
    var binding: FragmentThirdBinding? = null
    // Set when the country text view is tapped, so only user-opened spinner selections are taken
    var countryTapped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentThirdBinding.inflate(inflater, container, false)
        binding?.callback = this

        // Two-letter ISO 3166 codes. Locale("", code) is a country-only locale whose display name
        // uses the device's default language, for example "DE" becomes "Germany" under English.
        // The names keep the code order, so a spinner position indexes cNames directly.
        val cList: Array<String> = Locale.getISOCountries()
        val cNames = java.util.ArrayList<String>()

        for (i in cList) {
            val locale = Locale("", i)
            val conName: String = locale.getDisplayCountry()
            cNames.add(conName)
        }

        val adapter = MyAdapterList(activity.applicationContext, cNames)
        binding?.spinner?.setAdapter(adapter)
        binding?.spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // view can be null when the selected row has no view, hence the safe call.
                view?.setBackgroundColor(Color.WHITE)
                // A Spinner reports its initial selection when first laid out. The flag keeps that
                // automatic callback from storing the first country as the user's choice.
                if (countryTapped) {
                    binding?.textViewCountrySpinner?.setText(cNames[i])
                    // The flag is cleared after one accepted pick, so only the next tap re-arms
                    // it. Choosing the entry that is already selected fires no callback and leaves
                    // the flag set.
                    countryTapped = false
                    GenericUserModel.shared.loginRegisterResponse.prefferedCountry = cNames[i]
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        binding?.textViewCountrySpinner?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                countryTapped = true
                // performClick opens the spinner's dropdown as if the spinner itself had been
                // tapped.
                binding?.spinner?.performClick()
            }
        })

        setUI()

        return binding?.root
    }

    fun setUI() {
        // Each listener checks its own button, clears the other two, and stores a fixed English
        // word no matter what the button's label says.
        binding?.radioButtonBachelor?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonBachelor?.isChecked = true
                binding?.radioButtonMaster?.isChecked = false
                binding?.radioButtonDoctorate?.isChecked = false

                GenericUserModel.shared.loginRegisterResponse.degree = "Bachelor"
            }
        })

        binding?.radioButtonMaster?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonMaster?.isChecked = true
                binding?.radioButtonBachelor?.isChecked = false
                binding?.radioButtonDoctorate?.isChecked = false

                GenericUserModel.shared.loginRegisterResponse.degree = "Master"
            }
        })

        binding?.radioButtonDoctorate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding?.radioButtonDoctorate?.isChecked = true
                binding?.radioButtonBachelor?.isChecked = false
                binding?.radioButtonMaster?.isChecked = false

                GenericUserModel.shared.loginRegisterResponse.degree = "Doctorate"
            }
        })

        // Same tinting helper as the birthday page: the unselected colour comes first and the app
        // colour marks the checked state.
        activity.setAppCompatRadioButtonColor(binding?.radioButtonBachelor!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))
        activity.setAppCompatRadioButtonColor(binding?.radioButtonMaster!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))
        activity.setAppCompatRadioButtonColor(binding?.radioButtonDoctorate!!, ContextCompat.getColor(activity.applicationContext, R.color.unselectedradio), ContextCompat.getColor(activity.applicationContext, R.color.app_color))

        // The country field is outlined with the app colour, corner radius 20 and stroke width 3.
        binding?.textViewCountrySpinner?.background = DrawableBuilder().cornerRadius(20).strokeColor(ContextCompat.getColor(activity.applicationContext, R.color.app_color)).strokeWidth(3).build()
    }
}
