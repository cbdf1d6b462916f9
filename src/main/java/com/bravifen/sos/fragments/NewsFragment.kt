/*
 * Shows a fixed news page inside the fragment's WebView. onCreateView inflates the binding and
 * installs a WebViewClient. It turns on JavaScript and starts loading the page before returning
 * the root view.
 */
package com.bravifen.sos.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.bravifen.sos.databinding.FragmentNewsBinding

class NewsFragment : Fragment() {
    var binding: FragmentNewsBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewsBinding.inflate(inflater, container, false)
        binding?.callback = this

        // With a client set, links followed on the page load inside this view instead of being
        // handed to another app.
        binding?.webView?.webViewClient = WebViewClient()

        binding?.webView?.settings?.javaScriptEnabled = true

        binding?.webView?.loadUrl("https://news-portal.example/en/home/")



        return binding?.root
    }
}
