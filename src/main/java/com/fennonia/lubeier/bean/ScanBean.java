/*
 * Holds the result of a driving licence scan: owner, vin, plate_num and engine_num, all as
 * Strings.
 */
package com.fennonia.lubeier.bean;

/**
 * Driving licence scan (user/car/scan).
 */
public class ScanBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String owner;
        private String vin;
        /**
         * plate_num and engine_num use snake_case, unlike the camelCase elsewhere, and their
         * getters keep that spelling.
         */
        private String plate_num;
        private String engine_num;

        public String getOwner() {
            return owner;
        }

        public String getVin() {
            return vin;
        }

        public String getPlate_num() {
            return plate_num;
        }

        public String getEngine_num() {
            return engine_num;
        }
    }
}
