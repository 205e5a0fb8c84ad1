/*
 * Gson reads the exam-booking query reply into this class. It inherits the success flag and
 * message and adds a Result list with one entry per student. KaoShiYuYueActivity reads getResult
 * and the entries' getters to fill its rows.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

/**
 * 考试预约Bean
 */
public class KaoShiYuYueBean extends BaseBean {

	/**
	 * Gson matches fields by name, so the JSON key must be exactly "Result"; if the key is
	 * missing, the list stays null.
	 */
	private List<KaoShiYuYueResultBean> Result;

	public List<KaoShiYuYueResultBean> getResult() {
		return Result;
	}

	public void setResult(List<KaoShiYuYueResultBean> result) {
		Result = result;
	}

	class KaoShiYuYueResultBean {

		/**
		 * Each field name is also its JSON key, so renaming a field breaks its mapping. The list
		 * uses Gender, not StuGender, to choose the sex icon.
		 */
		String Gender;
		String KsyyNum;
		/**
		 * This field is an int, so a missing key leaves it 0 rather than null.
		 */
		int KsyyState;
		String StuDate;
		String StuFcDate;
		String StuGender;
		String StuId;
		String StuMobile;
		String StuName;
		String StuPlace;
		String StuState;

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

		public String getKsyyNum() {
			return KsyyNum;
		}

		public void setKsyyNum(String ksyyNum) {
			KsyyNum = ksyyNum;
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
