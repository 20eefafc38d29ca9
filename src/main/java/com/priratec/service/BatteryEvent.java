/*
 * Pairs a command code with a time value for SendCommandManager's queue.
 */
package com.priratec.service;

class BatteryEvent{

    int mcommand=0;
    long mtime=0;

    BatteryEvent(int command, long time){
        mcommand=command;
        mtime=time;
    }
}
