/*
 * Wraps a platform device of type D together with its device type and an optional name.
 */
package com.wellero.vassmartcardreader

interface Device<D> {
    fun getDevice(): D
    fun getDeviceType(): DeviceType
    fun getName(): String?
}
