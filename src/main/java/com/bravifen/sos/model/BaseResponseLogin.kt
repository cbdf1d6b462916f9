/*
 * The same envelope as BaseResponse, but responseData holds one T object instead of a list; every
 * field defaults to null.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaseResponseLogin<T> (
    @SerializedName("responseResult") var responseResult: Boolean? = null,
    @SerializedName("responseMessage") var responseMessage: String? = null,
    @SerializedName("responseData") var responseData: T? = null
): Serializable
