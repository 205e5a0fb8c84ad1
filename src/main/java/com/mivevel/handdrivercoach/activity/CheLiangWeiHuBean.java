/*
 * Holds a parsed maintenance-record reply: BaseBean supplies the status fields and Result lists
 * one CheLiangWeiHuReaultBean per record. Gson matches fields by name, so each capitalized field
 * name must equal its JSON key.
 */
package com.mivevel.handdrivercoach.activity;

import com.mivevel.handdrivercoach.base.BaseBean;

import java.util.List;

public class CheLiangWeiHuBean extends BaseBean{
    /**
     * Null when the reply has no Result key.
     */
    List<CheLiangWeiHuReaultBean> Result;

    public List<CheLiangWeiHuReaultBean> getResult() {
        return Result;
    }

    public void setResult(List<CheLiangWeiHuReaultBean> result) {
        Result = result;
    }

    public class CheLiangWeiHuReaultBean{
	/**
	 * All eight values, amount and date included, are kept as strings, so callers get them
	 * unparsed and must convert them themselves.
	 */
	String Carname;
	String Maintencecompany;
	String Maintencecontent;
	String Maintencedate;
	String Maintenceid;
	String Maintencemoney;
	String Maintencepeople;
	String Maintencetype;

	public String getMaintenceid() {
	    return Maintenceid;
	}

	public void setMaintenceid(String maintenceid) {
	    Maintenceid = maintenceid;
	}

	public String getCarname() {
	    return Carname;
	}

	public void setCarname(String carname) {
	    Carname = carname;
	}

	public String getMaintencedate() {
	    return Maintencedate;
	}

	public void setMaintencedate(String maintencedate) {
	    Maintencedate = maintencedate;
	}

	public String getMaintencepeople() {
	    return Maintencepeople;
	}

	public void setMaintencepeople(String maintencepeople) {
	    Maintencepeople = maintencepeople;
	}

	public String getMaintencetype() {
	    return Maintencetype;
	}

	public void setMaintencetype(String maintencetype) {
	    Maintencetype = maintencetype;
	}

	public String getMaintencecompany() {
	    return Maintencecompany;
	}

	public void setMaintencecompany(String maintencecompany) {
	    Maintencecompany = maintencecompany;
	}

	public String getMaintencemoney() {
	    return Maintencemoney;
	}

	public void setMaintencemoney(String maintencemoney) {
	    Maintencemoney = maintencemoney;
	}

	public String getMaintencecontent() {
	    return Maintencecontent;
	}

	public void setMaintencecontent(String maintencecontent) {
	    Maintencecontent = maintencecontent;
	}
    }
}
