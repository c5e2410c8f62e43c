/*
 * Groups brand entries under an initial. Each DataBean holds an initial string and a list of
 * BrandInfoVOListBean entries with an id, a name, a logo and nextDepth. Nothing here sorts the
 * groups, so a caller sees them in the order received and checks each list for null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Car brands by initial (user/car/selectAllBrands).
 */
public class CrBrandBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String initial;
        private List<BrandInfoVOListBean> brandInfoVOList;

        public String getInitial() {
            return initial;
        }

        public List<BrandInfoVOListBean> getBrandInfoVOList() {
            return brandInfoVOList;
        }

        public static class BrandInfoVOListBean {
            private String id;
            private String name;
            private String logo;
            /**
             * Stored raw; nothing in this class reads it.
             */
            private String nextDepth;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getNextDepth() {
                return nextDepth;
            }
        }
    }
}
