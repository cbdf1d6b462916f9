/*
 * Holds app-wide user state in one mutable shared instance: the login response, plus a preferred
 * language code and a numeric language id.
 */
package com.bravifen.sos.helper

import com.bravifen.sos.model.LoginRegisterResponse

class GenericUserModel {
    var loginRegisterResponse: LoginRegisterResponse
    var userPrefLang: String = "EN"
    var userPrefLangId: Int = 2

    init {
        loginRegisterResponse = LoginRegisterResponse()
    }

    companion object{
        var shared: GenericUserModel =GenericUserModel()
    }
}
