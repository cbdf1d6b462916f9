/*
 * Subscribes an Observable with the work on a new thread and the callbacks on Android's main
 * thread, so the handlers can touch the UI. Every failure reaches onErrorData as an ErrorResponse,
 * whether the server answered with an error status or no answer came at all. The returned
 * Disposable lets the caller cancel.
 */
package com.bravifen.sos.service

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.bravifen.sos.model.ErrorResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

fun <T> Observable<T>.privateSubscribe(
    onNextData: ((T) -> Unit),
    onErrorData: ((ErrorResponse) -> Unit),
    onCompleteData: (() -> Unit)? = null
): Disposable {
    return this.subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : DisposableObserver<T>() {
            override fun onNext(t: T) {
                onNextData(t)
            }

            override fun onError(e: Throwable) {
                if (e is HttpException) {
                    val response = e.response()
                    val body = response?.errorBody()!!
                    var errorResponse = ErrorHandler(body).obj
                    // The JSON read by ErrorHandler is turned back into text and parsed again with
                    // Gson, so it can be mapped onto ErrorResponse; a null object prints as null,
                    // which Gson reads as no value.
                    var jsonData = Gson().fromJson(errorResponse.toString(), JsonElement::class.java)
                    var errorRespData = Gson().fromJson(jsonData, ErrorResponse::class.java)
                    // An empty body, or one that is no JSON, gives an ErrorResponse without error.
                    onErrorData(errorRespData ?: ErrorResponse(null))
                } else {
                    // No answer at all (a time-out, no connection): the caller hears of it too.
                    onErrorData(ErrorResponse(e.message))
                }
            }

            override fun onComplete() {
                onCompleteData?.invoke()
            }

        })
}
