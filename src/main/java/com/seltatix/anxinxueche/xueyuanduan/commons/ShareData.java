/*
 * Static accessors that persist login, session and school booking settings as string preferences
 * through PreferencesUtils. Each setter writes a fixed set of keys and its getter reads the same
 * keys back, so key names must stay identical in both methods. Logging out or clearing settings
 * passes null to the setter, which overwrites every key with an empty string instead of removing
 * it; the getters then see empty values, and isLogin treats an empty student id as logged out.
 */
package com.seltatix.anxinxueche.xueyuanduan.commons;

import android.content.Context;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.model.SchoolParams;
import com.seltatix.anxinxueche.xueyuanduan.model.User;

public class ShareData {

    private static final String APP_KEY = "appKey";
    /** apps鉴权获取app key*/
    public static String getAppKey(Context context) {
        // Returns "" when no key has been stored, matching the "" that setAppKey writes for a null
        // or empty value.
        return PreferencesUtils.getString(context, APP_KEY, "");
    }
    public static void setAppKey(Context context,String appKey){
        if (StringUtils.isEmpty(appKey)){
            appKey="";
        }
        PreferencesUtils.putString(context, APP_KEY,appKey);
    }

    /** token存储*/
    public static void setToken(Context context, String token){
        // No normalising here; getToken returns "" whenever the stored value is null or empty.
        PreferencesUtils.putString(context, "token", token);
    }
    public static String getToken(Context context) {
        String token = PreferencesUtils.getString(context, "token");
        if(StringUtils.isEmpty(token)) { token = ""; }
        return token;
    }

    /** 登录账号存储*/
    public static void saveLoginNo(Context context,String LoginNo)
    {
        PreferencesUtils.putString(context, "loginNo", LoginNo);
    }

    public static String getLoginNo(Context context)
    {
        // The "" default means callers get an empty string, not null, before any login number is
        // saved.
        String loginNo = PreferencesUtils.getString(context, "loginNo","");
        return loginNo;
    }

    /** 是否登录*/
    public static User isLogin(Context context){
        // Built up front but replaced by null when no student id is stored, so a non-null result
        // always has a non-empty student id.
        User user=new User();
        String studentId = PreferencesUtils.getString(context, "studentId","");
        String studentName = PreferencesUtils.getString(context, "studentName","");
        // Unlike the id and name, these reads pass no default value.
        String headImg = PreferencesUtils.getString(context, "headImg");
        String idCard = PreferencesUtils.getString(context, "idCard");
        String schoolId= PreferencesUtils.getString(context, "schoolId");
        String schoolName= PreferencesUtils.getString(context, "schoolName");
        String mobile= PreferencesUtils.getString(context, "mobile");

        if(StringUtils.isEmpty(studentId))
        {
            user=null;
        }else
        {
            user.setStudentId(studentId);
            user.setStudentName(studentName);
            user.setHeadImg(headImg);
            user.setIdCard(idCard);
            user.setSchoolId(schoolId);
            user.setSchoolName(schoolName);
            user.setMobile(mobile);
            // Read only on the logged-in branch; the empty-id case returns null without touching
            // these keys.
            String StudyCityId=PreferencesUtils.getString(context, "StudyCityId");
            String StudyCityUrl=PreferencesUtils.getString(context,"StudyCityUrl");
            user.setStudyCityId(StudyCityId);
            user.setStudyCityUrl(StudyCityUrl);

            String adminissionFlag = PreferencesUtils.getString(context, "adminissionFlag");
            String adminissionCode = PreferencesUtils.getString(context,"adminissionCode");
            user.setAdminissionFlag(adminissionFlag);
            user.setAdminissionCode(adminissionCode);
        }

        return user;
    }

