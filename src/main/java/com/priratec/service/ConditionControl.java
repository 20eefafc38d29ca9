/*
 * Keeps one shared instance holding a run time in milliseconds, plus a static flag for whether a
 * BLE Avadin device was found.
 */
package com.priratec.service;

public class ConditionControl {
    public static final String TAG = "[floating]";
    /**
     * Created eagerly, so the null check in getInstance matters only if this field is cleared.
     */
    private static ConditionControl instance = new ConditionControl();
    public static boolean isBleFoundAvadin = false;

    public long runTimeMillis;


    public static synchronized ConditionControl getInstance() {

        if( instance == null )
            instance = new ConditionControl();

        return instance;
    }

    public void setrunTimeMillis(long rTimeMillis){
        runTimeMillis = rTimeMillis;
    }

    public long getrunTimeMillis(){
        return runTimeMillis;
    }
}
