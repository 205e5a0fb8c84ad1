/*
 * Gson reads the exam-session reply for KaoShiDetailActivity into this class. It inherits the
 * success flag and message and adds a Result list of sessions. Each session has six text fields
 * shown in its row and an ExamId that is passed to the booking dialog.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

/**
 * 考试预约详情Bean
 */
public class KaoShiYuYueDetailBean extends BaseBean {

	/**
	 * Must match the JSON key "Result" exactly; if the key is absent, the list is null.
	 */
	private List<KaoShiYuYueDetailResult> Result;

	public List<KaoShiYuYueDetailResult> getResult() {
		return Result;
	}

	public void setResult(List<KaoShiYuYueDetailResult> result) {
		Result = result;
	}

	class KaoShiYuYueDetailResult {

		/**
		 * Every field is a String named after its JSON key, so seat counts such as ExamTotalPerson
		 * are kept as strings and shown unchanged.
		 */
		String CheXing;
		String ExamDate;
		/**
		 * Read for each row and sent to YuYueDialog as "exid".
		 */
		String ExamId;
		String ExamLeavePerson;
		String ExamNum;
		String ExamPlace;
		String ExamTotalPerson;

		public String getCheXing() {
			return CheXing;
		}

		public void setCheXing(String cheXing) {
			CheXing = cheXing;
		}

		public String getExamDate() {
			return ExamDate;
		}

		public void setExamDate(String examDate) {
			ExamDate = examDate;
		}

		public String getExamId() {
			return ExamId;
		}

		public void setExamId(String examId) {
			ExamId = examId;
		}

		public String getExamLeavePerson() {
			return ExamLeavePerson;
		}

		public void setExamLeavePerson(String examLeavePerson) {
			ExamLeavePerson = examLeavePerson;
		}

		public String getExamNum() {
			return ExamNum;
		}

		public void setExamNum(String examNum) {
			ExamNum = examNum;
		}

		public String getExamPlace() {
			return ExamPlace;
		}

		public void setExamPlace(String examPlace) {
			ExamPlace = examPlace;
		}

		public String getExamTotalPerson() {
			return ExamTotalPerson;
		}

		public void setExamTotalPerson(String examTotalPerson) {
			ExamTotalPerson = examTotalPerson;
		}

	}
}
