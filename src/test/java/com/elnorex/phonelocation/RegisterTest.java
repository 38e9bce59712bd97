/*
 * Tests cover the register form, opened from the login screen's right-hand text. The
 * need_sms_verification_code config picks between the plain form and the SMS form. submit fills
 * account, password and confirm, sets the agreement box, clears the toast record, then taps
 * register, so the latest toast always belongs to that tap. The tests check that success closes
 * the screen and the account can log in, that a taken number shows the server's message, that
 * validation messages come in a fixed order on both forms, and how the SMS button counts down.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {
    /**
     * Login body used to ask the server whether an account with this password exists.
     */
    private static final String LOGIN = "{\"userName\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}";

    /** The register screen the login screen opens; sms: the config asks for an SMS code. */
    private Activity openRegister(boolean sms) {
        // The config is set before startApp, so the app sees it when the login screen opens the
        // register screen.
        server.setConfig("need_sms_verification_code", String.valueOf(sms));
        Activity login = startApp();
        login.findViewById(R.id.rightText).performClick();
        return follow(login);
    }

    private static void submit(Activity register, String user, String password, String confirm, boolean agreed) {
        type(register, R.id.account_edt, user);
        type(register, R.id.pwd_edt, password);
        type(register, R.id.con_edt, confirm);
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(agreed);
        // Resetting here means getTextOfLatestToast sees only a toast raised by this tap.
        ShadowToast.reset();
        register.findViewById(R.id.ivRegister).performClick();
    }

    @Test
    public void goodFormRegistersAndCloses() {
        Activity register = openRegister(false);
        submit(register, USER, PASSWORD, PASSWORD, true);
        waitForToast("注册成功!");
        assertTrue(register.isFinishing());
        assertTrue(server.call(null, "login", LOGIN).contains(USER));
    }

    @Test
    public void takenNumberShowsServerMessage() {
        server.registerUser(USER, "other1");
        Activity register = openRegister(false);
        submit(register, USER, PASSWORD, PASSWORD, true);
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void checksRunInOrderOnBothScreens() {
        // Sixteen letters and digits: the longest password the form accepts.
        String p16 = "abc123abc123abc1";
        // Each row is account, SMS code, password, confirm and expected toast. A row passes every
        // earlier check and fails one, so the rows pin the order of checks. For example, row
        // five's password "ab!12" is 5 characters long and holds a symbol, and its account "12345"
        // is malformed, yet the too-short message must win.
        String[][] rows = {
                {"", "", "", "", "请输入手机号码"},
                {"12345", "", "", "", "请输入短信验证码"},
                {"12345", "1", "", "", "请输入密码"},
                {"12345", "1", "ab!12", "", "请再次输入密码"},
                {"12345", "1", "ab!12", "x", "密码不能少于6位"},
                {"12345", "1", "ab!1234567890abcd", "x", "密码不能超过16位"},
                {"12345", "1", "ab!1234567890abc", "x", "确认密码不能少于6位"},
                {"12345", "1", "ab!1234567890abc", "12345678901234567", "密码不能超过16位"},
                {"12345", "1", "ab!1234567890abc", "abc12$", "请输入正确的手机号码"},
                {USER, "1", "ab!1234567890abc", "abc12$", "密码只能输入字母和数字"},
                {USER, "1", p16, "abc12$", "确认密码只能输入字母和数字"},
                {USER, "1", p16, "abc123", "两次输入的密码不一致"},
                {USER, "1", p16, p16, "请同意《用户协议》和《隐私政策》"}};
        for (boolean sms : new boolean[]{false, true}) {
            Activity register = openRegister(sms);
            for (String[] row : rows) {
                // The code field exists only on the SMS form.
                if (sms) type(register, R.id.etSmsCode, row[1]);
                submit(register, row[0], row[2], row[3], false);
                // The plain form has no SMS check, so that row falls through to the next check,
                // the password prompt.
                String shown = !sms && row[4].equals("请输入短信验证码") ? "请输入密码" : row[4];
                // The joined row is the failure message, so a mismatch shows which row failed.
                assertEquals(String.join(",", row), shown, ShadowToast.getTextOfLatestToast());
            }
            // The agreement box is never ticked, so nothing may register. Idling shows the screen
            // stays open.
            idle(1000);
            assertFalse(register.isFinishing());
        }
        // No row reached the server, so login with these details still fails.
        assertTrue(server.call(null, "login", LOGIN).contains("用户名或密码错误"));
    }

    @Test
    public void smsCodeCountsDownAndRegisters() {
        Activity register = openRegister(true);
        TextView send = register.findViewById(R.id.tvGetSmsCode);
        // Ten digits is rejected locally before any code is requested.
        type(register, R.id.account_edt, "1380000000");
        send.performClick();
        assertEquals("请输入正确的手机号码", toast());
        type(register, R.id.account_edt, USER);
        send.performClick();
        waitForToast("验证码已发送");
        // The countdown starts at 90 s and may already read 89 s when checked.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(90|89)s"));
        assertFalse(send.isClickable());
        // After 60 s it reads 30 or 29. After 90 s in all, the button shows the retry text and is
        // clickable again.
        idle(60_000);
        assertTrue(send.getText().toString(), send.getText().toString().matches("(30|29)s"));
        idle(30_000);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isClickable());
        String code = server.lastSmsCode(USER);
        // The chosen wrong code is sure to differ from the one the server sent.
        type(register, R.id.etSmsCode, code.equals("000000") ? "000001" : "000000");
        submit(register, USER, PASSWORD, PASSWORD, true);
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        type(register, R.id.etSmsCode, code);
        submit(register, USER, PASSWORD, PASSWORD, true);
        waitForToast("注册成功!");
        assertTrue(register.isFinishing());
    }
}
