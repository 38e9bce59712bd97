/*
 * Exercises the login screen: the order of its network and input checks, and a failed then
 * successful login against the test server, after which the credentials are cached and a fresh
 * start skips the login screen. logIn types both fields and clears recorded toasts before
 * clicking, so toast() reads only what that attempt showed.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static void logIn(Activity login, String user, String password) {
        type(login, R.id.account_edt, user);
        type(login, R.id.pwd_edt, password);
        ShadowToast.reset();
        login.findViewById(R.id.ivLogin).performClick();
    }

    @Test
    public void checksRunInOrder() {
        Activity login = startApp();
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, even empty fields fail on the network check first.
        network.setActiveNetworkInfo(null);
        logIn(login, "", "");
        assertEquals("请链接网络", toast());
        network.setActiveNetworkInfo(connected);
        // Each row passes every check before its message and fails exactly that one: phone empty,
        // password empty, phone under 6 digits, password under 6, a 17-character password over 16
        // (16 passes), a 6-digit phone that is not a valid number, then a 6-character password
        // containing "!".
        String[][] rows = {
                {"", "", "请输入手机号码"},
                {"12345", "", "请输入密码"},
                {"12345", "ab!12", "手机号码不能少于6位"},
                {"123456", "ab!12", "密码不能少于6位"},
                {"123456", "ab!1234567890abcd", "密码不能超过16位"},
                {"123456", "ab!1234567890abc", "请输入正确的手机号码"},
                {USER, "ab!123", "密码只能输入字母和数字"}};
        for (String[] row : rows) {
            logIn(login, row[0], row[1]);
            assertEquals(row[0] + "," + row[1], row[2], toast());
        }
        // A second of looper time with no started activity shows no failed check went on to log
        // in.
        idle(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordClearsRightOneLogsInAndIsKept() {
        server.registerUser(USER, PASSWORD);
        Activity login = startApp();
        logIn(login, USER, "abc124");
        waitForToast("用户名或密码错误");
        // The wrong password is cleared from its field.
        assertEquals("", ((TextView) login.findViewById(R.id.pwd_edt)).getText().toString());
        logIn(login, USER, PASSWORD);
        waitFor(login::isFinishing);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(USER, CacheUtils.getUserPassword().getUserName());
        assertEquals(PASSWORD, CacheUtils.getUserPassword().getPassword());
        assertEquals(USER, CacheUtils.getLoginData().getUserName());
        // A fresh start opens MainActivity directly from the cached login.
        assertTrue(startApp() instanceof MainActivity);
    }
}
