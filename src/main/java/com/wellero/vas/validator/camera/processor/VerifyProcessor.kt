/*
 * A vision processor that also lets a lifecycle owner observe a Boolean verification result.
 */
package com.wellero.vas.validator.camera.processor

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer

import com.wellero.vas.camera.process.IVisionProcessor

interface VerifyProcessor : IVisionProcessor{
    fun observeVerifyData(pLifecycleOwner : LifecycleOwner, pObserver: Observer<Boolean>)
}
