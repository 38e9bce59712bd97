/*
 * Push JSON arrives on whatever thread calls onMessage. It is parsed there only far enough to read
 * its type, then handed to the main looper. There deliver maps it to a bean with Gson and calls
 * one listener method. The listener list is the only shared state, and every access goes through
 * this object's monitor, because register and unregister run on screen callbacks while top runs at
 * delivery. A screen must be registered when a message is delivered to be chosen; a message that
 * finds no live listener is logged, not queued.
 */
package com.elnorex.phonelocation.util.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns push messages into their beans and shows them. A message is JSON with a "type" (one of
 * the TYPE_ values) and the bean's fields. Every live screen registers as a listener; a message
 * goes, on the main thread, to the most recently registered one that is not finishing (the screen
 * in front), so one message never stacks a dialog on each screen. A friend stopping sharing goes
 * on the EventBus instead, where the screens showing that friend listen.
 */
public class MessageCenter {
    /**
     * These values must equal the type field the sender writes; FriendTest looks for ask_location
     * in a push it reads from the test server.
     */
    public static final String TYPE_FRIEND_REQUEST = "friend_request";
    public static final String TYPE_FRIEND_REQUEST_RESULT = "friend_request_result";
    public static final String TYPE_ASK_LOCATION = "ask_location";
    public static final String TYPE_ASK_LOCATION_REPLY = "ask_location_reply";
    public static final String TYPE_HELP_ME = "help_me";
    public static final String TYPE_SAFE = "safe";
    public static final String TYPE_SET_SHARING_LOCATION = "set_sharing_location";

    private static final String TAG = "MessageCenter";
    private static final MessageCenter INSTANCE = new MessageCenter();

    /**
     * Kept in registration order, so the last entry is the newest screen; AppTestBase clears it by
     * reflection under the name listeners, which a rename would break.
     */
    private final List<MessageListener> listeners = new ArrayList<>();
    private final Gson gson = new Gson();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Removing first means a listener appears at most once, and a repeated registration moves it
     * to the end, making it the newest again.
     */
    public synchronized void register(MessageListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    public synchronized void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Takes one push message; unreadable or unknown messages are logged and dropped. */
    public void onMessage(String json) {
        final String type;
        final JsonObject message;
        try {
            message = JsonParser.parseString(json).getAsJsonObject();
            // A message with no type yields the empty string, which no case matches, so it ends as
            // an unknown type in deliver.
            type = message.has("type") ? message.get("type").getAsString() : "";
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable push message: " + json, e);
            return;
        }
        // Delivery is posted so that listener callbacks, which show dialogs, run on the main
        // thread, and so that top checks isFinishing at that moment rather than when the push
        // arrived.
        new Handler(Looper.getMainLooper()).post(() -> deliver(type, message));
    }

    private void deliver(String type, JsonObject message) {
        // Checked before top, so a sharing change is posted even when no screen is registered.
        if (TYPE_SET_SHARING_LOCATION.equals(type)) {
            EventBus.getDefault().post(gson.fromJson(message, SetSharingLocationMsg.class));
            return;
        }
        MessageListener listener = top();
        if (listener == null) {
            Log.w(TAG, "no screen to show " + type);
            return;
        }
        switch (type) {
            case TYPE_FRIEND_REQUEST:
                listener.onAddFriendRequest(gson.fromJson(message, JPushBean.class));
                break;
            case TYPE_FRIEND_REQUEST_RESULT:
                listener.onFriendRequestResult(gson.fromJson(message, JPushBean.class));
                break;
            case TYPE_ASK_LOCATION:
                listener.onAskForLocation(gson.fromJson(message, RequestAskForFriendLocationMsg.class));
                break;
            case TYPE_ASK_LOCATION_REPLY:
                listener.onAskForLocationReply(gson.fromJson(message, ReplyAskForFriendLocationMsg.class));
                break;
            case TYPE_HELP_ME:
                listener.onHelpMeMsg(gson.fromJson(message, HelpMeMsg.class));
                break;
            case TYPE_SAFE:
                listener.onSafeMsg(gson.fromJson(message, ISafeMsg.class));
                break;
            default:
                Log.w(TAG, "unknown push message type " + type);
        }
    }

    /**
     * Walks from newest to oldest, and a listener that is not an Activity is always taken.
     * Example: with [A, B] and B finishing, A is returned; an empty list gives null.
     */
    private synchronized MessageListener top() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            MessageListener listener = listeners.get(i);
            if (!(listener instanceof Activity) || !((Activity) listener).isFinishing()) {
                return listener;
            }
        }
        return null;
    }

    /** A screen that shows push messages. */
    public interface MessageListener {
        void onAddFriendRequest(JPushBean jPushBean);

        void onFriendRequestResult(JPushBean jPushBean);

        void onAskForLocation(RequestAskForFriendLocationMsg msg);

        void onAskForLocationReply(ReplyAskForFriendLocationMsg msg);

        void onHelpMeMsg(HelpMeMsg helpMeMsg);

        void onSafeMsg(ISafeMsg iSafeMsg);
    }
}
