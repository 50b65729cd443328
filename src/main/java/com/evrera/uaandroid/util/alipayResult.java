/*
 * Splits Alipay's raw answer on semicolons and keeps the braced values of resultStatus and result.
 * Memo and unknown parts are dropped, and a null answer leaves both fields null.
 */
package com.evrera.uaandroid.util;

/**
 * Reads Alipay's answer: resultStatus={..};memo={..};result={..}
 */
public class alipayResult {
    private String resultStatus;
    private String result;

    public alipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with result.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        // Takes the text between the first key={ and the last }; for example, result={ok} gives
        // ok.
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
