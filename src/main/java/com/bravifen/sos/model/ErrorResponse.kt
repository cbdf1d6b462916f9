/*
 * Gson-mapped body carrying a nullable error string under the error key.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("error")  var error: String?
)
