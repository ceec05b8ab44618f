/*
 * Stand-in for the licence service's result type (the maker's licence service is not available
 * here): success, or a failure code with its message.
 */
package com.pelnemex.sdk.model;

public class ActiveResult {
    private final boolean success;
    private final int failCode;
    private final String failMsg;

    public ActiveResult(boolean success, int failCode, String failMsg) {
        this.success = success;
        this.failCode = failCode;
        this.failMsg = failMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFailCode() {
        return failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }
}
