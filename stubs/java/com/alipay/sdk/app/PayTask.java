// Billing stand-in for Alipay's PayTask: it takes no payment and answers unpaid (6001); only a
// test's own call to setPaidForTest makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};result={" + payInfo + "};memo={}";
        }
        return "resultStatus={6001};result={};memo={unpaid}";
    }
}
