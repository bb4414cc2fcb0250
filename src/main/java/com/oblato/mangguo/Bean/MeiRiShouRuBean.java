/*
 * Response model with status, notice and an info part. That part holds income and incomePrev as
 * strings, a flat reward list of counts, and rewardInDay, whose entries each wrap their own list
 * of RewardBean.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class MeiRiShouRuBean {
    private int status;
    private String notice;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String income;
        private String incomePrev;
        private List<RewardBean> reward;
        private List<RewardInDayBean> rewardInDay;

        public String getIncome() {
            return income;
        }

        public String getIncomePrev() {
            return incomePrev;
        }

        public List<RewardBean> getReward() {
            return reward;
        }

        public List<RewardInDayBean> getRewardInDay() {
            return rewardInDay;
        }

        public static class RewardBean {
            private int num;

            public int getNum() {
                return num;
            }
        }

        /**
         * Here num is a list, not an int as in RewardBean, so a single count sits two levels down.
         * For example, getRewardInDay().get(0).getNum().get(2).getNum() gives the third count of
         * the first entry.
         */
        public static class RewardInDayBean {
            private List<RewardBean> num;

            public List<RewardBean> getNum() {
                return num;
            }
        }
    }
}
