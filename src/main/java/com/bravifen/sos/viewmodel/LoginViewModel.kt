/*
 * Sends login, forgot-password and register requests through ApiService and reports each outcome
 * through LiveData fields that the UI observes. Login builds its body from the typed credentials.
 * Forgot-password and register copy theirs from GenericUserModel.shared.loginRegisterResponse, so
 * that profile must be filled first. A successful login or register saves GenericUserModel.shared
 * as JSON under "userDetail". Every subscription is added to the one CompositeDisposable.
 */
package com.bravifen.sos.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.LoginRegisterResponse
import com.bravifen.sos.service.ApiService
import com.bravifen.sos.service.privateSubscribe

import io.reactivex.disposables.CompositeDisposable

class LoginViewModel : ViewModel() {

    var apiService = ApiService()
    var disposable = CompositeDisposable()

    /**
     * Holds the first user record returned by a successful login; it stays null until then.
     */
    var data = MutableLiveData<LoginRegisterResponse?>()

    /**
     * Set to an empty string only when registration succeeds; observers react to the emission, not
     * to its text.
     */
    var emptyData = MutableLiveData<String?>()

    /**
     * Set to an empty string on any login or register failure, whether the server refuses or the
     * call itself errors.
     */
    var errorData = MutableLiveData<String?>()

    /**
     * Receives the passwd field of a forgot-password response; it is left unchanged when that call
     * fails.
     */
    var forgotPassModel = MutableLiveData<String?>()

    fun postLogin(userName: String, pWord: String) {

        // Uses the same body shape as registration, but only passwd and phoneNumberOrEmail carry
        // values; id is 0 and the other fields are blank.
        val params = JsonObject()
        params.addProperty("id", 0)
        params.addProperty("nameSurname", "")
        params.addProperty("country", "")
        params.addProperty("degree", "")
        params.addProperty("passwd", pWord)
        params.addProperty("phoneNumberOrEmail", userName)
        params.addProperty("birthDate", "")
        params.addProperty("prefferedCountry", "")

        disposable.addAll(
            apiService.apiCall(apiService.LOGIN_URL)
                .postLogin("YOUR_ACCESS_TOKEN", "default", params)
                .privateSubscribe(
                    {
                        // Both responseResult and the record list are read with !!, so a null in
                        // either throws inside this callback.
                        if (it.responseResult!!){
                            if(it.responseData!!.isNotEmpty()) {
                                // Only the first record is kept; with two returned records, the
                                // second is ignored.
                                data.value = it.responseData?.first()
                                // Runs after data.value is set, so the !! reads the record just
                                // assigned.
                                GenericUserModel.shared.loginRegisterResponse = data.value!!
                                SharedPreferencesHelper.saveString(
                                    "userDetail",
                                    Gson().toJson(GenericUserModel.shared)
                                )
                            }
                            else {
                                errorData.value = ""
                            }
                        }
                        else {
                            errorData.value = ""
                        }
                    },

                    {
                        // Runs on a request or parsing error, so it reports the same way as a
                        // refused login.
                        errorData.value = ""
                    }
                )
        )
    }

    fun postForgotPassword(){

        // Every field comes from the shared profile; with a blank profile, blank values are sent.
        val params = JsonObject()
        params.addProperty("id", 0)
        params.addProperty("nameSurname", GenericUserModel.shared.loginRegisterResponse.nameSurname)
        params.addProperty("country", GenericUserModel.shared.loginRegisterResponse.country)
        params.addProperty("degree", GenericUserModel.shared.loginRegisterResponse.degree)
        params.addProperty("passwd", GenericUserModel.shared.loginRegisterResponse.passwd)
        params.addProperty("phoneNumberOrEmail", GenericUserModel.shared.loginRegisterResponse.phoneNumberOrEmail)
        params.addProperty("birthDate", GenericUserModel.shared.loginRegisterResponse.birthDate)
        params.addProperty("prefferedCountry", GenericUserModel.shared.loginRegisterResponse.prefferedCountry)

        disposable.addAll(
            apiService.apiCall(apiService.FORGOTPASS_URL)
                .postForgotPassword("YOUR_ACCESS_TOKEN", "default", params)
                .privateSubscribe(
                    {
                        forgotPassModel.value = it.responseData?.passwd

                    },

                    {

                    }
                )
        )
    }

    /**
     * Sends the whole shared profile, so the profile fields must be filled before this call.
     */
    fun postRegister(){

        val params = JsonObject()
        params.addProperty("id", 0)
        params.addProperty("nameSurname", GenericUserModel.shared.loginRegisterResponse.nameSurname)
        params.addProperty("country", GenericUserModel.shared.loginRegisterResponse.country)
        params.addProperty("degree", GenericUserModel.shared.loginRegisterResponse.degree)
        params.addProperty("passwd", GenericUserModel.shared.loginRegisterResponse.passwd)
        params.addProperty("phoneNumberOrEmail", GenericUserModel.shared.loginRegisterResponse.phoneNumberOrEmail)
        params.addProperty("birthDate", GenericUserModel.shared.loginRegisterResponse.birthDate)
        params.addProperty("prefferedCountry", GenericUserModel.shared.loginRegisterResponse.prefferedCountry)

        disposable.addAll(
            apiService.apiCall(apiService.REGISTER_URL)
                .postRegister("YOUR_ACCESS_TOKEN", "default", params)
                .privateSubscribe(
                    {
                        // Here responseData is read as a Boolean success flag, not as a list of
                        // records.
                        if (it.responseData!!) {
                            SharedPreferencesHelper.saveString(
                                "userDetail",
                                Gson().toJson(GenericUserModel.shared)
                            )
                            emptyData.value = ""
                        }
                        else{
                            errorData.value = ""
                        }
                    },

                    {
                        errorData.value = ""
                    }
                )
        )
    }

}
