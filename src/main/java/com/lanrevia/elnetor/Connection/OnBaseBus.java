/*
 * Adds to OnEquipment a callback that LElistTask uses to report scanned devices.
 */
package com.lanrevia.elnetor.Connection;

import com.lanrevia.elnetor.Equipment.OnEquipment;

public interface OnBaseBus extends OnEquipment  {

    public void onLElist(BLEdevice blEdevice);
}
