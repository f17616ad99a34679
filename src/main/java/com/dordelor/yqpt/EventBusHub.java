/*
 * Gives every caller the same app-wide EventBus, built once when the class loads.
 */
package com.dordelor.yqpt;

import de.greenrobot.event.EventBus;

public class EventBusHub {

    private static final EventBus APP_EVENT_BUS = EventBus.builder().build();

    public static EventBus getAppEventBus() {
        return APP_EVENT_BUS;
    }
}
