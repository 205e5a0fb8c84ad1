/*
 * Gson target for the refuel-record reply. BaseBean supplies the success flag and message that the
 * activity reads, and Result holds a JiaYouJiLuResult with the total fuel figure and the page's
 * list of records. The field names follow the reply's JSON keys, since new Gson() maps fields by
 * name and no names are overridden here.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class JiaYouJiLuBean extends BaseBean {
    /**
     * Left null when the reply has no Result key; the activity then fails inside its try block and
     * reports a data format error.
     */
    private JiaYouJiLuResult Result;

    public JiaYouJiLuResult getResult() {
        return Result;
    }

    public void setResult(JiaYouJiLuResult result) {
        Result = result;
    }



    /**
     * The inner Result object of the reply: a total to show above the list and the rows for the
     * requested page.
     */
    public class JiaYouJiLuResult{
        /**
         * Kept as a string and passed straight to setText, so no number parsing or formatting
         * happens.
         */
        String TotalGasNum;
        /**
         * Rows for one page only; the activity replaces or appends them depending on the page
         * requested.
         */
        List<JiaYouJiLuResultBean> Result;

        public String getTotalGasNum() {
            return TotalGasNum;
        }

        public void setTotalGasNum(String totalGasNum) {
            TotalGasNum = totalGasNum;
        }

        public List<JiaYouJiLuResultBean> getResult() {
            return Result;
        }

        public void setResult(List<JiaYouJiLuResultBean> result) {
            Result = result;
        }
    }


    /**
     * One refuel record, with every value kept as the string the server sent, so quantity, price
     * and amount are not parsed or checked here.
     */
    public class JiaYouJiLuResultBean {
        String PlusGasId;   //id
        String PlusGasCar;   //加油车辆
        String PlusGasPeople;   //加油人
        String GasType;         //油类
        String PlusGasNum;      //加油量
        String GasPrice;        //油价
        String PlusGasMoney;    //加油金额
        String PlusGasDate;     //加油时间

        public String getPlusGasId() {
            return PlusGasId;
        }

        public void setPlusGasId(String plusGasId) {
            PlusGasId = plusGasId;
        }

        public String getPlusGasCar() {
            return PlusGasCar;
        }

        public void setPlusGasCar(String plusGasCar) {
            PlusGasCar = plusGasCar;
        }

        public String getPlusGasPeople() {
            return PlusGasPeople;
        }

        public void setPlusGasPeople(String plusGasPeople) {
            PlusGasPeople = plusGasPeople;
        }

        public String getGasType() {
            return GasType;
        }

        public void setGasType(String gasType) {
            GasType = gasType;
        }

        public String getPlusGasNum() {
            return PlusGasNum;
        }

        public void setPlusGasNum(String plusGasNum) {
            PlusGasNum = plusGasNum;
        }

        public String getGasPrice() {
            return GasPrice;
        }

        public void setGasPrice(String gasPrice) {
            GasPrice = gasPrice;
        }

        public String getPlusGasMoney() {
            return PlusGasMoney;
        }

        public void setPlusGasMoney(String plusGasMoney) {
            PlusGasMoney = plusGasMoney;
        }

        public String getPlusGasDate() {
            return PlusGasDate;
        }

        public void setPlusGasDate(String plusGasDate) {
            PlusGasDate = plusGasDate;
        }
    }
}
