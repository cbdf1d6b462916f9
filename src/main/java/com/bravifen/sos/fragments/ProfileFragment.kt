/*
 * Builds the profile screen from the shared user model and wires each row to a navigation action.
 * If the stored login response has no phone number or email, the header shows a register prompt
 * and the sign-in row. Otherwise it shows the user's name and country and hides that row. The
 * other rows open settings, an email composer for support, or three external web profiles through
 * openUrl. The exit row clears the saved "userDetail" string and restarts the app at the splash
 * screen in a fresh task.
 */
package com.bravifen.sos.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bravifen.sos.MainActivity
import com.bravifen.sos.MainFragment
import com.bravifen.sos.RegisterActivity
import com.bravifen.sos.SettingsActivity
import com.bravifen.sos.SplashActivity
import com.bravifen.sos.databinding.FragmentProfileBinding
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper

class ProfileFragment : MainFragment<MainActivity?>() {
    var binding: FragmentProfileBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        binding?.callback = this

        // isNullOrEmpty is true for a missing shared model, a missing response or a blank field,
        // so each of these counts as not registered.
        if (GenericUserModel.shared?.loginRegisterResponse?.phoneNumberOrEmail.isNullOrEmpty()) {
            binding?.textView2?.text = "Software of student"
            binding?.textView3?.text = "Please Register for profile information"
            binding?.signInTextView2!!.visibility = View.VISIBLE
        }else{
            binding?.textView2?.text = GenericUserModel.shared?.loginRegisterResponse?.nameSurname
            binding?.textView3?.text = GenericUserModel.shared?.loginRegisterResponse?.country
            binding?.signInTextView2!!.visibility = View.GONE
        }


        binding?.signInTextView2?.setOnClickListener {
            val intent = Intent(this.getActivity(), RegisterActivity::class.java)
            startActivity(intent)
        }

        binding?.aboutTextView?.setOnClickListener {
        }
        binding?.settingsTextView?.setOnClickListener {
            val intent = Intent(getContext(), SettingsActivity::class.java)
            startActivity(intent)
        }
        binding?.destekTextView?.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            // A mailto: URI with ACTION_SENDTO narrows the chooser to apps that handle email; the
            // recipient, subject and body travel as extras.
            intent.data = Uri.parse("mailto:") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject here")
            intent.putExtra(Intent.EXTRA_TEXT, "Body Here")
            // resolveActivity returns null when no installed app handles the intent; in that case
            // startActivity is skipped, which avoids an ActivityNotFoundException.
            if (intent.resolveActivity(getContext()?.getPackageManager()!!) != null) {
                startActivity(intent)
            }
        }
        binding?.exitTextView?.setOnClickListener {
            val intent = Intent(getContext(), SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // Back cannot return to the signed-in screens after exit.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            SharedPreferencesHelper.saveString("userDetail", "")
            startActivity(intent)
        }
        binding?.imageView10?.setOnClickListener { openUrl("https://www.instagram.com/sampleprofile") }
        binding?.imageView11?.setOnClickListener { openUrl("https://www.facebook.com/sampleprofile.page") }
        binding?.imageView12?.setOnClickListener { openUrl("https://twitter.com/sample_profile") }

        return binding?.root
    }

    /**
     * ACTION_VIEW with a web URI lets the system pick a browser or a matching app to show the
     * page.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
