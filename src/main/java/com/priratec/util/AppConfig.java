/*
 * Package-wide static switches; releaseLog decides whether LOG writes anything.
 */
package com.priratec.util;

class AppConfig {

    public static boolean isChargingYn = true;
    public static boolean releaseLog = false;

}
