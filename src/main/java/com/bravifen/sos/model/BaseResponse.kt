/*
 * Gson-mapped envelope holding a result flag, a message and a list payload of type T; each field
 * is nullable and stays null when its key is absent.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class BaseResponse<T> (
    @SerializedName("responseResult") var responseResult: Boolean? = null,
    @SerializedName("responseMessage") var responseMessage: String? = null,
    @SerializedName("responseData") var responseData: ArrayList<T>? = null
): Serializable
