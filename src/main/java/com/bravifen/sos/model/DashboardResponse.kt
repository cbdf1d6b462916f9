/*
 * Gson-mapped item holding an id and an image URL read from the imageUrl key.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DashboardResponse (
    @SerializedName("id") val id : Int?,
    @SerializedName("imageUrl") val imageURL : String?
) : Serializable
