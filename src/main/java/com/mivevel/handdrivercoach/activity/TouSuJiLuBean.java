/*
 * Holds a complaint-record reply. BaseBean supplies the success flag and message that
 * TouSuJiLuFrament checks, and Result holds two lists of WCltousuBean entries, ApplyComplain and
 * HandelComplain, which the fragment joins into one list.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class TouSuJiLuBean  extends BaseBean{
	private TouSuJiLuResultBean Result;

	/**
	 * Either list is null when it was never set. The fragment calls size() on both, so a missing
	 * list ends in its format-error toast.
	 */
	class TouSuJiLuResultBean {
		List<WCltousuBean> ApplyComplain ;
		List<WCltousuBean> HandelComplain;
		public List<WCltousuBean> getHandelComplain() {
			return HandelComplain;
		}

		public void setHandelComplain(List<WCltousuBean> handelComplain) {
			HandelComplain = handelComplain;
		}

		public List<WCltousuBean> getApplyComplain() {
			return ApplyComplain;
		}

		public void setApplyComplain(List<WCltousuBean> applyComplain) {
			ApplyComplain = applyComplain;
		}
	}
	class WCltousuBean{
		String ComplainContent;
		String ComplainDate;
		String ComplainId;
		String ComplainPeople;
		/**
		 * The adapter compares ComplainState with "0" and "1" to pick the status text and icon.
		 */
		String ComplainState;

		public String getComplainContent() {
			return ComplainContent;
		}

		public void setComplainContent(String complainContent) {
			ComplainContent = complainContent;
		}

		public String getComplainDate() {
			return ComplainDate;
		}

		public void setComplainDate(String complainDate) {
			ComplainDate = complainDate;
		}

		public String getComplainId() {
			return ComplainId;
		}

		public void setComplainId(String complainId) {
			ComplainId = complainId;
		}

		public String getComplainPeople() {
			return ComplainPeople;
		}

		public void setComplainPeople(String complainPeople) {
			ComplainPeople = complainPeople;
		}

		public String getComplainState() {
			return ComplainState;
		}

		public void setComplainState(String complainState) {
			ComplainState = complainState;
		}

	}
	public TouSuJiLuResultBean getResult() {
		return Result;
	}

	public void setResult(TouSuJiLuResultBean result) {
		Result = result;
	}
	
}
