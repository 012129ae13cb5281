package io.rong.models;

// Stand-in for SdkHttpResult of RongCloud's server SDK (io.rong), which no registry here serves:
// an answer of the IM server's API, its HTTP code and body.

public class SdkHttpResult {

    private final int httpCode;
    private final String result;

    public SdkHttpResult(int httpCode, String result) {
        this.httpCode = httpCode;
        this.result = result;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "{\"code\":\"" + httpCode + "\",\"result\":" + result + "}";
    }
}
