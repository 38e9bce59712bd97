package com.elnorex.phonelocation.bean.eventbus;

/**
 * An SOS message arrived, so any SOS list is refreshed.
 */
public class PushRequestSosListEvent {
}
