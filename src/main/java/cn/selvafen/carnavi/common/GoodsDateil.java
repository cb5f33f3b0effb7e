/*
 * Shape of a goods task detail: data holds masks, the task's requester, phone, time, address and
 * coordinates, and needsList, the goods it needs. The classes declare no setters or constructors,
 * so their fields can only be filled by reflective parsing such as Gson's, which matches each
 * field to a JSON key by exact name; renaming a field leaves it null.
 */
package cn.selvafen.carnavi.common;

import java.util.List;

/**
 * 物资任务详情：任务与所需物资
 */
public class GoodsDateil {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MasksBean masks;
        /**
         * GoodsAdapter uses this list as its rows; when the JSON has no such key it stays null,
         * which the adapter's getCount treats as an empty list.
         */
        private List<NeedsListBean> needsList;

        public MasksBean getMasks() {
            return masks;
        }

        public List<NeedsListBean> getNeedsList() {
            return needsList;
        }

        public static class MasksBean {
            private String goodsasker;
            private String phone;
            private String time;
            private String address;
            /** 经度 */
            private String x;
            /** 纬度 */
            private String y;

            public String getGoodsasker() {
                return goodsasker;
            }

            public String getPhone() {
                return phone;
            }

            public String getTime() {
                return time;
            }

            public String getAddress() {
                return address;
            }

            /**
             * Coordinates stay as strings here, so a caller must parse them to doubles before
             * passing them to NaviRoundUtil.routeplanToNavi.
             */
            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }
        }

        public static class NeedsListBean {
            private String goodsname;
            private String goodsnum;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodsnum() {
                return goodsnum;
            }
        }
    }
}
