/*
 * Reuses AddressListBean.DataBean, so the single address has the same fields as the list entries.
 */
package com.fennonia.lubeier.bean;

/**
 * Default address (user/order/getDefaultAddress).
 */
public class DefaultAddBean {
    private AddressListBean.DataBean data;

    public AddressListBean.DataBean getData() {
        return data;
    }
}
