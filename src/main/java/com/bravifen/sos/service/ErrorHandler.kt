package com.bravifen.sos.service

import okhttp3.ResponseBody

import org.json.JSONObject

class ErrorHandler(errorData: ResponseBody) {
    var obj:JSONObject?=null

    init {
        var errorData = errorData.string()
        if (errorData.length>0){
            obj = JSONObject(errorData)
        }else{
            obj = null
        }
    }
}
