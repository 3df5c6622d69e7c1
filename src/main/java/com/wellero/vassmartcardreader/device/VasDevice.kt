/*
 * Base type that passes a wrapped device and its DeviceType to DeviceImpl.
 */
package com.wellero.vassmartcardreader.device

import com.wellero.vassmartcardreader.DeviceImpl
import com.wellero.vassmartcardreader.DeviceType

abstract class VasDevice<D>(pDevice: D, pDeviceType: DeviceType) : DeviceImpl<D>(pDevice, pDeviceType)
