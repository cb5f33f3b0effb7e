/*
 * Shape of the nearby goods-task list. Each entry pairs a task summary (number, time and address)
 * with the task's distance from the current position.
 */
package cn.selvafen.carnavi.entity;

import java.util.List;

/**
 * 附近的物资任务列表
 */
public class GoodsList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private MasksBean masks;
        /** 与当前位置的距离，公里 */
        private double beSavedDistance;

        public MasksBean getMasks() {
            return masks;
        }

        public double getBeSavedDistance() {
            return beSavedDistance;
        }

        public static class MasksBean {
            private int mid;
            private String time;
            private String address;

            /**
             * An int here, while UIHelper.showGoodsDateilActivity takes the number as a String, so
             * callers convert it, for example with CheckUtil.stringValue.
             */
            public int getMid() {
                return mid;
            }

            public String getTime() {
                return time;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
