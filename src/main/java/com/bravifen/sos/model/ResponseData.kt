/*
 * Gson-mapped tree node: each item may hold nested items of the same type under Children, and
 * parentid points to its parent.
 */
package com.bravifen.sos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ResponseData (
    @SerializedName("Children") var children: ArrayList<ResponseData>?,
    @SerializedName("id") var id: Int?,
    @SerializedName("parentid") var parentid: Int?,
    @SerializedName("cname") var cname: String?,
    @SerializedName("iconurl") var iconurl: String?,
    @SerializedName("imageurl") var imageurl: String?,
    @SerializedName("detay") var detay: String?,
) : Serializable
