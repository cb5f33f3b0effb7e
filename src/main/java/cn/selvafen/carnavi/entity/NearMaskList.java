/*
 * Shape of the tasks placed on the map; each entry is Serializable so it can be passed as an
 * intent or bundle extra.
 */
package cn.selvafen.carnavi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地图上附近的救援任务：编号与位置（x 经度，y 纬度）
 */
public class NearMaskList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int mid;
        private double x;
        private double y;

        public int getMid() {
            return mid;
        }

        /**
         * Unlike GoodsDateil, coordinates come as doubles, ready for
         * NaviRoundUtil.routeplanToNavi.
         */
        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
