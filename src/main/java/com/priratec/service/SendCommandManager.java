/*
 * Holds BatteryEvent objects in first-in, first-out order behind synchronized methods. Each add,
 * and each dequeue that finds an event, posts the timeout runnable again 10 ms later, while
 * clearCommandQueue empties the queue and cancels the pending posts.
 */
package com.priratec.service;

import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;

public class SendCommandManager {

    private static final int COMMAND_QUEUE_TIMEOUT = 10;

    private LinkedList<BatteryEvent> mCommandQueue = new LinkedList<BatteryEvent>();
    private boolean mWaitingCommandResponse;

    private Runnable mQueueTimeout = new Runnable() {
        @Override
        public void run() {
            if(mCommandQueue.isEmpty()) {
            }
        }
    };

    /**
     * Bound to the Looper of the thread that constructs this object, which must have one, and the
     * timeout runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
	

	private static final String TAG = "[floating]";

	public synchronized void clearCommandQueue()
	{
		mHandler.removeCallbacks(mQueueTimeout);
		mCommandQueue.clear();
	}
	private synchronized void dequeCommand() {
		mWaitingCommandResponse = false;
		mHandler.removeCallbacks(mQueueTimeout);
		if(!mCommandQueue.isEmpty()) {
			mCommandQueue.poll();
			mHandler.postDelayed(mQueueTimeout, COMMAND_QUEUE_TIMEOUT);
		}
	}
	
	/**
	 * Returns the oldest event, or null when the queue is empty; removeCallbacks first drops every
	 * pending timeout post, including several posted by repeated adds.
	 */
	public synchronized BatteryEvent dequeCommandBatteryEvent() {
		mWaitingCommandResponse = false;
		mHandler.removeCallbacks(mQueueTimeout);
		if(!mCommandQueue.isEmpty()) {
			BatteryEvent event = mCommandQueue.poll();
			mHandler.postDelayed(mQueueTimeout, COMMAND_QUEUE_TIMEOUT);
			return event;
		}
		else
    		return null;
	}

	public synchronized void addQueue(BatteryEvent event)
	{
		Log.d(TAG, "addQueue()");
		queueWriteCommand(event);
	}

	private synchronized void queueWriteCommand(BatteryEvent event) {
		mCommandQueue.add(event);
		mHandler.postDelayed(mQueueTimeout, COMMAND_QUEUE_TIMEOUT);
	}
}
