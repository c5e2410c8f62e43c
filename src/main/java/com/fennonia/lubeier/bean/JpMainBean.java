/*
 * Models a two-level reply. data holds category entries, each with an id, a name, an image and a
 * list of FineGoodsListBean items that carry their own id, name, head image and price string. A
 * caller goes through categories in the order received, then each category's goods, checking each
 * nested list for null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fine goods home: categories with their goods (user/fine/queryFineHomePage).
 */
public class JpMainBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String img;
        private List<FineGoodsListBean> fineGoodsList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public List<FineGoodsListBean> getFineGoodsList() {
            return fineGoodsList;
        }

        public static class FineGoodsListBean {
            private String id;
            private String name;
            private String headImg;
            /**
             * Held as text, not a number, so any price math needs parsing first.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
