/*
 * Registration page whose name, phone/email, password and country fields are tied to
 * GenericUserModel.shared.loginRegisterResponse. When the view is made, the boxes are filled from
 * that shared object, and every later edit is written straight back to it. The country is picked
 * from a spinner of country names that opens when its text view is tapped. The countryTapped flag
 * decides which spinner selections are stored.
 */
package com.bravifen.sos.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.widget.doAfterTextChanged

import com.bravifen.sos.MainFragment
import com.bravifen.sos.RegisterActivity
import com.bravifen.sos.adapters.FlagAdapterList
import com.bravifen.sos.databinding.FragmentFirstBinding
import com.bravifen.sos.helper.GenericUserModel

import java.util.Locale

// No constructor arguments, so the system can re-create the page; activity is its RegisterActivity
class FirstFragment : MainFragment<RegisterActivity>() {

    /**
     * Set in onCreateView and used by the listeners registered there; null until the view is made.
     */
    var binding: FragmentFirstBinding? = null
    // Set when the country text view is tapped, so only user-opened spinner selections are taken
    var countryTapped = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFirstBinding.inflate(inflater, container, false)
        binding?.callback = this

        // What was entered before shows again when the page is rebuilt.
        val user = GenericUserModel.shared.loginRegisterResponse
        binding?.nameSurnameEditText?.setText(user.nameSurname)
        binding?.phoneOrEmailEditText?.setText(user.phoneNumberOrEmail)
        binding?.passwordEditText?.setText(user.passwd)
        binding?.textViewCountrySpinner?.text = user.country

        // These listeners are added only after the boxes are filled above, so the filling itself
        // writes nothing back.
        binding?.nameSurnameEditText?.doAfterTextChanged {
            GenericUserModel.shared.loginRegisterResponse.nameSurname = it.toString()
        }
        binding?.phoneOrEmailEditText?.doAfterTextChanged {
            GenericUserModel.shared.loginRegisterResponse.phoneNumberOrEmail = it.toString()
        }
        binding?.passwordEditText?.doAfterTextChanged {
            GenericUserModel.shared.loginRegisterResponse.passwd = it.toString()
        }

        // Holds one display name per ISO country code, in the order Locale returns the codes, so
        // spinner position i and cNames[i] name the same country. Under an English default locale,
        // the code DE gives Germany.
        val cNames = ArrayList<String>()
        for (i in Locale.getISOCountries()) {
            cNames.add(Locale("", i).displayCountry)
        }

        binding?.spinner?.adapter = FlagAdapterList(activity.applicationContext, cNames)
        binding?.spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // A selection counts only after a tap on the text view, and the flag is cleared
                // after one selection. Without the flag, the spinner's own selection events would
                // replace the stored country.
                if (countryTapped) {
                    binding?.textViewCountrySpinner?.text = cNames[i]
                    countryTapped = false
                    GenericUserModel.shared.loginRegisterResponse.country = cNames[i]
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        binding?.textViewCountrySpinner?.setOnClickListener {
            countryTapped = true
            binding?.spinner?.performClick()
        }

        return binding?.root
    }
}
