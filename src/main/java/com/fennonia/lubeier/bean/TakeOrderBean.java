/*
 * Returns the result of placing an order: its id, the amount still to pay, and payTrue, which
 * tells the caller whether payment can be skipped.
 */
package com.fennonia.lubeier.bean;

/**
 * Placed order (the take order endpoints).
 * payTrue true means the order is already paid and nothing is left to pay.
 */
public class TakeOrderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String payMoney;
        /**
         * Reads false when the response omits it.
         */
        private boolean payTrue;

        public String getOrderId() {
            return orderId;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public boolean getPayTrue() {
            return payTrue;
        }
    }
}
