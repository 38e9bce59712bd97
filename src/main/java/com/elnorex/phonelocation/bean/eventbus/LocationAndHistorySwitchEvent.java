/*
 * Immutable; any type other than 0, including negatives, selects the track tab.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Asks LocationAndHistoryActivity to show a tab: 0 the position, any other the track.
 */
public class LocationAndHistorySwitchEvent {
    private final int type;

    public LocationAndHistorySwitchEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
