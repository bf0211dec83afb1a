/*
 * Groups string constants shared across the app: broadcast action names, intent and preference
 * keys, and, in the nested FunctionValues class, flag tokens and role, station and vehicle labels.
 * Every field has a literal initializer, so each is a compile-time constant, and callers hold
 * inlined copies that only change when they are rebuilt.
 */
package com.cyvovik.frame.app;

public class Values {
	/**
	 * Its text differs from Application.ChooseImgAction, so a receiver registered for one action
	 * does not get broadcasts sent with the other; the success actions differ the same way.
	 */
	public static final String RECEIVER_SELECT_IMG = "receiver.select.img";
	public static final String RECEIVER_SELECT_IMG_SUCCESS = "receiver.select.img.success";

	public static final String chooseimglist = "chooseimglist";

    /**
     * Static nested class, so its constants are reached as Values.FunctionValues.NAME without any
     * outer instance.
     */
    public static class FunctionValues {

        //常量区
        /*intent用于意图传输的一些关键字常量*/
        public static final String LocusId = "locusid";//传入到地图的轨迹id
        public static final String isLogin = "islogin";//判断是否已经登录
        public static final String isMap = "ismap";//是否从地图跳过来的，地图那里要先判断是否已经登录了
    public static final String NAVI_ACTIVITY = "navi_activity";


        public static final String jiaqizhan = "加气站";
        public static final String qihuazhan = "气化站";
        public static final String peisongzhan = "配送站";
        public static final String jieshouzhan = "接收站";

        /**
         * Lowercase ASCII tokens that share no text with the Chinese station labels above, so the
         * two groups never compare equal.
         */
        public static final String send = "send";
        public static final String receive = "receive";
        public static final String gas = "gas";

        /*权限识别、消息识别标识常量*/
        public static final String gasfiyManager = "气化站管理员";
        public static final String gasManager = "加气站管理员";
        public static final String sendManager = "配送管理员";
        public static final String caocheDriver = "配送槽车司机";
        public static final String ranqiDriver = "燃气车司机";//可以显示的是岗位名字
        public static final String govManage = "政府监管人员";
        public static final String systemManager = "系统管理员";
        public static final String shebeiLookManager = "设备巡检人员";
        /**
         * caoche and jika describe vehicle types, not roles, although they sit among the role
         * labels.
         */
        public static final String caoche = "槽车";//车型
        public static final String jika = "集卡";//车型
        /*第三方登录*/
        public static final String wechat_login = "wechat_login";
        public static final String tencent_login = "tencent_login";
        public static final String sina_login = "sina_login";

        /*resideMenu打开各个界面的标志，用于对flag的赋值*/

        public static final String Activity_Child = "child";
        public static final String Activity_Main = "main";
        public static final String Activity_Mapmore = "mapmore";
        public static final String Activity_Mapworld = "mapworld";
        public static final String Activity_Login = "login";
        public static final String Activity_Friend = "friend";
        public static final String Activity_Sound = "soundfind";

        public static final String Activity_DssPlay = "dss_play";
        public static final String Activity_DssList = "dss_list";

        /*聊天类型*/
        public static final String Chat_Single = "chat_single";
        public static final String Chat_Group = "chat_group";

        /*资产用到的*/
        public static final String MAP_ACTIVITY = "map_activity";
        public static final String play_audio = "play_audio";
        public static final String play_video = "play_video";
        public static final String start_RecordAudio = "start_RecordAudio";
        public static final String finger_open = "finger_open";      //指纹录入
        public static final String finger_use = "finger_use";    //指纹使用
        public static final String choose_video = "choose_video";    //选择视频的返回
        /**
         * medical and yiliao carry the same comment but different text, one ASCII and one Chinese,
         * so they do not compare equal; fire and xiaofang form the same kind of pair.
         */
        public static final String medical = "medical";      //医疗力量
        public static final String gasify = "gasify";
        public static final String open_custom_album = "open_custom_album";    //打开自定义相机相册的返回
        public static final String open_system_album = "open_system_album";    //打开系统相册的返回
        public static final String take_photo = "take_photo";    //拍照的返回
        public static final String open_baiduMap = "open_baiduMap";    //获取百度实时位置的返回
        public static final String open_doc = "open_doc";    //查看文档的返回
        public static final String scan_QrCode = "scan_QrCode";    //打开扫描二维码的返回
        public static final String start_RecordVideo = "start_RecordVideo";    //打开录像的返回
        public static final String show_image = "show_image";    //显示图片
        public static final String scan_idcard = "scan_idcard";    //扫描身份证
        public static final String face_open = "face_open";      //人脸录入
        public static final String face_read = "face_read";      //人脸读取

        public static final String xiaofang = "消防力量";      //消防力量
        public static final String yiliao = "医疗力量";      //医疗力量
        public static final String fire = "fire";      //消防力量

        public static final String bus = "公交车";      //公交车
        public static final String taxi = "出租车";      //出租车

    }

    /*app sp*/
    public final static String APP_USERID = "app_userid";//登录用户的ID
    public final static String APP_USERNAME = "app_username";
    public static final String APP_TOKEN = "app_token";
    /**
     * 车辆定位广播标识
     */
    public static final String ACTION_BROADCAST_GPS = "com.free.gps.broadcastreceiver";//广播标识
    public static final String messageCountAction = "com.cyvovik2.getMessageCount";//消息数量广播标识

    public static final String WeChatAppId = "YOUR_WECHAT_APP_ID"; //WeChat
    public static final String QQAppId = "YOUR_QQ_APP_ID";  //QQappId
    public static final String QQAppKey = "YOUR_QQ_APP_KEY";  //QQappKey
    public static final String ROOTID = "c868379e508849cc8b903f0c5c88328c";

    /**
     * Each of these four values is the same text as its field name.
     */
    public static final String LeChenAppSecret = "LeChenAppSecret";
    public static final String LeChenToken = "LeChenToken";
    public static final String LeChenAppKey = "LeChenAppKey";
    public static final String LeChenTP1SN = "LeChenTP1SN";
}
