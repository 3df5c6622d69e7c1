package com.wellero.vassmartcardreader.utils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds one value; a new subscriber gets the current value first, then every change.
 */
class ColdObservable<T> {

    private val mSubject = BehaviorSubject.create<T>()

    var value: T? = null
        set(pValue) {
            field = pValue
            notifyObservers()
        }

    val observable: Observable<T>
        get() = mSubject

    fun notifyObservers() {
        value?.let { mSubject.onNext(it) }
    }
}
