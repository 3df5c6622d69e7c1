/*
 * Marker interface with no methods; BaseEquipment implements it.
 */
package com.lanrevia.elnetor.Equipment;

public interface IEquipment {
}
