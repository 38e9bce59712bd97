package billing;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's pay call (PayTask.payV2), which is not served: there is
 * no Alipay app or account here, so it never pays. It answers as the client does when the user
 * leaves without paying (result status 6001), or 4000 for an empty order string.
 */
public class AlipayStandIn {
    private final Activity activity;

    public AlipayStandIn(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call; answers resultStatus, memo and an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        boolean empty = TextUtils.isEmpty(orderInfo) || activity == null;
        answer.put("resultStatus", empty ? "4000" : "6001");
        answer.put("memo", empty ? "订单信息错误" : "支付未完成");
        answer.put("result", "");
        return answer;
    }
}
