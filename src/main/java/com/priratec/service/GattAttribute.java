/*
 * Defines the action names and extra key used for GATT event broadcasts, the UUIDs of a BLE
 * service and its characteristics, and a 128-byte size limit.
 */
package com.priratec.service;

public class GattAttribute {

    public final static String ACTION_GATT_CONNECTED           = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE           = "ACTION_DATA_AVAILABLE";
    public final static String ACTION_GATT_RSSI                = "ACTION_GATT_RSSI";
    public final static String EXTRA_DATA                      = "EXTRA_DATA";


    /**
     * Each UUID is built on the Bluetooth base UUID, with the 16-bit ID in the first group, such
     * as ffe4 in 0000ffe4-...; these fields are not final and can be reassigned.
     */
    public static String BLOOD_METTER_BLE_SHIELD_SERVICE_RX = "0000ffe0-0000-1000-8000-00805f9b34fb"; //FFE0
    public static String BLOOD_METTER_BLE_SHIELD_SERVICE_TX = "0000ffe5-0000-1000-8000-00805f9b34fb"; //FFE5
    public static String BLOOD_METTER_BLE_SHIELD_RX = "0000ffe4-0000-1000-8000-00805f9b34fb"; ///FFE4
    public static String BLOOD_METTER_BLE_SHIELD_TX = "0000ffe9-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which is written to
     * turn notifications or indications on.
     */
    public static String BLOOD_METTER_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final int BLE_MAX_BYTE = 128;
}
