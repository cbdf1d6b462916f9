package com.bravifen.sos.service

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

class ErrorHandler(errorData: ResponseBody) {
    var obj:JSONObject?=null

    init {
        var errorData = errorData.string()
        if (errorData.length>0){
            // A body that is no JSON (an HTML error page) gives null, as an empty one does.
            obj = try { JSONObject(errorData) } catch (e: JSONException) { null }
        }else{
            obj = null
        }
    }
}
