/*
 * Holds the two AID strings that EmvCardDevice accepts in tag 84.
 */
package com.lanrevia.elnetor.devices;

public final class EmvSpecification {

    public static String aidVisa = "A0000000031010";

    public static String aidMaster = "A0000000041010";

}