    public static void setLogin(Context context, User user){
        if(user==null){
            // Empty strings rather than removed keys: isLogin only checks that studentId is empty,
            // so this write alone makes it return null afterwards.
            PreferencesUtils.putString(context, "studentId","");
            PreferencesUtils.putString(context, "studentName","");
            PreferencesUtils.putString(context, "headImg","");
            PreferencesUtils.putString(context, "idCard","");
            PreferencesUtils.putString(context, "schoolId","");
            PreferencesUtils.putString(context, "schoolName","");
            PreferencesUtils.putString(context, "mobile","");
            PreferencesUtils.putString(context, "StudyCityId","");
            PreferencesUtils.putString(context, "StudyCityUrl","");
            PreferencesUtils.putString(context, "adminissionFlag","");
            PreferencesUtils.putString(context, "adminissionCode","");
        }else{
            PreferencesUtils.putString(context, "studentId",user.getStudentId());
            PreferencesUtils.putString(context, "studentName",user.getStudentName());
            PreferencesUtils.putString(context, "headImg",user.getHeadImg());
            PreferencesUtils.putString(context, "idCard",user.getIdCard());
            PreferencesUtils.putString(context, "schoolId",user.getSchoolId());
            PreferencesUtils.putString(context, "schoolName",user.getSchoolName());
            PreferencesUtils.putString(context, "mobile",user.getMobile());
            PreferencesUtils.putString(context, "StudyCityId",user.getStudyCityId());
            PreferencesUtils.putString(context, "StudyCityUrl",user.getStudyCityUrl());
            PreferencesUtils.putString(context, "adminissionFlag",user.getAdminissionFlag());
            PreferencesUtils.putString(context, "adminissionCode",user.getAdminissionCode());
        }
    }

    /***初始化预约参数*/
    public static SchoolParams getSchoolParams(Context context){
        // Never returns null; with nothing saved, each field gets whatever the preference read
        // yields, with "" guaranteed only for aheadDay and busAppointAheadHour.
        SchoolParams sp = new SchoolParams();
        String aheadDay = PreferencesUtils.getString(context, "aheadDay","");
        String busAppointAheadHour = PreferencesUtils.getString(context, "busAppointAheadHour","");
        String busAppointEndTime = PreferencesUtils.getString(context, "busAppointEndTime");
        String courseIntervalMinutes = PreferencesUtils.getString(context, "courseIntervalMinutes");
        String coachStudyLogTermDay = PreferencesUtils.getString(context, "coachStudyLogTermDay");
        String cancleAppointmentLimit = PreferencesUtils.getString(context, "cancleAppointmentLimit");
        String penalty = PreferencesUtils.getString(context, "penalty");
        sp.setAheadDay(aheadDay);
        sp.setBusAppointAheadHour(busAppointAheadHour);
        sp.setBusAppointEndTime(busAppointEndTime);
        sp.setCourseIntervalMinutes(courseIntervalMinutes);
        sp.setCoachStudyLogTermDay(coachStudyLogTermDay);
        sp.setCancleAppointmentLimit(cancleAppointmentLimit);
        sp.setPenalty(penalty);
        return sp;
    }
    public static void setSchoolParams(Context context,SchoolParams sc){
        if(sc == null){
            // Clears by writing empty strings, so getSchoolParams afterwards yields empty values
            // rather than stale ones.
            PreferencesUtils.putString(context, "aheadDay","");
            PreferencesUtils.putString(context, "busAppointAheadHour","");
            PreferencesUtils.putString(context, "busAppointEndTime","");
            PreferencesUtils.putString(context, "courseIntervalMinutes","");
            PreferencesUtils.putString(context, "coachStudyLogTermDay","");
            PreferencesUtils.putString(context, "cancleAppointmentLimit","");
            PreferencesUtils.putString(context, "penalty","");
        }else{
            // All values are stored as strings exactly as the SchoolParams getters return them;
            // any numeric meaning is left to the readers.
            PreferencesUtils.putString(context, "aheadDay",sc.getAheadDay());
            PreferencesUtils.putString(context, "busAppointAheadHour",sc.getBusAppointAheadHour());
            PreferencesUtils.putString(context, "busAppointEndTime",sc.getBusAppointEndTime());
            PreferencesUtils.putString(context, "courseIntervalMinutes",sc.getCourseIntervalMinutes());
            PreferencesUtils.putString(context, "coachStudyLogTermDay",sc.getCoachStudyLogTermDay());
            PreferencesUtils.putString(context, "cancleAppointmentLimit",sc.getCancleAppointmentLimit());
            PreferencesUtils.putString(context, "penalty",sc.getPenalty());
        }
    }

}
