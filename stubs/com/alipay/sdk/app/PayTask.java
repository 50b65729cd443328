/*
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt): every payment answers unpaid
 * (resultStatus 6001, cancelled) unless a test's own call to answerForTest set the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={payment cancelled};result={}";

    private static String nextAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw answer (e.g. "resultStatus={9000};memo={};result={...}") the next pay() returns. */
    public static synchronized void answerForTest(String rawResult) {
        nextAnswer = rawResult;
    }

    /** Returns Alipay's raw answer "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored and no payment screen opens, unlike Alipay's
        // PayTask.
        synchronized (PayTask.class) {
            String answer = nextAnswer;
            nextAnswer = null;
            return answer != null ? answer : UNPAID;
        }
    }
}
