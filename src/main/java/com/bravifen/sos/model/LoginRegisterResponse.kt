package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The user as the login, register and forgotten-password calls send and return it; fields missing
 * from the JSON stay null.
 */
data class LoginRegisterResponse (
    @SerializedName("id") var id: Int? = null,
    @SerializedName("nameSurname") var nameSurname: String? = null,
    @SerializedName("country") var country: String? = null,
    @SerializedName("degree") var degree: String? = null,
    @SerializedName("passwd") var passwd: String? = null,
    @SerializedName("phoneNumberOrEmail") var phoneNumberOrEmail: String? = null,
    @SerializedName("birthDate") var birthDate: String? = null,
    @SerializedName("prefferedCountry") var prefferedCountry: String? = null
): Serializable
