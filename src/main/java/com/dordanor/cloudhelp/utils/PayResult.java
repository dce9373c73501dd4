/*
 * Keeps only resultStatus and result. Both start as "" and stay so for null input or a missing
 * key, and memo or any other key is dropped.
 */
package com.dordanor.cloudhelp.utils;

/**
 * The payment answer, "resultStatus={...};result={...};memo={...}", split into its parts.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // For "resultStatus={A};result={B};memo={C}" the pieces are "resultStatus={A", "result={B"
        // and "memo={C}"; only the last keeps its brace, which the check below strips.
        for (String part : rawResult.split("\\};")) {
            int brace = part.indexOf("={");
            if (brace < 0) {
                continue;
            }
            String key = part.substring(0, brace);
            String value = part.substring(brace + 2);
            if (value.endsWith("}")) {
                value = value.substring(0, value.length() - 1);
            }
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
