/*
 * Wraps a list of station entries, each with an id, a name, an address, a small logo, a distance,
 * an oil name and two price strings. All values are text, so a caller comparing prices or sorting
 * by distance must parse them first and handle null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fuel stations (oil/getOilStations).
 */
public class GslListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gasId;
        private String gasName;
        private String gasAddress;
        private String gasLogoSmall;
        private String distance;
        private String oilName;
        /**
         * Kept beside priceOfficial as a second price string; nothing here relates the two.
         */
        private String priceYfq;
        private String priceOfficial;

        public String getGasId() {
            return gasId;
        }

        public String getGasName() {
            return gasName;
        }

        public String getGasAddress() {
            return gasAddress;
        }

        public String getGasLogoSmall() {
            return gasLogoSmall;
        }

        public String getDistance() {
            return distance;
        }

        public String getOilName() {
            return oilName;
        }

        public String getPriceYfq() {
            return priceYfq;
        }

        public String getPriceOfficial() {
            return priceOfficial;
        }
    }
}
