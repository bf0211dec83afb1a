/*
 * Keeps server addresses as string constants. Most are paths appended to BASEFWQ_URL, for web
 * pages, or to FL_URL, for service endpoints; both bases come from Application.AppUrl at the
 * moment this class is initialized. The rest are full literal addresses, except MAP_TIME, a bare
 * relative path that callers must join to a base themselves.
 */
package com.cyvovik.frame.app;

public class ConnUrls {
    /**
     * Literal values like this are compile-time constants, so callers get the text inlined and
     * must be recompiled after a change; they also ignore AppUrl.
     */
    public static final String Bsyy = "http://app.example:8090/cqzz/mobile/GovernApp/module/booking/checkList.html";
    public static final String Fzxc = "http://app.example:8090/cqzz/mobile/GovernApp/module/CrackDownOnCrime/list.html";
    public static final String MAP_TIME = "module/track/myTrack/myTrack.html";

    /**
     * Not compile-time constants because they call getInstance, so they are evaluated once when
     * ConnUrls is first used; AppUrl must already hold its final value by then.
     */
    public static final String WEBSOCKETURL = "ws://" + Application.getInstance().AppUrl + "/service/remind";
    /**
     * Ends with a slash, so the paths appended below start without one; for example, LOGIN is this
     * base followed by login.html.
     */
    public static final String BASEFWQ_URL = "http://" + Application.getInstance().AppUrl + "/mobile/GovernApp/";
    public static final String PC_URL = "http://" + Application.getInstance().AppUrl;
    public static final String APDList = BASEFWQ_URL + "module/device/list.html";//dss设备列表页面
    public static final String OnLine = BASEFWQ_URL + "module/video/list.html";//dss终端列表页面
    public static final String alarmList = BASEFWQ_URL + "module/alarm/list.html";//dss报警列表页面
//    前台
    public static final String MAIN_INDEX = BASEFWQ_URL + "index.html";
    public static final String LOADING = BASEFWQ_URL + "app/module/setting/welcomeb.html";
    public static final String LOGIN = BASEFWQ_URL + "login.html";
    public static final String MAIN_LAW = BASEFWQ_URL + "app/module/qtpf/index.html"; //千条诉访
    public static final String MAIN_MINE = BASEFWQ_URL + "module/my/my.html"; //人员档案
    public static final String MAIN_MESSAGE = BASEFWQ_URL + "app/module/message/index.html"; //消息
    public static final String MAIN_GRUOP = BASEFWQ_URL + "app/module/organization/index.html"; //分组
    public static final String NOTICE = BASEFWQ_URL + "sapp/module/group/list_notice.html";
//    移动端
    public static final String FL_URL = PC_URL + "/service/v1/";//对接大平台地址
    public static final String UPLOAD_IMAGES = FL_URL + "file/upload";  //文件上传
    public static final String WEIXIN_LOGIN = FL_URL + "user/getWXUserInfo"; //获取微信用户信息
    public static final String QQ_LOGIN = FL_URL + "user/getQQUserInfo"; //获取QQ用户信息
    public static final String FL_BOND = FL_URL + "user/bond"; //绑定微信QQ
    public static final String FL_AVALILABLE = FL_URL + "user/availablePhoneNum";//判断手机号是否有效
    public static final String FL_LOGINVALIDATE = FL_URL + "user/loginValidate";//登录账户验证
    public static final String FL_ISBOND = FL_URL + "user/isbond";//首次登陆判断
    public static final String FL_LOGIN = FL_URL + "user/login"; //登录
    public static final String PHONE_CODE = FL_URL + "user/code"; //获取验证码

    public static final String LcBind = FL_URL + "lorreno/bindUser";
    public static final String LcUnbind = FL_URL + "lorreno/untieUser";

    public static final String MESSAGE_READ = FL_URL + "AppMessage/read";
    public static final String FUN_LIST = FL_URL + "fun/list"; //用户首页功能列表

    /**
     * Same value as getUserListByKey; both names lead to one endpoint.
     */
    public static final String HX_PERSON_INFO = FL_URL + "user/userListByKey" ;//根据用户名查询用户基本信息
    public static final String getUserListByKey =  FL_URL + "user/userListByKey";
    /**
     * Ends in a slash, so whatever a caller appends becomes the next path segment.
     */
    public static final String getUserInfo= FL_URL + "user/contact/";

    public static final String getFriendListByIds = FL_URL + "user/userListByUserIds";


  //=================================================================================
//  应用轨迹
  public static final String CreateLocus = FL_URL + "locus/createLocus";
  public static final String CreateCoord = FL_URL + "locus/createCoordinates";
  public static final String GetLocus = FL_URL + "locus/getLocusList";
  public static final String GetCoord = FL_URL + "locus/getLocusCoordinates";
  public static final String UploadLocus = FL_URL + "user/uploadLocus";
  //=================================================================================

    public static final String updateGroupMember = FL_URL + "group/updateGroupMember";

    public static final String CheckKpos = FL_URL + "sign/checkpos";//查询最近的巡检卡位置
    public static final String RoadList = FL_URL + "sign/roadlist";//查询路网
    public static final String CheckCreate = FL_URL + "sign/create";//新建打卡记录
    public static final String CheckGrid = FL_URL + "sign/grid";//巡检打卡网格信息
    public static final String CheckIsFist = FL_URL + "sign/checkIsFirst";//是否第一次打卡(status=1  是第一次打卡)
    public static final String CheckSign = FL_URL + "sign/checkSign";//打卡记录
    public static final String YUEJIE = FL_URL + "commandtrans/docommandtrans";
    public static final String ADD_TXT = BASEFWQ_URL + "module/checkwork/rb/add.html";

    /**
     * 乐橙
     */
    public static final String lechengapi = "https://openapi.lorreno.cn:443/openapi/";
    /**
     * Built on lechengapi rather than AppUrl, so these stay the same when the app server address
     * changes.
     */
    public static final String lc_addApd = lechengapi+"addAPDevice";
    public static final String lc_deleteApd = lechengapi+"deleteAPDevice";
    public static final String lc_getDeviceOpenList = lechengapi+"deviceOpenList";
    public static final String lc_getDeviceOpenDetail = lechengapi+"deviceOpenDetailList";
    public static final String lc_setMsgCallBack = lechengapi+"setMessageCallback";

//   更新的地址
    public static final String updateIniUrl = BASEFWQ_URL+"version/androidupdate.ini";
}
