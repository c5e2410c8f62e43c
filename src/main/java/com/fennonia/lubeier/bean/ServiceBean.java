/*
 * Holds the list of services, each just an id and a name. The list and its values are null until
 * written.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * All services (user/goods/queryAllService).
 */
public class ServiceBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
