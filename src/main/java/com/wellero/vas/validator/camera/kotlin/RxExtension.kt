/*
 * Emit through an ObservableEmitter only while it is not disposed, so a value, completion or error
 * that arrives after disposal is dropped.
 */
package com.wellero.vas.validator.camera.kotlin

import io.reactivex.ObservableEmitter

fun <T : Any> ObservableEmitter<T>.onNext2(pValue: T){
    if (!isDisposed){
        onNext(pValue)
    }
}

fun <T> ObservableEmitter<T>.onComplete2(){
    if (!isDisposed){
        onComplete()
    }
}

fun <T> ObservableEmitter<T>.onError2(pThrowable: Throwable){
    if (!isDisposed){
        onError(pThrowable)
    }
}
