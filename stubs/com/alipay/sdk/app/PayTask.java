// Stand-in for the Alipay payment SDK's PayTask. There is no payment service here, so every payment
// answers unpaid (resultStatus "6001"); only a test may make it answer paid, through setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes payV2 answer paid. The app never calls this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers resultStatus, result and memo. Called off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (paidForTest) {
            answer.put("resultStatus", "9000");
            answer.put("result", "paid: " + orderInfo);
            answer.put("memo", "支付成功");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "支付未完成");
        }
        return answer;
    }
}
