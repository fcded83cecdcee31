/*
 * Persists the app's settings and cached data as key/value entries in one private
 * SharedPreferences file named conf. Callers obtain the single instance through getIns, which also
 * refreshes the shared static SharedPreferences handle from the given context. Every getter and
 * setter then goes through that handle. Each setter writes with commit(), so the value is on disk
 * when the call returns. Each getter supplies its own fallback when its key was never written.
 * Byte arrays are kept as Base64 text through BASE64.
 */
package com.obdaro.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class CommSp {

    private static final String CONFIG_FILE_NAME = "conf";
    /**
     * Key of the base address returned by getUrl. Url appends relative paths to that value
     * directly, so a stored value should end with '/'.
     */
    private static final String URL                 = "url";                     //存储BaseURl
    private static final String LOCAL                 = "localurl";       //存储内网IP
    private static final String FROMSURL         = "fromsUrl";       //存储旧平台的BaseUrl
    private static final String PASSWORD     = "password";        //存储密码
    private static final String LOGINNAME      = "loginName";    //存储账号
    private static final String MAINDATAALL  = "mainData";       //存储首页数据
    private static final String MAINDATABX5  = "mainDatabx5";    //存储BX5数据
    private static final String MAINDATABX6  = "mainDatabx6";    //存储BX6数据
    private static final String MAINDATABX7  = "mainDatabx7";    //存储BX7数据
    private static final String MAINDATABX7TS  = "mainDatabx7ts";    //存储BX7试驾数据
    private static final String MAINDATABXi7  = "mainDatabxi7";    //存储BXI7数据
    /**
     * Key of the flag read and written by getUpCookie and setUpCookie.
     */
    private static final String UPDATE          = "update";

    private static final String VERSION              = "version";                     //存储版本号设置
    private static final String LASTUPDATEDTIME    = "lastUpdatedTime";    //存储密钥更改时间
    private static final String PK                          = "passwardKey";           //存储密钥
    private static final String ToastBX5Bean     = "ToastBX5Bean";
    private static final String ToastBX6Bean     = "ToastBX6Bean";
    /**
     * The entry under this key holds Base64 text, not raw bytes; see getDespassward.
     */
    private static final String DESPASSWARD    = "despassward";           //加密后用于传输的密码
    private static final String DIVURL = "divurl"; //生成PRO还是DEV环境
    private static final String PHOTOFRIST = "PHOTOFrist"; //首次登录头像

    private static final String COOKID = "cookid";
    private static final String COOKNAME = "cookname";
    private static final String MOBILE = "mobile";
    private static final String NO = "no";
    private static final String NICKNAME = "nickname";

    private static final String DOWNLENGTH = "downlength";


    private static final String PHOTO = "Photo";
    private static final String FRISTLOGIN = "fristlogin";

    //首页主菜单保存
    private static final String HOMEMENUICONS = "homemenuicosandtitle";

    private static CommSp ins;

    private static Context context;

    /**
     * Replaced on every getIns call. Instance methods read it, so they use the handle from the
     * context most recently passed in.
     */
    private static SharedPreferences sp = null;

    private CommSp(){};

    public static CommSp getIns(Context cont){
        context = cont;
        // The first call creates the instance and later calls reuse it, but both branches refetch
        // sp, so sp is always set before getIns returns.
        if (ins == null) {
            sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                    android.content.Context.MODE_PRIVATE);
            ins = new CommSp();
        }else{
            sp = context.getSharedPreferences(CONFIG_FILE_NAME,
                    android.content.Context.MODE_PRIVATE);
        }
        return ins;
    }

    public String getLastupdatedtime() {
        return sp.getString(LASTUPDATEDTIME, null);
    }

    public void setLastupdatedtime(String lastUpDatedTime) {
        sp.edit().putString(LASTUPDATEDTIME, lastUpDatedTime).commit();
    }

    public String getPk() {
        return sp.getString(PK, null);
    }

    public void setPk(String key) {
        sp.edit().putString(PK, key).commit();
    }

    /**
     * Reverses setDespassward by decoding the stored Base64 text back to bytes, or returns null
     * when nothing was stored.
     */
    public byte[] getDespassward() {
        String byteString =  sp.getString(DESPASSWARD, null);
        byte[] bytes = byteString == null ? null : BASE64.decode(byteString);
        return bytes;
    }

    /**
     * Encodes with DEFAULT flags, so the stored text may contain line breaks; decoding with the
     * same flags restores the exact bytes.
     */
    public void setDespassward(byte[] bs) {
        String byteString = BASE64.encodeToString(bs);
        sp.edit().putString(DESPASSWARD, byteString).commit();
    }

    public void setPhotoFrist(Boolean photoFrist){
        sp.edit().putBoolean(PHOTOFRIST,photoFrist).commit();
    }

    /**
     * Defaults to true, as do getFrist and getPhoto, so a fresh install reads all three flags as
     * set.
     */
    public Boolean getPhotoFrist(){
        return sp.getBoolean(PHOTOFRIST,true);
    }


    /**
     * The Boolean setters unbox their argument for putBoolean, so passing null throws
     * NullPointerException.
     */
    public void setFrist(Boolean frist){
        sp.edit().putBoolean(FRISTLOGIN,frist).commit();
    }

    public Boolean getFrist(){
        return sp.getBoolean(FRISTLOGIN,true);
    }

    public void setPhoto(Boolean Photo){
        sp.edit().putBoolean(PHOTO,Photo).commit();
    }

    public Boolean getPhoto(){
        return sp.getBoolean(PHOTO,true);
    }

    public void setNickName(String nickname){
        sp.edit().putString(NICKNAME,nickname).commit();
    }

    public String getNickName(){
        return sp.getString(NICKNAME,null);
    }

    public void setNo(String no){
        sp.edit().putString(NO,no).commit();
    }

    public String getNo(){
        return sp.getString(NO,null);
    }

    public void setMobile(String mobile){
        sp.edit().putString(MOBILE,mobile).commit();
    }

    public String getMobile(){
        return sp.getString(MOBILE,null);
    }

    /**
     * length is unboxed for putLong, so null throws NullPointerException. getDownLength returns 0
     * when nothing is stored.
     */
    public void setDownLength(Long length){
        sp.edit().putLong(DOWNLENGTH,length).commit();
    }

    public Long getDownLength(){
        return sp.getLong(DOWNLENGTH,0);
    }

    public void setMainDataAll(String mainData){
        sp.edit().putString(MAINDATAALL,mainData).commit();
    }

    /**
     * Returns an empty string rather than null when unset, as do the other main-data getters.
     */
    public String getMainDataAll(){
        return sp.getString(MAINDATAALL,"");
    }

    public void setMainDataBX7(String mainData){
        sp.edit().putString(MAINDATABX7,mainData).commit();
    }

    public void setMainDataBX7TS(String mainData){
        sp.edit().putString(MAINDATABX7TS,mainData).commit();
    }

    public String getMainDataBX7(){
        return sp.getString(MAINDATABX7,"");
    }

    public String getMainDataBX7TS(){
        return sp.getString(MAINDATABX7TS,"");
    }

    public void setMainDataBXi7(String mainData){
        sp.edit().putString(MAINDATABXi7,mainData).commit();
    }

    public String getMainDataBXi7(){
        return sp.getString(MAINDATABXi7,"");
    }

    public void setMainDataBX6(String mainData){
        sp.edit().putString(MAINDATABX6,mainData).commit();
    }

    public String getMainDataBX6(){
        return sp.getString(MAINDATABX6,"");
    }

    public void setMainDataBX5(String mainData){
        sp.edit().putString(MAINDATABX5,mainData).commit();
    }

    public String getMainDataBX5(){
        return sp.getString(MAINDATABX5,"");
    }

    public void setVersion(String version) {
        sp.edit().putString(VERSION, version).commit();
    }

    public String getVersion(){
        // Falls back to the literal "show" when no version has been stored.
        return sp.getString(VERSION,"show");
    }

    public void setLoginName(String loginname){
        sp.edit().putString(LOGINNAME,loginname).commit();
    }

    public String getLoginName(){
        // Returns an empty string when unset, as getPassWord and getFromsUrl also do.
        return sp.getString(LOGINNAME,"");
    }

    public void setFromsUrl(String fromsUrl){
        sp.edit().putString(FROMSURL,fromsUrl).commit();
    }

    public String getFromsUrl(){
        return sp.getString(FROMSURL,"");
    }

    public void setDivUrl(String divUrl){
        sp.edit().putString(DIVURL,divUrl).commit();
    }

    public String getDivUrl(){
        // Falls back to "PRO" when unset.
        return sp.getString(DIVURL,"PRO");
    }

    public void setPassWord(String password){
        sp.edit().putString(PASSWORD,password).commit();
    }

    public String getPassWord(){
        return sp.getString(PASSWORD,"");
    }

    public void setUpCookie(Boolean up){
        sp.edit().putBoolean(UPDATE,up).commit();
    }

    public Boolean getUpCookie(){
        // Defaults to false, unlike the other boolean flags here.
        return sp.getBoolean(UPDATE,false);
    }

    public void setLocalUrl(String url){
        sp.edit().putString(LOCAL,url).commit();
    }

    public String getLocalUrl(){
        return sp.getString(LOCAL,"http://172.18.6.224:80/");
    }

    public void setUrl(String url){
        sp.edit().putString(URL,url).commit();
    }

    public String getUrl(){
        // Falls back to a built-in address when nothing has been stored. Url builds its request
        // addresses from this value.
        return sp.getString(URL,"http://172.21.2.27:80/");
    }

    public void setMenuSave(String content){
        sp.edit().putString(HOMEMENUICONS,content).commit();
    }

    public String getMenuSave(){
        // Returns null when no menu has been saved, unlike the main-data getters, which return an
        // empty string.
        return sp.getString(HOMEMENUICONS,null);
    }

    public void setToastbx5bean(String content){
        sp.edit().putString(ToastBX5Bean,content).commit();
    }

    public String getToastbx5bean(){
        return sp.getString(ToastBX5Bean,null);
    }

    public void setToastbx6bean(String content){
        sp.edit().putString(ToastBX6Bean,content).commit();
    }

    public String getToastbx6bean(){
        return sp.getString(ToastBX6Bean,null);
    }

    /**
     * After removal, getToastbx5bean returns null again; deleteToastBx6 does the same for its key.
     */
    public void deleteToastBx5(){
        sp.edit().remove(ToastBX5Bean).commit();
    }

    public void deleteToastBx6(){
        sp.edit().remove(ToastBX6Bean).commit();
    }
}
