/*
 * Starts payment of an order already created on the server, through WeChat or Alipay depending on
 * its pay type. The screen supplies the WeChat api and itself through the setters; pay is then
 * called off the main thread, and every path ends in exactly one PayEvent carrying whether the
 * channel took the order, the order number and a message if it could not. Whether money moved is
 * left to a server check the screen runs after the event.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.ToastUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import billing.AlipayStandIn;
import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Hands a created order to its pay channel: WeChat through the WeChat SDK (the screen's IWXAPI),
 * Alipay through the Alipay client. Whether an order is paid is decided by
 * the server alone, so once the channel has had the order a PayEvent tells the screen to ask the
 * server for its status; a channel that cannot take the order posts a failed PayEvent saying why.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    /** Alipay's result status of a completed payment. */
    private static final String ALIPAY_PAID = "9000";

    /**
     * Volatile because the setters run on the main thread while pay reads these fields from a
     * background thread.
     */
    private volatile IWXAPI api;
    private volatile Activity activity;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    /** The screen paying; null once it is closed. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Call off the main thread (the Alipay client blocks until the user is done). */
    public void pay(OrderVO order) {
        // Any pay type other than WXPAY_APP is sent to Alipay.
        if (order.getPayType() == PayTypeEnum.WXPAY_APP) {
            payWithWeChat(order);
        } else {
            payWithAlipay(order);
        }
    }

    private void payWithWeChat(OrderVO order) {
        // Read once into a local, so a concurrent setApi cannot change the api between the check
        // and sendReq.
        IWXAPI wxApi = api;
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            post(false, order, "未安装微信，无法使用微信支付");
            return;
        }
        // Missing keys leave the matching PayReq fields null, and sendReq then decides whether the
        // request can be sent.
        Map<String, String> info = order.getPayInfo();
        PayReq req = new PayReq();
        req.appId = info.get("appId");
        req.partnerId = info.get("partnerId");
        req.prepayId = info.get("prepayId");
        req.nonceStr = info.get("nonceStr");
        req.timeStamp = info.get("timeStamp");
        req.packageValue = info.get("packageValue");
        req.sign = info.get("sign");
        // A false result from sendReq means the request never reached WeChat, so a failed event is
        // posted instead of a status check.
        if (!wxApi.sendReq(req)) {
            post(false, order, "微信支付启动失败");
            return;
        }
        post(true, order, null);
    }

    private void payWithAlipay(OrderVO order) {
        // Read once into a local, because setActivity(null) may run on the main thread while this
        // is running.
        Activity payingActivity = activity;
        if (payingActivity == null) {
            post(false, order, "支付已取消");
            return;
        }
        Map<String, String> result = new AlipayStandIn(payingActivity).payV2(order.getPayInfo().get("orderString"), true);
        // Any status other than the paid one only gets a toast, shown on the main thread since
        // this runs in the background; the memo is shown, or a generic not-finished text when
        // there is none.
        if (!ALIPAY_PAID.equals(result.get("resultStatus"))) {
            String memo = result.get("memo");
            AppExecutors.runOnMain(() -> ToastUtils2.show("支付宝：" + (memo == null ? "支付未完成" : memo)));
        }
        // Posted as handed over even for an unpaid status, because only the server's order status
        // counts as the result.
        post(true, order, null);
    }

    private static void post(boolean handedOver, OrderVO order, String message) {
        // The order number lets the screen ask the server about this exact order.
        EventBus.getDefault().post(new PayEvent(handedOver, order.getOrderNo(), message));
    }
}
