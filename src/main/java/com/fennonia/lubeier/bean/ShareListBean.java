/*
 * Holds one page of goods earnings rows, each a purchased item with its image, name, spec,
 * quantity, pay date and money figures, all kept as server strings.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods earnings (userDetails/queryProductEarnings).
 */
public class ShareListBean {
    /**
     * One entry per earnings row, in the order of the response; callers check for null or empty
     * before drawing a page.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * refundState, num and the money and scale fields are text, so a screen showing or totalling
     * them must parse them itself.
     */
    public static class DataBean {
        private String goodsLogo;
        private String goodsName;
        private String refundState;
        private String num;
        private String skuName;
        private String payDate;
        private String actualMoney;
        private String settlementMoney;
        private String predictMoney;
        private String commissionScale;

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getRefundState() {
            return refundState;
        }

        public String getNum() {
            return num;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getActualMoney() {
            return actualMoney;
        }

        public String getSettlementMoney() {
            return settlementMoney;
        }

        public String getPredictMoney() {
            return predictMoney;
        }

        public String getCommissionScale() {
            return commissionScale;
        }
    }
}
