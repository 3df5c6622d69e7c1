/*
 * Wraps emitter signals so each one is delivered only while the emitter is not disposed, and is
 * otherwise dropped silently.
 */
package com.wellero.vas.camera.kotlin

import io.reactivex.ObservableEmitter

fun <T : Any> ObservableEmitter<T>.onNext2(pValue: T) {
    if (!this.isDisposed) {
        this.onNext(pValue)
    }
}

fun <T> ObservableEmitter<T>.onComplete2() {
    if (!this.isDisposed) {
        this.onComplete()
    }
}

fun <T> ObservableEmitter<T>.onError2(pThrowable: Throwable) {
    if (!this.isDisposed) {
        this.onError(pThrowable)
    }
}
