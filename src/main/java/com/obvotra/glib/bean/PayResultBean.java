package com.obvotra.glib.bean;

/**
 * WeChat pay result posted on EventBus; code "0" is success.
 */
public class PayResultBean {
    private String code;

    public PayResultBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
