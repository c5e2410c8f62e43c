/*
 * Holds the list of fuel brands, each a pair of gasBrandType and gasBrandName Strings. The list
 * and every value read null until written.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fuel brands (oil/getOilBrands).
 */
public class OilBrandBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gasBrandType;
        private String gasBrandName;

        public String getGasBrandType() {
            return gasBrandType;
        }

        public String getGasBrandName() {
            return gasBrandName;
        }
    }
}
