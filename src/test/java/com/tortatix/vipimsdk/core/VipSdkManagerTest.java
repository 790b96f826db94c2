/*
 * Checks the manager's refresh gate by writing its private lastRefreshTime through reflection on
 * the shared instance and reading isRefreshDue after each change.
 */
package com.tortatix.vipimsdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VipSdkManagerTest {

    @Test
    public void refreshDueAfterFiveSecondsOnlyOnceMarked() throws Exception {
        VipSdkManager manager = VipSdkManager.instance;
        Field last = VipSdkManager.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        // With -1 as the last refresh, nothing has been marked yet, so the gate must stay closed.
        last.setLong(manager, -1);
        assertFalse(manager.isRefreshDue());
        manager.markRefreshTime();
        assertFalse(manager.isRefreshDue());
        // Moving the mark 5100 ms back puts it just past the five-second window, so the gate
        // opens.
        last.setLong(manager, System.currentTimeMillis() - 5100);
        assertTrue(manager.isRefreshDue());
    }
}
