package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Response of the platform service prices (General/get_service_items): data.list holds the items.
 */
public class Price_plat {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Page of service items.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One service: its id and platform price (yuan, as text).
         */
        public static class ListBean {
            private String si_id;
            private String si_platform_price;

            public String getSi_id() {
                return si_id;
            }

            public String getSi_platform_price() {
                return si_platform_price;
            }
        }
    }
}
