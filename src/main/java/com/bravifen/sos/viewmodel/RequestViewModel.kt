/*
 * Fetches a language list and then, for each language in turn, its category data, caching each
 * JSON response in shared preferences; it also loads dashboard data into LiveData. getLanguages
 * starts the flow by storing the list and picking a preferred language when none is saved.
 * getAllLangs then walks the list by index, and getDataAPI fetches one language and calls
 * getAllLangs with the next index. Only one request runs at a time, and the walk ends by setting
 * the shared isLoading flag to true. All subscriptions go into one CompositeDisposable.
 */
package com.bravifen.sos.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.DashboardResponse
import com.bravifen.sos.model.LanguageResponse
import com.bravifen.sos.model.ResponseData
import com.bravifen.sos.service.ApiService
import com.bravifen.sos.service.privateSubscribe

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

/**
 * Sets the value and returns the same LiveData through apply, so creation and initial value fit in
 * one expression, as in MutableLiveData<Int>().default(0).
 */
fun <T> MutableLiveData<T>.default(initialValue: T) = apply { setValue(initialValue) }

class requestViewModel : ViewModel() {

    var apiService = ApiService()
    var disposable = CompositeDisposable()
    var data = MutableLiveData<BaseResponse<ResponseData>>()
    var dashboardData = MutableLiveData<BaseResponse<DashboardResponse>>()

    companion object {
        // Held in the companion, so every instance shares it; it stays false until the last
        // language's categories are cached.
        var isLoading:MutableLiveData<Boolean> = MutableLiveData(false)
    }

    fun getDataAPI(){
       var payload = JsonObject()
        payload.addProperty("id", 2)
        payload.addProperty("language","EN")

        disposable.addAll(
            apiService.apiCall(apiService.CATEGORY_URL).getCategory("YOUR_API_TOKEN", "default",payload)
                .privateSubscribe({

                }, {}))
    }

    fun getDataAPI(langId: Int, langName: String, index: Int){
        var payload = JsonObject()
        payload.addProperty("id", langId)
        payload.addProperty("language",langName)

        disposable.addAll(
            apiService.apiCall(apiService.CATEGORY_URL).getCategory("YOUR_API_TOKEN", "default",payload)
                .privateSubscribe({

                    // Each language's categories are cached with its language name as the key, for
                    // example "EN".
                    SharedPreferencesHelper.saveString(langName, Gson().toJson(it))
                    getAllLangs(index + 1)

                }, {getAllLangs(index + 1)}))
    }

    // Loads the category data of each language in turn; marks loading done after the last one.
    fun getAllLangs(index: Int) {

        if( langResponse.responseData != null ){
            // Reaching the size means every index from 0 upward has been answered; with three
            // languages, the call with index 3 ends the walk.
            if( index == langResponse.responseData!!.size){
                isLoading.value = true
                return
            }
        }

        getDataAPI( langResponse.responseData!!.get(index)!!.id!!, langResponse.responseData!!.get(index).language!!,index );
    }

    lateinit var langResponse: BaseResponse<LanguageResponse>

    fun getLanguages(){
        var payload = JsonObject()
        payload.addProperty("id",0)
        payload.addProperty("language","")
        disposable.addAll(
            apiService.apiCall(apiService.LANGUAGE_URL).getLanguages("YOUR_API_TOKEN", "default",payload)
                .privateSubscribe({

                    langResponse = it

                    SharedPreferencesHelper.saveString("AllLangs", Gson().toJson(langResponse))

                    var languageToLook = SharedPreferencesHelper.getVal("prefLang")!!
                    // A preferred language is chosen only when none has been saved; otherwise the
                    // saved one is kept.
                    if(languageToLook.length == 0) {
                        var model = Gson().fromJson<Any?>(
                            SharedPreferencesHelper.getVal("AllLangs"),
                            object : TypeToken<BaseResponse<LanguageResponse>>() {}.type
                        ) as? BaseResponse<LanguageResponse>
                        var containedInList: Boolean = false

                        for( lang in model!!.responseData!!){

                            // Compares the part of the locale tag after its first three
                            // characters, so "fr-FR" gives "FR".
                            if( lang.language == Locale.getDefault().toLanguageTag().substring(3).toUpperCase()) {
                                containedInList = true
                                break
                            }
                        }
                        // With no match the preference falls back to "EN"; with a match it stores
                        // the locale's country code.
                        if( containedInList != true ) {

                            SharedPreferencesHelper.saveString("prefLang", "EN")

                            GenericUserModel.shared.userPrefLang = "EN"
                        } else {

                            SharedPreferencesHelper.saveString("prefLang", Locale.getDefault().country)

                            GenericUserModel.shared.userPrefLang = Locale.getDefault().country!!
                        }
                    }

                    getAllLangs(0)

                }, {
                    // With no list loaded yet there is nothing to go on; the next connectivity
                    // change asks again.
                    if (::langResponse.isInitialized) getAllLangs(0)
                }))
    }

    fun getDashboardPhotosApi(){
        // The response replaces dashboardData's value, and errors are ignored.
        disposable.addAll(
            apiService.apiCall(apiService.DASHBOARD_URL).getDashboard("YOUR_API_TOKEN", "default")
                .privateSubscribe({ dashboardData.value = it }, {}))
    }
}
