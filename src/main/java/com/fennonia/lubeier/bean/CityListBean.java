/*
 * Maps one top-level record with a code, a name and a list of CityBean entries. Each CityBean
 * holds its own code, name, firstChar and list of AreaBean entries, giving a three-level tree.
 * Unlike the response wrappers here it has no data field, so one instance stands for one province
 * entry.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * One province of assets/pca-code.json: province -> city -> area.
 */
public class CityListBean {
    private String code;
    private String name;
    private List<CityBean> city;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String code;
        private String name;
        private String firstChar;
        private List<AreaBean> area;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getFirstChar() {
            return firstChar;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        /**
         * The only level with setters, so area entries alone can be built or changed after
         * parsing.
         */
        public static class AreaBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
