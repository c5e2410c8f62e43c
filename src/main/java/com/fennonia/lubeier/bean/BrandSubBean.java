/*
 * Models a two-level reply. Each DataBean names a group and holds a list of BrandThirdDepthVOBean
 * entries, each with an id, a name and a nextDepth string. A caller walks data, then each group's
 * list, and must guard both lists against null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Sub brands and series of a car brand (user/car/selectSubBrandsByParentId).
 */
public class BrandSubBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<BrandThirdDepthVOBean> brandThirdDepthVO;

        public String getName() {
            return name;
        }

        public List<BrandThirdDepthVOBean> getBrandThirdDepthVO() {
            return brandThirdDepthVO;
        }

        public static class BrandThirdDepthVOBean {
            private String id;
            private String name;
            /**
             * Kept as a raw string; no method here interprets it.
             */
            private String nextDepth;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNextDepth() {
                return nextDepth;
            }
        }
    }
}
