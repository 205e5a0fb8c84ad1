/*
 * Holds a list of TimeBean entries, each an Sid and an Stime string, read through getters only;
 * the field names keep their capitalised form.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

/**
 * 教练某日的培训时间段
 */
public class PeiXunYuYueTimeListBean extends BaseBean {
	private List<TimeBean> ListTimes;

	public List<TimeBean> getListTimes() {
		return ListTimes;
	}

	public class TimeBean {
		private String Sid;
		private String Stime;

		public String getSid() {
			return Sid;
		}

		public String getStime() {
			return Stime;
		}
	}
}
