/*
 * Groups model names under a yeartype string. data holds one DataBean per group, and each group
 * holds a list of entries carrying only a name. A caller iterates groups and then entries,
 * checking both lists for null, since no setters or defaults exist.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Car models grouped by year (user/car/selectSubBrandsByParentId, last depth).
 */
public class CarModelBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String yeartype;
        private List<BrandFourDepthVODataListBean> brandFourDepthVODataList;

        public String getYeartype() {
            return yeartype;
        }

        public List<BrandFourDepthVODataListBean> getBrandFourDepthVODataList() {
            return brandFourDepthVODataList;
        }

        public static class BrandFourDepthVODataListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
