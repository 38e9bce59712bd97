/*
 * Opens feedback from the settings tab of a logged-in user and checks its form: a good submission
 * clears both fields once the thanks toast comes, and each bad field stops the submission with its
 * own toast.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FeedbackTest extends AppTestBase {

    private FeedbackActivity openFeedback() {
        Activity main = loginAsUser();
        main.findViewById(R.id.tabSetting).performClick();
        idle(0);
        main.findViewById(R.id.tvFeedback).performClick();
        return (FeedbackActivity) follow(main);
    }

    private static String submit(Activity feedback, String phone, String content) {
        ((TextView) feedback.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) feedback.findViewById(R.id.etContent)).setText(content);
        feedback.findViewById(R.id.rightText).performClick();
        // The checks' toasts are already shown when the click returns, while the thanks toast
        // comes later and needs waitForToast.
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static String field(Activity feedback, int id) {
        return ((TextView) feedback.findViewById(id)).getText().toString();
    }

    @Test
    public void goodFeedbackClearsFieldsAndThanks() {
        FeedbackActivity feedback = openFeedback();
        submit(feedback, "13712345678", "地图加载慢");
        waitForToast("感谢您的意见！");
        assertEquals("", field(feedback, R.id.etPhone));
        assertEquals("", field(feedback, R.id.etContent));
    }

    @Test
    public void eachMissingOrBadFieldStopsWithItsMessage() {
        FeedbackActivity feedback = openFeedback();
        // Spaces count as empty, and ten digits are not a valid number.
        assertEquals("请输入你的手机号码", submit(feedback, "  ", "地图加载慢"));
        assertEquals("请输入正确的手机号码", submit(feedback, "1371234567", "地图加载慢"));
        assertEquals("请输入你的意见描述", submit(feedback, "13712345678", "  "));
        // A second later the last check's toast is still the latest and the phone is kept, so a
        // failed check starts nothing that answers with another toast.
        idle(1000);
        assertEquals("请输入你的意见描述", toast());
        assertEquals("13712345678", field(feedback, R.id.etPhone));
    }
}
