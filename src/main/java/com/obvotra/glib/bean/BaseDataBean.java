package com.obvotra.glib.bean;

/**
 * Response envelope {code, msg, data}; only code and msg are read here.
 */
public class BaseDataBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
