/*
 * Gives screens the consignee name and phone plus the area and detail lines of an order's address;
 * there is no parsing logic here, only fields filled from that JSON.
 */
package com.fennonia.lubeier.bean;

/**
 * Shipping address of an order, parsed from its shippingAddressDetails JSON string.
 */
public class StoreAddressBean {
    private String consigneeName;
    private String consigneePhone;
    private String areaName;
    private String address;

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }
}
