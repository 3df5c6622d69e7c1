/*
 * Transport a reader device uses: USB, BT2 or BLE.
 */
package com.wellero.vassmartcardreader

enum class DeviceType {
    USB,
    BT2,
    BLE
}
