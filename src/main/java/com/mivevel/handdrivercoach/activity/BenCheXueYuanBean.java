/*
 * Holds the parsed reply of the coach's student query: BaseBean supplies the success flag and
 * message, and Result carries one BenCheXueYuanResultBean per student. Gson fills the fields by
 * name, so the capitalized field names must match the reply's JSON keys exactly.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class BenCheXueYuanBean extends BaseBean{
	
	/**
	 * Stays null when the reply has no Result key.
	 */
	private List<BenCheXueYuanResultBean> Result;
	public List<BenCheXueYuanResultBean> getResult() {
	    return Result;
	}
	public void setResult(List<BenCheXueYuanResultBean> result) {
	    Result = result;
	}

	/**
	 * Every value is kept as text except the two exam counters, so dates come through as the
	 * server writes them.
	 */
	class BenCheXueYuanResultBean{
		String Gender;
		String StuDate;
		String StuPlace;
		String StuFcDate;
		String StuGender;
		String StuId;
		String StuMobile;
		String StuName;
		String StuState;
		
		String Km1Ksrq;
		public String getKm1Ksrq() {
		    return Km1Ksrq;
		}
		public void setKm1Ksrq(String km1Ksrq) {
		    Km1Ksrq = km1Ksrq;
		}
		
		/**
		 * Both ints read 0 when the key is missing; a KsyyState of 0 makes the list show the
		 * exam-booking button.
		 */
		int KsyyNum;	//学员可预约考试次数
		int KsyyState;	//学员预约考试状态
		public int getKsyyNum() {
		    return KsyyNum;
		}
		public void setKsyyNum(int ksyyNum) {
		    KsyyNum = ksyyNum;
		}
		public int getKsyyState() {
		    return KsyyState;
		}
		public void setKsyyState(int ksyyState) {
		    KsyyState = ksyyState;
		}
		
		public String getGender() {
		    return Gender;
		}
		public void setGender(String gender) {
		    Gender = gender;
		}
		public String getStuDate() {
		    return StuDate;
		}
		public void setStuDate(String stuDate) {
		    StuDate = stuDate;
		}
		public String getStuPlace() {
		    return StuPlace;
		}
		public void setStuPlace(String stuPlace) {
		    StuPlace = stuPlace;
		}
		public String getStuFcDate() {
		    return StuFcDate;
		}
		public void setStuFcDate(String stuFcDate) {
		    StuFcDate = stuFcDate;
		}
		public String getStuGender() {
		    return StuGender;
		}
		public void setStuGender(String stuGender) {
		    StuGender = stuGender;
		}
		public String getStuId() {
		    return StuId;
		}
		public void setStuId(String stuId) {
		    StuId = stuId;
		}
		public String getStuMobile() {
		    return StuMobile;
		}
		public void setStuMobile(String stuMobile) {
		    StuMobile = stuMobile;
		}
		public String getStuName() {
		    return StuName;
		}
		public void setStuName(String stuName) {
		    StuName = stuName;
		}
		public String getStuState() {
		    return StuState;
		}
		public void setStuState(String stuState) {
		    StuState = stuState;
		}
	}

}
