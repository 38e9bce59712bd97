/*
 * Exercises the VIP payment screen: the product grid, which pay buttons the server config shows,
 * order creation and payment sync, and the outcome when offline, refused, closed or unable to
 * load. Orders and config live on the test server, which a test can mark paid, stop or restart;
 * VIP status is read back through the dialog of the track screen's button.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.TrackActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

    /**
     * Reaches the pay screen through the settings tab's VIP entry after logging in.
     */
    private PayActivity openPay() {
        Activity main = loginAsUser();
        main.findViewById(R.id.tabSetting).performClick();
        idle(0);
        main.findViewById(R.id.tvVip).performClick();
        return (PayActivity) follow(main);
    }

    private static RecyclerView grid(Activity pay) {
        return pay.findViewById(R.id.recycler);
    }

    /** Which rows show the selection badge, e.g. "100". */
    private static String checked(RecyclerView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.append(grid.getChildAt(i).findViewById(R.id.ivHot).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return out.toString();
    }

    /**
     * Opens the track screen and clicks its track button; the dialog text tells a VIP from a
     * non-VIP user.
     */
    private String trackButtonDialog() {
        TrackActivity track = launch(TrackActivity.class, null);
        track.findViewById(R.id.tvTrack).performClick();
        return dialogTexts(dialog());
    }

    @Test
    public void paidAlipayOrderUnlocksVip() {
        PayActivity pay = openPay();
        // Products load asynchronously; three rows, the first selected by default, and with no
        // wxappId configured only Alipay is shown.
        waitFor(() -> grid(pay).getChildCount() == 3);
        assertEquals("19.9|元|1个月|68|元|1年|98|元|永久会员", texts(grid(pay)));
        assertEquals("100", checked(grid(pay)));
        assertEquals(View.GONE, pay.findViewById(R.id.btnWxPay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnAlipay).getVisibility());
        // Selecting the second row moves the badge to it.
        grid(pay).getChildAt(1).performClick();
        idle(0);
        assertEquals("010", checked(grid(pay)));

        // Alipay cannot finish here, yet an order for the selected product 2 exists on the server
        // and the screen moves on to payment sync.
        pay.findViewById(R.id.btnAlipay).performClick();
        waitForToast("支付宝：支付未完成");
        String orderNo = server.lastOrderNo(USER);
        assertTrue(server.call(USER, "orderStatus", "{\"orderNo\":\"" + orderNo + "\"}").contains("\"productId\":2"));
        waitFor(() -> dialog().isShowing() && dialogTexts(dialog()).contains("正在同步支付数据"));
        // Until the order is paid the user is still limited.
        assertTrue(trackButtonDialog().contains("非VIP用户使用线路追踪功能受限"));

        // Once the server marks it paid, the sync reports VIP success and the track screen offers
        // route tracking.
        assertTrue(server.markOrderPaid(orderNo));
        waitFor(() -> dialog().isShowing() && dialogTexts(dialog()).contains("开通VIP成功"));
        assertTrue(trackButtonDialog().contains("是否开启路线追踪"));
    }

    @Test
    public void payButtonsFollowConfigAndWeChatNeedsItsApp() {
        // A wxappId shows the WeChat button and disableAlipay hides Alipay; the order is created
        // before the missing WeChat app is reported.
        server.setConfig("wxappId", "wx0123456789");
        server.setConfig("disableAlipay", "true");
        PayActivity pay = openPay();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnWxPay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.btnAlipay).getVisibility());
        waitFor(() -> grid(pay).getChildCount() == 3);
        pay.findViewById(R.id.btnWxPay).performClick();
        waitForToast("未安装微信，无法使用微信支付");
        assertNotNull(server.lastOrderNo(USER));
    }

    @Test
    public void offlineRefusedOrClosedOrderIsReported() {
        // The -1 order timeout is what makes the final order end as a closed trade.
        server.setOrderTimeout(-1);
        PayActivity pay = openPay();
        waitFor(() -> grid(pay).getChildCount() == 3);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Offline, the click only shows a toast.
        shadowOf(net).setActiveNetworkInfo(null);
        pay.findViewById(R.id.btnAlipay).performClick();
        assertEquals("请连接网络", toast());
        shadowOf(net).setActiveNetworkInfo(online);
        // disableAlipay set after the screen opened still refuses the click and creates no order,
        // so the config is read per click.
        server.setConfig("disableAlipay", "true");
        pay.findViewById(R.id.btnAlipay).performClick();
        waitForToast("暂不支持支付宝支付");
        assertNull(server.lastOrderNo(USER));
        server.setConfig("disableAlipay", "false");
        pay.findViewById(R.id.btnAlipay).performClick();
        waitFor(() -> dialog().isShowing() && dialogTexts(dialog()).contains("交易已关闭"));
        // Confirming the closed-trade dialog finishes the pay screen.
        dialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void failedProductLoadOffersRetry() {
        loginAsUser();
        // Stopping the server after login makes the product load fail into a retry dialog.
        server.stop();
        PayActivity pay = launch(PayActivity.class, null);
        waitFor(() -> dialog().isShowing() && dialogTexts(dialog()).contains("商品数据初始化失败，请重试！"));
        assertTrue(dialogTexts(dialog()).contains("重试"));
        // The restarted server has no users, so the user is registered again; the retry then loads
        // three rows with the first selected.
        server = AppServer.start();
        server.registerUser(USER, PASSWORD);
        dialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> grid(pay).getChildCount() == 3);
        assertEquals("100", checked(grid(pay)));
    }
}
