/*
 * Models the evaluation-list reply: the status and message from BaseBean, plus a Result list of
 * evaluation records. Each record holds grade text, a date, an id, the evaluator, an integer star
 * count, and table and type strings, each with a plain getter and setter. PingJiaJiLuFragment
 * reads the list and the grade, date, evaluator and star getters to fill its rows.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class PongJiaJiLuBean extends BaseBean {
    /**
     * Result : [{"AppGrade":"","AppraiseDate":"","AppraiseID":"","AppraisePeople":"","AppraiseStars":0,"AppraiseTable":"","AppraiseType":""}]
     */
    private List<PongJiaJiLuResultBean> Result;

    public void setResult(List<PongJiaJiLuResultBean> Result) {
        this.Result = Result;
    }

    /**
     * Returns the stored list itself, so the adapter that receives it shares it with this bean.
     * Returns null when the reply had no Result.
     */
    public List<PongJiaJiLuResultBean> getResult() {
        return Result;
    }

    /**
     * Package-private, so only code in this package, such as the fragment that imports it, can
     * name this type.
     */
    class PongJiaJiLuResultBean {
        /**
         * AppGrade :
         * AppraiseDate :
         * AppraiseID :
         * AppraisePeople :
         * AppraiseStars : 0
         * AppraiseTable :
         * AppraiseType :
         */
        String AppGrade;
        String AppraiseDate;
        String AppraiseID;
        String AppraisePeople;
        /**
         * A primitive, so a record without AppraiseStars keeps 0.
         */
        int AppraiseStars;
        String AppraiseTable;
        String AppraiseType;

        public void setAppGrade(String AppGrade) {
            this.AppGrade = AppGrade;
        }

        public void setAppraiseDate(String AppraiseDate) {
            this.AppraiseDate = AppraiseDate;
        }

        public void setAppraiseID(String AppraiseID) {
            this.AppraiseID = AppraiseID;
        }

        public void setAppraisePeople(String AppraisePeople) {
            this.AppraisePeople = AppraisePeople;
        }

        public void setAppraiseStars(int AppraiseStars) {
            this.AppraiseStars = AppraiseStars;
        }

        public void setAppraiseTable(String AppraiseTable) {
            this.AppraiseTable = AppraiseTable;
        }

        public void setAppraiseType(String AppraiseType) {
            this.AppraiseType = AppraiseType;
        }

        public String getAppGrade() {
            return AppGrade;
        }

        public String getAppraiseDate() {
            return AppraiseDate;
        }

        public String getAppraiseID() {
            return AppraiseID;
        }

        public String getAppraisePeople() {
            return AppraisePeople;
        }

        public int getAppraiseStars() {
            return AppraiseStars;
        }

        public String getAppraiseTable() {
            return AppraiseTable;
        }

        public String getAppraiseType() {
            return AppraiseType;
        }
    }
}
