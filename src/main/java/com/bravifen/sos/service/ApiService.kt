/*
 * Builds the Retrofit client for the app's API: the endpoint URLs are derived from one base
 * address, and apiCall turns any one of them into a RestApi proxy. Calls through that proxy go
 * through an OkHttp client with header logging, an added User-Agent and 30-second timeouts.
 * Callers pick the endpoint by the URL they pass, since every RestApi method posts to the base URL
 * itself.
 */
package com.bravifen.sos.service

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiService {
    // The API address; the system property sos.baseUrl points it elsewhere (a local server).
    var BASE_URL: String = System.getProperty("sos.baseUrl") ?: "http://203.0.113.10"
    /**
     * Each URL is built once, when the instance is made, and ends in a slash, as Retrofit needs of
     * a base URL; reassigning BASE_URL later leaves these unchanged.
     */
    var CATEGORY_URL = "$BASE_URL/api/category/getAllCategories/"
    var LOGIN_URL = "$BASE_URL/api/user/loginUser/"
    var REGISTER_URL = "$BASE_URL/api/user/registerUser/"
    var DASHBOARD_URL = "$BASE_URL/api/index/getDashboardPhotos/"
    var LANGUAGE_URL = "$BASE_URL/api/category/languageList/"
    var FORGOTPASS_URL = "$BASE_URL/api/user/forgetUser/"
    private fun okHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Headers only: bodies carry passwords. The credential headers are redacted too.
        loggingInterceptor.redactHeader("X-ApiKey")
        loggingInterceptor.redactHeader("Token")
        builder.addInterceptor(loggingInterceptor)
        builder.connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
        builder.addInterceptor { chain ->
            val request =
                chain.request().newBuilder().addHeader("User-Agent", "1.0${System.getProperty("http.agent")}").build()
            chain.proceed(request)
        }
        return builder.readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Makes a fresh OkHttpClient on each call, so the RestApi instances it returns do not share a
     * client.
     */
    fun apiCall(baseUrl: String): RestApi {
        val okHttpClient: OkHttpClient = okHttpClient()
        val api: RestApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(RestApi::class.java)
        return api
    }
}
