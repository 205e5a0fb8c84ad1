/*
 * Gson target for the login reply. It adds msgCount and a Result object of coach profile fields to
 * BaseBean's success, code and message. LoginActivity and WelcomeActivity copy each Result field
 * into SharedDataUtil under a key of the same name. Field names must equal the JSON keys, since no
 * naming annotations are used.
 */
package com.mivevel.handdrivercoach.login;

import com.mivevel.handdrivercoach.base.BaseBean;

public class LoginBean extends BaseBean {

    /**
     * Copied into the NoticeNum preference after a successful login.
     */
    private int msgCount;
    /**
     * Null when the reply has no Result key; both login screens read it only after isSuccess()
     * returns true.
     */
    private LoginResult Result;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int MsgCount) {
        this.msgCount = MsgCount;
    }

    public LoginResult getResult() {
        return Result;
    }

    public void setResult(LoginResult Result) {
        this.Result = Result;
    }

    /**
     * Coach profile returned on success; every field is a String except IsTimeCoach.
     */
    public class LoginResult {
        private String AppCoachPic;
        private String AppCoachUserName;
        private String CoachId;
        private String CoachMobile;
        private String CoachName;
        private String CoachSfzh;
        private String CoachTeachKm;
        private String KeShiId;
        private String KeShiName;
        /**
         * Stored through setSharedIntData rather than the string setter used for the other fields.
         */
        private int IsTimeCoach;

        public int getIsTimeCoach() {
			return IsTimeCoach;
		}

		public void setIsTimeCoach(int isTimeCoach) {
			IsTimeCoach = isTimeCoach;
		}

		public String getAppCoachPic() {
            return AppCoachPic;
        }

        public void setAppCoachPic(String AppCoachPic) {
            this.AppCoachPic = AppCoachPic;
        }

        public String getAppCoachUserName() {
            return AppCoachUserName;
        }

        public void setAppCoachUserName(String AppCoachUserName) {
            this.AppCoachUserName = AppCoachUserName;
        }

        public String getCoachId() {
            return CoachId;
        }

        public void setCoachId(String CoachId) {
            this.CoachId = CoachId;
        }

        public String getCoachMobile() {
            return CoachMobile;
        }

        public void setCoachMobile(String CoachMobile) {
            this.CoachMobile = CoachMobile;
        }

        public String getCoachName() {
            return CoachName;
        }

        public void setCoachName(String CoachName) {
            this.CoachName = CoachName;
        }

        public String getCoachSfzh() {
            return CoachSfzh;
        }

        public void setCoachSfzh(String CoachSfzh) {
            this.CoachSfzh = CoachSfzh;
        }

        public String getCoachTeachKm() {
            return CoachTeachKm;
        }

        public void setCoachTeachKm(String CoachTeachKm) {
            this.CoachTeachKm = CoachTeachKm;
        }

        public String getKeShiId() {
            return KeShiId;
        }

        public void setKeShiId(String KeShiId) {
            this.KeShiId = KeShiId;
        }

        public String getKeShiName() {
            return KeShiName;
        }

        public void setKeShiName(String KeShiName) {
            this.KeShiName = KeShiName;
        }
    }
}
