/*
 * Connection lifecycle of a reader device: two in-between states lie between Connected and
 * Disconnected.
 */
package com.wellero.vassmartcardreader

enum class DeviceState {
    Connecting,
    Connected,
    Disconnecting,
    Disconnected
}
