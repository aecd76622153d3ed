// Stand-in for the Feiyu VoIP SDK (com.beltanex): an error code with its detail.
package com.beltanex.sdk;

public class FYError {
    private final int code;
    private final int subCode;
    private final String msg;

    public FYError(int code, int subCode, String msg) {
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "FYError{code=" + code + ", subCode=" + subCode + ", msg=" + msg + "}";
    }
}
