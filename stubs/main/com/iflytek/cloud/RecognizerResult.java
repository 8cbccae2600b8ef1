// Stands in for iFlytek's com.iflytek.cloud.RecognizerResult: one result as the recognizer's JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
