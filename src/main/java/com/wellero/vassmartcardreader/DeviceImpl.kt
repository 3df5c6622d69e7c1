/*
 * Stores the wrapped device and its type; subclasses must supply getName.
 */
package com.wellero.vassmartcardreader

abstract class DeviceImpl<D>(private val mDevice: D, protected val mDeviceType: DeviceType) : Device<D> {

    override fun getDeviceType(): DeviceType {
        return mDeviceType
    }

    override fun getDevice(): D {
        return mDevice
    }
}
