/*
 * Gson-mapped pair of a language id and its name, both nullable.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LanguageResponse (
    @SerializedName("id") val id : Int?,
    @SerializedName("language") val language : String?
): Serializable
