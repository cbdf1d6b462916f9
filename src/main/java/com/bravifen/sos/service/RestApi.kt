/*
 * Declares the API calls as a Retrofit interface, each returning an RxJava Observable of the
 * parsed response. All of them post to ".", which Retrofit resolves to the base URL itself, so the
 * endpoint is fixed by the URL given to ApiService.apiCall, for example LOGIN_URL for postLogin.
 */
package com.bravifen.sos.service

import com.google.gson.JsonObject
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.BaseResponseLogin
import com.bravifen.sos.model.DashboardResponse
import com.bravifen.sos.model.LanguageResponse
import com.bravifen.sos.model.LoginRegisterResponse
import com.bravifen.sos.model.ResponseData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RestApi {
    /**
     * Every call sends the API key and the token as the X-ApiKey and Token headers, which
     * ApiService's logger redacts.
     */
    @POST(".")
    fun postLogin(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
        @Body loginRequest: JsonObject
    ): Observable<BaseResponse<LoginRegisterResponse>>

    @POST(".")
    fun postRegister(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
        @Body loginRequest: JsonObject
    ): Observable<BaseResponseLogin<Boolean>>

    @POST(".")
    fun postForgotPassword(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
        @Body loginRequest: JsonObject
    ): Observable<BaseResponseLogin<LoginRegisterResponse>>


    @POST(".")
    fun getCategory(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
        @Body selected: JsonObject
    ): Observable<BaseResponse<ResponseData>>


    @POST(".")
    fun getLanguages(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
        @Body selected: JsonObject
    ): Observable<BaseResponse<LanguageResponse>>

    /**
     * The dashboard call sends no body, only the two headers.
     */
    @POST(".")
    fun getDashboard(
        @Header("X-ApiKey") apikey: String,
        @Header("Token") token: String,
    ): Observable<BaseResponse<DashboardResponse>>
}
