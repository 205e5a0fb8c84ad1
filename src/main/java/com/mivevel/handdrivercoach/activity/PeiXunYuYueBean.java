/*
 * Describes a reply that carries a current-date string and a list of training order records, on
 * top of the status and message it inherits from BaseBean. Each record pairs order data (id, state
 * code with its display name, order time) with the student's id, name, gender and mobile, plus a
 * test count. The fields keep their capitalised names. Under Gson's default mapping, a field is
 * filled only from a JSON key spelled exactly the same, so renaming a field leaves it unset.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class PeiXunYuYueBean extends BaseBean {

	private String NowDate;
	/**
	 * Holds whatever list was set or parsed. getResult returns null when the reply had no Result
	 * key.
	 */
	private List<PeiXunYuYueResultBean> Result;

	public String getNowDate() {
		return NowDate;
	}

	public void setNowDate(String NowDate) {
		this.NowDate = NowDate;
	}

	public List<PeiXunYuYueResultBean> getResult() {
		return Result;
	}

	public void setResult(List<PeiXunYuYueResultBean> Result) {
		this.Result = Result;
	}

	/**
	 * This is a non-static inner class, so creating one with new in plain Java needs an enclosing
	 * PeiXunYuYueBean instance.
	 */
	public class PeiXunYuYueResultBean {

		private String TranOrderTime;
		private String StudentName;
		private String Km1Ksrq;
		/**
		 * A primitive, so it reads 0 when it was never set, rather than null.
		 */
		private int TestNum;
		private String TranOrderId;
		private String TranOrderState;
		private String TranStudentId;
		private String StudentGender;
		private String StudentMobile;
		private String TranOrderStateName;

		public String getKm1Ksrq() {
			return Km1Ksrq;
		}

		public void setKm1Ksrq(String km1Ksrq) {
			Km1Ksrq = km1Ksrq;
		}

		public String getStudentGender() {
			return StudentGender;
		}

		public void setStudentGender(String studentGender) {
			this.StudentGender = studentGender;
		}

		public String getStudentMobile() {
			return StudentMobile;
		}

		public void setStudentMobile(String studentMobile) {
			this.StudentMobile = studentMobile;
		}

		public String getStudentName() {
			return StudentName;
		}

		public void setStudentName(String studentName) {
			this.StudentName = studentName;
		}

		public int getTestNum() {
			return TestNum;
		}

		public void setTestNum(int testNum) {
			this.TestNum = testNum;
		}

		public String getTranOrderId() {
			return TranOrderId;
		}

		public void setTranOrderId(String tranOrderId) {
			this.TranOrderId = tranOrderId;
		}

		public String getTranOrderState() {
			return TranOrderState;
		}

		public void setTranOrderState(String tranOrderState) {
			this.TranOrderState = tranOrderState;
		}

		public String getTranOrderStateName() {
			return TranOrderStateName;
		}

		public void setTranOrderStateName(String tranOrderStateName) {
			this.TranOrderStateName = tranOrderStateName;
		}

		public String getTranOrderTime() {
			return TranOrderTime;
		}

		public void setTranOrderTime(String tranOrderTime) {
			this.TranOrderTime = tranOrderTime;
		}

		public String getTranStudentId() {
			return TranStudentId;
		}

		public void setTranStudentId(String tranStudentId) {
			this.TranStudentId = tranStudentId;
		}
	}
}
