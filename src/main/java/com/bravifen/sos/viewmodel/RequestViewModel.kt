package com.bravifen.sos.viewmodel

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.default(initialValue: T) = apply { setValue(initialValue) }
