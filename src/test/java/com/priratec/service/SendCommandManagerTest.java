/*
 * Checks SendCommandManager's battery-event queue: events come out in the order they were added,
 * an empty queue yields null, and clearCommandQueue drops anything pending.
 */
package com.priratec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendCommandManagerTest {

    @Test
    public void queueHandsEventsOutOldestFirstAndClears() {
        SendCommandManager manager = new SendCommandManager();
        assertNull(manager.dequeCommandBatteryEvent());
        // The first constructor argument is read back as mcommand and the second as mtime.
        manager.addQueue(new BatteryEvent(1, 10));
        manager.addQueue(new BatteryEvent(0, 20));
        assertEquals(1, manager.dequeCommandBatteryEvent().mcommand);
        // The second dequeue returns the event added second (time 20), which shows the order is
        // oldest first.
        assertEquals(20, manager.dequeCommandBatteryEvent().mtime);
        assertNull(manager.dequeCommandBatteryEvent());

        manager.addQueue(new BatteryEvent(1, 30));
        // Clearing right after an add leaves nothing to dequeue.
        manager.clearCommandQueue();
        assertNull(manager.dequeCommandBatteryEvent());
    }
}
