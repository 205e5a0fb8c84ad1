/*
 * Holds a reply whose Result wraps a single StuInfoBean of string fields, on top of BaseBean,
 * which the other reply beans use for their success flag and message. Values only pass in and out
 * through getters and setters; nothing here computes, converts or checks them.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

public class StuInfoResult extends BaseBean {
    /**
     * Null until setResult is called or a deserializer fills it, so callers must check it before
     * reading any student field.
     */
    private StuInfoBean Result;


    /**
     * Non-static and package-private: each instance belongs to an enclosing StuInfoResult, and
     * only code in this package can name the type.
     */
    class StuInfoBean {
        /**
         * Every value, StuAge included, is kept as the raw String; nothing parses, trims or checks
         * it, and a value that was never set stays null.
         */
        private String StuAddress;
        private String StuAge;
        private String StuBmrq;
        private String StuChexing;
        private String StuDabh;
        private String StuName;
        private String StuSex;
        private String StuSfz;
        private String StuSlbh;
        private String StuXh;
        private String StuXxlx;
        private String StuPhone;
        /**
         * Three numbered pairs, Km1 to Km3, each with a Ksjg and a Ksrq string; this class ties
         * none of them to another.
         */
        private String Km1Ksjg;
        private String Km1Ksrq;
        private String Km2Ksjg;
        private String Km2Ksrq;
        private String Km3Ksjg;
        private String Km3Ksrq;

        /**
         * These three are lower-case, unlike the other fields. Under name-based mapping such as
         * Gson's default, a field is filled only from a key spelled exactly the same, case
         * included, so renaming any field changes which key it reads.
         */
        private String jwda1;
        private String jwda2;
        private String jwda3;

        /**
         * Plain accessors with no checks and no copies; each getter returns whatever the last
         * setter or deserializer stored.
         */
        public String getKm1Ksjg() {
            return Km1Ksjg;
        }

        public void setKm1Ksjg(String km1Ksjg) {
            Km1Ksjg = km1Ksjg;
        }

        public String getKm1Ksrq() {
            return Km1Ksrq;
        }

        public void setKm1Ksrq(String km1Ksrq) {
            Km1Ksrq = km1Ksrq;
        }

        public String getKm2Ksjg() {
            return Km2Ksjg;
        }

        public void setKm2Ksjg(String km2Ksjg) {
            Km2Ksjg = km2Ksjg;
        }

        public String getKm2Ksrq() {
            return Km2Ksrq;
        }

        public void setKm2Ksrq(String km2Ksrq) {
            Km2Ksrq = km2Ksrq;
        }

        public String getKm3Ksjg() {
            return Km3Ksjg;
        }

        public void setKm3Ksjg(String km3Ksjg) {
            Km3Ksjg = km3Ksjg;
        }

        public String getKm3Ksrq() {
            return Km3Ksrq;
        }

        public void setKm3Ksrq(String km3Ksrq) {
            Km3Ksrq = km3Ksrq;
        }

        public String getStuAddress() {
            return StuAddress;
        }

        public void setStuAddress(String stuAddress) {
            StuAddress = stuAddress;
        }

        public String getStuAge() {
            return StuAge;
        }

        public void setStuAge(String stuAge) {
            StuAge = stuAge;
        }

        public String getStuBmrq() {
            return StuBmrq;
        }

        public void setStuBmrq(String stuBmrq) {
            StuBmrq = stuBmrq;
        }

        public String getStuChexing() {
            return StuChexing;
        }

        public void setStuChexing(String stuChexing) {
            StuChexing = stuChexing;
        }

        public String getStuDabh() {
            return StuDabh;
        }

        public void setStuDabh(String stuDabh) {
            StuDabh = stuDabh;
        }

        public String getStuName() {
            return StuName;
        }

        public void setStuName(String stuName) {
            StuName = stuName;
        }

        public String getStuSex() {
            return StuSex;
        }

        public void setStuSex(String stuSex) {
            StuSex = stuSex;
        }

        public String getStuSfz() {
            return StuSfz;
        }

        public void setStuSfz(String stuSfz) {
            StuSfz = stuSfz;
        }

        public String getStuSlbh() {
            return StuSlbh;
        }

        public void setStuSlbh(String stuSlbh) {
            StuSlbh = stuSlbh;
        }

        public String getStuXh() {
            return StuXh;
        }

        public void setStuXh(String stuXh) {
            StuXh = stuXh;
        }

        public String getStuXxlx() {
            return StuXxlx;
        }

        public void setStuXxlx(String stuXxlx) {
            StuXxlx = stuXxlx;
        }

        public String getJwda1() {
            return jwda1;
        }

        public void setJwda1(String jwda1) {
            this.jwda1 = jwda1;
        }

        public String getJwda2() {
            return jwda2;
        }

        public void setJwda2(String jwda2) {
            this.jwda2 = jwda2;
        }

        public String getJwda3() {
            return jwda3;
        }

        public void setJwda3(String jwda3) {
            this.jwda3 = jwda3;
        }

        public String getStuPhone() {
            return StuPhone;
        }

        public void setStuPhone(String stuPhone) {
            StuPhone = stuPhone;
        }
    }

    /**
     * Returns the stored StuInfoBean itself, so changes made through its setters show in this
     * result.
     */
    public StuInfoBean getResult() {
        return Result;
    }

    public void setResult(StuInfoBean result) {
        Result = result;
    }

}
