/*
 * Wraps one DataBean with two parts: an OilStationDOBean describing the station, and a list of
 * OilPriceVOListBean entries, one per oil, each carrying three price strings and a list of
 * GunNosBean entries. A caller reads the station once, then walks the prices and, within each, the
 * gun numbers, checking each level for null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fuel station detail with prices and guns (oil/getOilStationDetail).
 */
public class MyGslDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OilStationDOBean oilStationDO;
        private List<OilPriceVOListBean> oilPriceVOList;

        public OilStationDOBean getOilStationDO() {
            return oilStationDO;
        }

        public List<OilPriceVOListBean> getOilPriceVOList() {
            return oilPriceVOList;
        }

        public static class OilStationDOBean {
            private String gasId;
            private String gasName;
            private String gasLogoBig;
            private String provinceName;
            private String cityName;
            private String gasAddress;
            private String businessHours;
            /**
             * Latitude and longitude are strings, so a caller must parse both before using them as
             * coordinates and must handle text that fails to parse.
             */
            private String gasAddressLatitude;
            private String gasAddressLongitude;

            public String getGasId() {
                return gasId;
            }

            public String getGasName() {
                return gasName;
            }

            public String getGasLogoBig() {
                return gasLogoBig;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getGasAddress() {
                return gasAddress;
            }

            /**
             * Kept as free text; nothing here checks whether the station is open.
             */
            public String getBusinessHours() {
                return businessHours;
            }

            public String getGasAddressLatitude() {
                return gasAddressLatitude;
            }

            public String getGasAddressLongitude() {
                return gasAddressLongitude;
            }
        }

        /**
         * Gun numbers sit inside each price entry, so the list of guns belongs to one entry, not
         * to the whole station.
         */
        public static class OilPriceVOListBean {
            private String oilName;
            private String priceYfq;
            private String priceGun;
            private String priceOfficial;
            private List<GunNosBean> gunNos;

            public String getOilName() {
                return oilName;
            }

            public String getPriceYfq() {
                return priceYfq;
            }

            public String getPriceGun() {
                return priceGun;
            }

            public String getPriceOfficial() {
                return priceOfficial;
            }

            public List<GunNosBean> getGunNos() {
                return gunNos;
            }

            /**
             * Wraps a single string, so a gun number is reached through getGunNo() on each
             * element, not taken directly from the list.
             */
            public static class GunNosBean {
                private String gunNo;

                public String getGunNo() {
                    return gunNo;
                }
            }
        }
    }
}
