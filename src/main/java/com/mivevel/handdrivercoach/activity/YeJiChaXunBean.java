/*
 * Models a query result that holds two record sets under one Result object. The first is a
 * registration list with a separate total count; the second is a training list of per-month exam
 * figures. Each level is a plain holder with matching getters and setters, nothing is computed,
 * and every nested type is a non-static inner class of the outer bean.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class YeJiChaXunBean extends BaseBean {

	/**
	 * The only payload beyond what BaseBean carries. It stays null until something sets it, so
	 * callers must check it before reaching into either set.
	 */
	private YeJiChaXunResult Result;

	/**
	 * Pairs the registration set (Regresult) with the training set (Trianresult). Either one may
	 * be null on its own.
	 */
	public class YeJiChaXunResult {

		private BaomingyejiBean Regresult;
		private PeixunyejiBean Trianresult;

		public BaomingyejiBean getRegresult() {
			return Regresult;
		}

		public void setRegresult(BaomingyejiBean regresult) {
			Regresult = regresult;
		}

		public PeixunyejiBean getTrianresult() {
			return Trianresult;
		}

		public void setTrianresult(PeixunyejiBean trianresult) {
			Trianresult = trianresult;
		}
	}

	/**
	 * TotalNum is stored apart from the list, so it need not equal Result.size(): a page of 10
	 * rows with TotalNum 57 is representable.
	 */
	public class BaomingyejiBean implements Serializable {
		List<BaomingyejiListBean> Result;
		int TotalNum;

		public List<BaomingyejiListBean> getResult() {
			return Result;
		}

		public void setResult(List<BaomingyejiListBean> result) {
			Result = result;
		}

		public int getTotalNum() {
			return TotalNum;
		}

		public void setTotalNum(int totalNum) {
			TotalNum = totalNum;
		}
	}

	/**
	 * One registration row. Every field, RegistDate included, is kept as unparsed text.
	 */
	public class BaomingyejiListBean implements Serializable {
		String Gender;
		String Studentid;
		String Stuname;
		String Phone;
		String Chexing;
		String State;
		String RegistDate;

		public String getGender() {
			return Gender;
		}

		public void setGender(String gender) {
			Gender = gender;
		}

		public String getStudentid() {
			return Studentid;
		}

		public void setStudentid(String studentid) {
			Studentid = studentid;
		}

		public String getStuname() {
			return Stuname;
		}

		public void setStuname(String stuname) {
			Stuname = stuname;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getChexing() {
			return Chexing;
		}

		public void setChexing(String chexing) {
			Chexing = chexing;
		}

		public String getState() {
			return State;
		}

		public void setState(String state) {
			State = state;
		}

		public String getRegistDate() {
			return RegistDate;
		}

		public void setRegistDate(String registDate) {
			RegistDate = registDate;
		}

	}

	/**
	 * Unlike the registration set, this one has no total count, so the list length is the only
	 * count it offers.
	 */
	public class PeixunyejiBean implements Serializable {

		List<PeixunyejiListBean> Result;

		public List<PeixunyejiListBean> getResult() {
			return Result;
		}

		public void setResult(List<PeixunyejiListBean> result) {
			Result = result;
		}

	}

	/**
	 * Peoplenum, Passnum and Qualifiedrate are Strings. Comparing Passnum "8" with Peoplenum "10"
	 * means parsing both first and handling null or non-numeric text.
	 */
	public class PeixunyejiListBean implements Serializable {
		String Month;
		String Examsubject;
		String Peoplenum;
		String Passnum;
		String Qualifiedrate;

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getExamsubject() {
			return Examsubject;
		}

		public void setExamsubject(String examsubject) {
			Examsubject = examsubject;
		}

		public String getPeoplenum() {
			return Peoplenum;
		}

		public void setPeoplenum(String peoplenum) {
			Peoplenum = peoplenum;
		}

		public String getPassnum() {
			return Passnum;
		}

		public void setPassnum(String passnum) {
			Passnum = passnum;
		}

		public String getQualifiedrate() {
			return Qualifiedrate;
		}

		public void setQualifiedrate(String qualifiedrate) {
			Qualifiedrate = qualifiedrate;
		}
	}

	public YeJiChaXunResult getResult() {
		return Result;
	}

	public void setResult(YeJiChaXunResult result) {
		Result = result;
	}

}
