/*
 * Defines the event ids and field-name strings used by statistics reports, and maps each event id
 * to the ordered list of field names that report carries. The ID_ constants, plus a few without
 * that prefix, are event ids. The KEY_ constants and a few plain-named ones are field names. The
 * String[] constants group those field names per event, and getKeysOfType compares an incoming id
 * against the id constants one after another, returning the matching array or null. Every member
 * is static and final, but the arrays stay writable, so any holder of a returned array can change
 * its entries for every later caller.
 */
package com.ralsadex.cyberui.report.data;

/**
 * Every member is static, so callers reach everything through the class name and need no instance.
 */
public class ReportConst {
    // 页面展示上报id
    public static final String ID_ACTIVITYSTARTUP = "3JK9IJCYT7";
    // 应用启动上报id
    public static final String ID_APPSTARTUP = "3JK9IEIAI6";
    //usetime
    public static final String TIME_SINGLE_TAB = "35590AA853";
    //页面展示时长
    public static final String ID_TABSHOWTIME = "3JK9IQRAL8";

    //tab信息
    public static final String ID_TABINFO = "3JXU604XY7";


    /**
     * Lacks the ID_ prefix but is still an event id: getKeysOfType maps it to
     * VIP_BLOCK_CONTENT_ITEM_CLICK_KEYS.
     */
    public static final String VIP_BLOCK_CONTENT_ITEM_CLICK = "3E8401D0A0";

    //动态展示位上报--tab展示
    public static final String ID_HISTORY_TABSHOW = "3JKAI3QIR1";

    //动态展示位上报--tab点击
    public static final String ID_HISTORY_TABCLICK = "3JKAI7HZN7";

    //专题点击
    public static final String ID_SUBJECT_CLICK = "3JK9JO4U22";

    //专题精品点击
    public static final String ID_SUBJECT_ACTIVITYCLICK = "3JK9LT15X5";

    //全部应用-- 全部APP 页面展示
    public static final String ID_ALLAPP_STARTUP = "3JK9M19HB8";

    //全部应用--全部APP 点击
    public static final String ID_ALLAPP_CLICK = "3JKAHZVPE6";

    //聚焦小窗 点击
    public static final String ID_FOCUSED_VIDEO_SHOW = "3JKAICURD7";
    //self rom聚焦小窗点击
    public static final String ID_FOCUSED_VIDEO_SHOW_CHILD = "36A79BCB46";
    //self music mini
    public static final String ID_FOCUSED_VIDEO_SHOW_MUSIC_MINI = "312BC6AB20";

    //爱家   状态栏点击
    public static final String ID_STATUSCLICK = "3JL3DSN2E0";

    //爱家   收藏内容
    public static final String ID_FAVOURITE_DATA = "3JKAJGESV6";

    //爱家   历史记录
    public static final String ID_HISTORY_DATA = "3JKAJ9KXF2";

    // 深夜剧场点击
    public static final String ID_VOIDECLICK = "3JK9JD4OA3";
    //musicmini
    public static final String ID_VOIDECLICK_MUSIC_MINI = "3A1D0457C3";
    //self rom深夜剧场点击
    public static final String ID_VOIDECLICK_CHILD = "308639EE92";
    //子栏目点击
    public static final String ID_SUB_COLUMNS_CLICK = "359F72B494";

    //频道数据详情
    public static final String ID_CHANNEL_DATA = "3JL3E0YCC0";

    //悦方维收藏数据
    public static final String ID_WALLPAPER_DATA = "3JL3E3N2K0";

    //自升级
    public static final String ID_SELF_UPDATE_DATA = "3JL3EJ3OM1";

    //tv source 点击TV源点击
    public static final String ID_TV_SOURCE_CLICK = "3JSPU9CLA8";

    // 演绎内容
    public static final String ID_EXPORED_CONTENT = "3JU0UG4YE7";
    /**
     * getKeysOfType gives this id, ID_EXPORED_CONTENT_MUSIC_MINI and ID_EXPORED_CONTENT the same
     * EXPORED_CONTENT_KEYS array, so all three report the same fields in the same order.
     */
    public static final String ID_EXPORED_CONTENT_CHILD = "3E28F598A1";
    public static final String ID_EXPORED_CONTENT_MUSIC_MINI = "3C09854554";

    //信息窗点击 menu
    public static final String ID_INFORMATION_CLICK = "3JUXHRU7U4";
    // 信息窗show	 menu
    public static final String ID_INFORMATION_SHOW = "3JUXI0AGP3";

    //搜索点击上报
    public static final String ID_SEARCH_CLICK = "3JUXNKBUP5";

    // 乐吧点击事件
    public static final String ID_MEMBER_CLICK = "3JXPS6HYH8";

    // 上报自定义人脸识别
    public static final String ID_FACE_RECOGNIZE = "3CF4CEDEE2";

    //乐吧启动类型上报
    public static final String ID_STARTUP_PANELACTIVITY = "3JXUBFZ8B6";

    //乐吧挂件点击事件上报
    public static final String ID_PANELACTIVITY_CLICK_CONTENT = "3JXUBITA28";
    //乐吧挂件长时间获焦上报
    public static final String ID_PANEL_GET_FOCUS_LONG = "3A1F0875FC";

    //直接跳转到指定影片
    public static final String ID_CLICK_TO_FEATURE_MOVIE = "3K04NQ35Z8";

    //直接跳转全屏
    public static final String ID_CLICK_TO_FULL_SCREEN = "3K04O5QUG3";

    //获取轮播图or挂件更新信息
    public static final String ID_APP_UPGRADE_INFO = "3K04ODPIF1";

    //下载窗口
    public static final String ID_DOWNLOADWINDOW = "3F3EF78703";

    //上报模块展示与否
    public static final String ID_SIDEBAR_EXPOSURE = "3954F27EC9";

    //上报功能点击
    public static final String ID_SIDEBAR_CLICK = "3909CF7F34";

    //应用点赞
    public static final String ID_APPLICATION_COMMENT_CANCEL = "35FAFF8A1A";
    //倒计时结束跳转到开机配置的内容上报
    public static final String ID_COUNTDOWN_TO_SOURCE = "37935AC130";
    //应用内容展示
    public static final String ID_APPLICATION_EXPOSED_DATA = "379CBE453F";

    //汇聚混选专用上报ID
    public static final String ID_TEMPLATE_EVENT = "38CA6571C0";
    //模板事件
    public static final String TEMPLATE_EVENT_LOAD_FAIL = "加载失败";
    /**
     * The TEMPLATE_EVENT_ strings are field values, not ids or field names: none appears in a key
     * array, and getKeysOfType returns null for each of them.
     */
    public static final String TEMPLATE_EVENT_LOAD_SUCCESS = "加载成功";
    public static final String TEMPLATE_EVENT_REQUEST_FAIL = "请求失败";
    public static final String TEMPLATE_EVENT_REQUEST_SUCCESS = "请求成功";

    //单场景上报  进入场景耗时
    public static final String ID_SINGLEMODESTARTUP = "3D5C29EE6A";
    //单场景上报  用户点击场景开启
    public static final String ID_SINGLEMODEENTER = "3B1C7155E2";

    // 上报乐吧曝光事件
    public static final String ID_MEMBER_EXPOSED = "3632EE7520";

    // 动态位/分类 列表展示未使用/已使用上报
    public static final String ID_LIST_USE_STATUS = "3919C390DA";
    // 动态/分类 列表item位置/点击上报
    public static final String ID_ITEM_POSITION = "3E30F083C1";

    //普通展示上报
    public static final String ID_EXPOSURE = "31AD226581";
    /**
     * DISPLAY_EXPOSURE, SCREEN_OPEARTE and CLICK_PAGE are short numeric values placed beside
     * ID_EXPOSURE, not ids; none equals any id compared in getKeysOfType, so passing one returns
     * null.
     */
    public static final String DISPLAY_EXPOSURE = "11";
    //屏保
    public static final String SCREEN_OPEARTE = "8";
    //点击行为上报
    public static final String BEHAVIOR = "behavior";
    //点击页面上报
    public static final String CLICK_PAGE = "5";

    //订阅者上报
    public static final String ID_SUBSCRIBER_USE = "3624BEECFD";
    //换模式上报
    public static final String ID_CHNAGE_TABMODE = "314F55E593";
    //上报专题展示位ID
    public static final String ID_SUBJECT_EXPOSED = "350181E05B";
    //热部刷新
    public static final String ID_TAB_REFRESH = "3B219B3E97";
    //预刷新
    public static final String ID_TAB_PRE_REFRESH = "3F66BC074F";
    //功能名称上报
    public static final String ID_FUNCTION_NAME = "35201E250E";
    //功能开启/退出
    public static final String ID_FUNCTION_STATUS = "3B4B0B830C";
    //当点击过play/musiccard且当前tab为feed或wemedia，若曝光了feed弹窗，上报交互结果
    public static final String ID_INTELLECT_PLAY_DIALOG = "3EF0936CE9";
    //feed结果弹窗交互结果行为上报
    public static final String ID_INTELLECT_PLAY_RESULT = "3223D966D6";
    //feed当前不展示/点击开启，上报
    public static final String ID_FEED_VIDEO_EXIST = "3C73E76401";
    //点击更多上报
    public static final String ID_CLICK_MORE_BTN = "3069DBF05A";
    //点击播放器上的全屏上报
    public static final String ID_FEED_SWITCH_FULLSCREEN = "3B0C34B9B2";
    //上报获取视图失败或者非法
    public static final String ID_FEED_ERROR = "30CE37F789";
    //获取广告成功失败
    public static final String ID_FEED_GET_AD = "3JYE4HQO13";
    //feed广告曝光事件
    public static final String ID_FEED_AD_EXPOSED = "310306F8D4";
    //平台刷新广告知晓事件上报
    public static final String ID_ENFORCE_AD_EXPOSED = "310306F8D4";
    //安装悦盒后弹出用户协议上报
    public static final String ID_USER_GUIDE_EXPOSED = "31DE9BCAFA";

    //遥控器静默安装和免打扰升级上报
    public static final String APP_SMART_UNINSTALL_INSTALL = "3B1F51E1F7";
    //安装软件列表应用点击3
    public static final String INSTALL_LIST_APP_CLICK = "384F7876B9";
    //安装软件列表应用展示
    public static final String INSTALL_LIST_APP_EXPOSE = "3C8A1A7E29";
    //点击完成上报被测应用页面返回通知
    public static final String ID_SELF_VIDEO_COMPLETED = "30B7588BF7";
    //平台开屏广告被点击
    public static final String ID_ENFORCE_AD_CLICKED = "34BA36C33E";

    //自定义异常上报
    public static final String ID_EXCEPTION_REPORT = "3CBC8EF710";
    /**
     * Its array carries the three common date and version fields, followed by KEY_WALLPAPER_ID.
     */
    public static final String ID_REPORT_AD_TAB_WALLPAPER_EXPOSED = "30CE3E181E";

    //应用管理点击应用管理上报
    public static final String APP_MANAGEMENT_CLICK = "358289DFB2";

    //Venus频道展示上报
    public static final String VENUS_CHANNEL_EXPOSED = "36294A214D";
    //Venus频道点击上报
    public static final String VENUS_CHANNEL_CLICK = "3B9FB89ACD";


    /**
     * MODULE_NAME and PACKAGE_NAME are field names despite lacking the KEY_ prefix;
     * APP_MANAGEMENT_CLICK_KEY and the two INSTALL_LIST_APP arrays use them.
     */
    public static final String MODULE_NAME = "modulename";
    public static final String PACKAGE_NAME = "packagename";

    /**
     * Holds a field name, not an event id, and no key array in this class includes it.
     */
    public static final String KEY_ID = "type";
    /**
     * Private, so outside code sees this field name only as the last entry of TIME_SINGLE_TAB_KEY.
     */
    private static final String KEY_TIME = "time";
    /**
     * Holds the same string as KEY_ERR_EXTRA, so FEED_ERROR_KEY and EXCEPTION_REPORT_KEYS both end
     * in the same field name.
     */
    public static final String KEY_EXTRA = "extra";
    /**
     * The KEY_ERR_ constants are private and used only by EXCEPTION_REPORT_KEYS; outside code sees
     * these names only through the array getKeysOfType returns for ID_EXCEPTION_REPORT.
     */
    private static final String KEY_ERR_TYPE = "err_type";
    /**
     * Distinct from KEY_ERROR_CODE and KEY_AD_ERROR_CODE, and those two differ from each other
     * only in letter case, so all three name separate fields under a case-sensitive comparison.
     */
    private static final String KEY_ERR_CODE = "code";
    private static final String KEY_ERR_MSG = "message";
    private static final String KEY_ERR_DETAIL = "detail";
    private static final String KEY_ERR_EXTRA = "extra";


    /**
     * common
     */
    public static final String KEY_CLIENTYPE = "clientype";
    /**
     * KEY_DATETIME, KEY_SYSTEMVERCODE and KEY_LAUNCHERVERCODE open
     * VIP_BLOCK_CONTENT_ITEM_CLICK_KEYS, APP_SMART_UNINSTALL_INSTALL_KEYS, USER_GUIDE_EXPOSED_KEY
     * and ID_REPORT_AD_TAB_WALLPAPER_KEY; each of those arrays lists them explicitly.
     */
    public static final String KEY_DATETIME = "clientdatetime";
    public static final String KEY_SYSTEMVERCODE = "systemvercode";
    public static final String KEY_LAUNCHERVERCODE = "launchervercode";
    public static final String KEY_LAUNCHERDNUM = "launcherdnum";
    public static final String KEY_DNUM = "appdnum";
    public static final String KEY_LICENSEID = "licenseid";
    /**
     * Appears in each advertising array (FEED_GET_AD_KEY, FEED_AD_EXPOSED_KEY,
     * ENFORCE_AD_EXPOSED_KEY, ENFORCE_AD_CLICKED_KEY), though not at the same position in each.
     */
    public static final String KEY_UADID = "uadid";
    /**
     * Together with KEY_ACTIVITYSTARTTIME and KEY_ACTIVITYENDTIME it forms the timing triple that
     * both ACTIVITYSTARTUP_KEYS and ID_SINGLEMODESTARTUP_KEYS list in start, end, showtime order.
     */
    public static final String KEY_LAUNCHER_SHOWTIME = "activityshowtime";
    public static final String KEY_ACTIVITY_NAME = "activityname";
    /**
     * Differs from KEY_ACTIVITY_NAME only in the case of one letter, so String.equals treats them
     * as different field names; the key arrays here use KEY_ACTIVITY_NAME.
     */
    public static final String KEY_PAGE_ACTIVITY_NAME = "activityName";
    public static final String KEY_ACTIVITYSTARTTIME = "activitystarttime";
    public static final String KEY_ACTIVITYENDTIME = "activityendtime";

    /**
     * ID_ACTIVITYSTARTUP
     */
    //启动方式
    public static final String KEY_LAUNCHER_TYPE = "launcher_type";

    /**
     * ID_TABSHOWTIME
     */
    public static final String KEY_TABID = "tabid";
    /**
     * The KEY_TABID, KEY_TABNAME and KEY_TABINDEX triple usually sits next to the KEY_SECOND_TAB
     * triple, as in TABSHOWTIME_KEYS and TIME_SINGLE_TAB_KEY.
     */
    public static final String KEY_TABNAME = "tabname";
    public static final String KEY_TABINDEX = "tabindex";
    /**
     * Position varies by array: ID_SUB_COLUMNS_CLICK_KEYS puts it right after KEY_TABID, while
     * VOIDECLICK_KEYS puts it after KEY_VIDEOSOURCE.
     */
    public static final String KEY_TABNOTE = "tabnote";
    public static final String KEY_LAUNCHER_APP_VERSION = "launcher_app_version";
    public static final String KEY_APP_VERSION = "app_version";

    /**
     * ID_VOIDECLICK
     */
    public static final String KEY_ACTION_URL = "actionurl";
    public static final String KEY_COLUMNSID = "columnsid";
    /**
     * Its value is a different string from KEY_ALL_APP_COL_NAME, so the two are separate fields;
     * the column arrays use this one, and ALLAPP_CLICK_KEYS uses the other.
     */
    public static final String KEY_COLUMNSNAME = "cloumnsname";
    public static final String KEY_COLUMNSPOSTION = "cloumnsposition";
    /**
     * A second-level tab triple distinct from KEY_SECOND_TABID and its partners; VOIDECLICK_KEYS,
     * ID_SUB_COLUMNS_CLICK_KEYS, FOCUSED_VIDEO_SHOW_KEYS and EXPORED_CONTENT_KEYS carry both
     * triples.
     */
    public static final String KEY_COLUMNS_SECOND_TAB_ID = "columnstabid";
    public static final String KEY_COLUMNS_SECOND_TAB_NAME = "columnstabname";
    public static final String KEY_COLUMNS_SECOND_TAB_INDEX = "columnstabindex";
    public static final String KEY_RESOURCESLAYOUT = "resourcelayout";
    public static final String KEY_RESOURCESTYPE = "resourcetype";
    /**
     * Holds the same string as KEY_APPLICATION_CONTENT_RESOURCEID_NAME, so
     * APPLICATION_COMMENT_KEYS can open with this constant and still name the same field.
     */
    public static final String KEY_RESOURCEID = "resourceid";
    public static final String KEY_RESOURCENAME = "resourcename";
    public static final String KEY_TEMPLATEID = "templateid";
    /**
     * Holds the same string as KEY_VIDEO_SOURCE, so arrays using either constant report one and
     * the same field.
     */
    public static final String KEY_VIDEOSOURCE = "videosource";
    /**
     * The KEY_TRANSMISSION_ keys from here through KEY_TRANSMISSION_REPORT_STR appear as one run,
     * in this order, in both VOIDECLICK_KEYS and SELF_VIDEO_COMPLETED_KEY.
     */
    public static final String KEY_TRANSMISSION_ISRECOMMEND = "isrecommend";
    public static final String KEY_TRANSMISSION_RECOMMENDTYPE = "recommendtype";
    public static final String KEY_TRANSMISSION_ALGO_TYPE = "algo_type";
    public static final String KEY_TRANSMISSION_SOURCE_TYPE = "source_type";
    public static final String KEY_TRANSMISSION_STATIS_TITLE = "statis_title";
    public static final String KEY_TRANSMISSION_STATIS_TYPE = "statis_type";
    public static final String KEY_TRANSMISSION_VID = "vid";
    public static final String KEY_TRANSMISSION_LICENCE_ID = "licence_id";
    /**
     * Holds the same string as KEY_SUBJECT_REPORTSTR, so the subject arrays and the transmission
     * arrays share this field name.
     */
    public static final String KEY_TRANSMISSION_REPORT_STR = "report_str";
    public static final String KEY_SHOW_TYPE = "showtype";
    /**
     * The KEY_SECOND_TAB triple is distinguished from the main tab triple only by a trailing digit
     * in its values.
     */
    public static final String KEY_SECOND_TABID = "tabid2";
    public static final String KEY_SECOND_TABNAME = "tabname2";
    public static final String KEY_SECOND_TABINDEX = "tabindex2";
    public static final String KEY_SUBBLOCK_INFO = "subblock_info";
    /**
     * Appears in VOIDECLICK_KEYS, ID_SUB_COLUMNS_CLICK_KEYS, FOCUSED_VIDEO_SHOW_KEYS and
     * EXPORED_CONTENT_KEYS, while KEY_SUBBLOCK_INFO appears only in VOIDECLICK_KEYS.
     */
    public static final String KEY_SUBBLOCK_CHANGE_COL = "changecol";
    public static final String KEY_COLUMN_TYPE = "columntype";
    public static final String KEY_LAYOUT_TYPE = "layout_type";
    public static final String KEY_CHANNEL_ID = "channelid";
    public static final String KEY_CHANNEL_INDEX = "channelindex";
    /**
     * Holds the same string as KEY_CHANNEL_ID, so a value stored under this constant lands in the
     * field that FOCUSED_VIDEO_SHOW_KEYS and EXPORED_CONTENT_KEYS name through KEY_CHANNEL_ID.
     */
    public static final String KEY_VENUS_CHANNELID = "channelid";
    /**
     * Holds the same string as KEY_COUNTDOWN_SOURCE_DURATION; FEED_VIDEO_EXIST_KEY and
     * SELF_VIDEO_COMPLETED_KEY use this constant.
     */
    public static final String KEY_DURATION = "duration";
    public static final String KEY_VIDEO_MODULE_TYPE = "moduletype";
    public static final String KEY_SVID = "svid";

    //内容播放
    public static final String KEY_FAI_SCENE_ID = "faisceneid";
    /**
     * The three KEY_FAI_ keys travel together, in scene, infos, labels order, in VOIDECLICK_KEYS,
     * FOCUSED_VIDEO_SHOW_KEYS, EXPORED_CONTENT_KEYS and ID_FACE_RECOGNIZE_KEYS; each key names a
     * single field, so the whole object shown in the trailing example sits under one name.
     */
    public static final String KEY_FAI_USER_INFOS = "faiuserinfos";//{"indexwd": 2000, "mon_frq": 20150, "age": 44,"gender": 2, "bf_label": "A011010,A010000",.....}
    public static final String KEY_FAI_USER_LABELS = "faiuserlabels";//{"TV_yule_tv": 7, "TV_shehui_minsheng": 5,...}

    //历史，人脸识别上报VOD_cp
    public static final String KEY_BEHAVIOR_TYPE = "behavior_type";
    /**
     * Used by ID_FACE_RECOGNIZE_KEYS and DOWNLOADWINDOW_KEYS, in second position in both.
     */
    public static final String KEY_TRANSMISSION_UUID = "fromlauncheruuid";


    /**
     * Appears in many arrays, usually last; VOIDECLICK_KEYS follows it with KEY_VENUS_CONTENT and
     * FOCUSED_VIDEO_SHOW_KEYS follows it with KEY_CHANNEL_ID.
     */
    public static final String KEY_VOD_CP = "vod_cp";
    /**
     * Of the key arrays, only VOIDECLICK_KEYS lists it, as its final entry.
     */
    public static final String KEY_VENUS_CONTENT = "Venus_content";

    /**
     * ID_HISTORY_TABSHOW
     */

    public static final String KEY_HISTORY_TABID = "historytabid";
    public static final String KEY_HISTORY_TABNAME = "historytabname";
    /**
     * Both history tab arrays end with this key.
     */
    public static final String KEY_CATEGORY_ID = "categoryId";

    /**
     * ID_HISTORY_TABCLICK
     */
    public static final String KEY_HISTORY_VIDEO_TYPE = "historyvideotype";
    /**
     * Used by HISTORY_TABCLICK_KEYS, HISTORY_DATA_KEYS and FAVOURITE_DATA_KEYS;
     * FAVOURITE_DATA_KEYS lists the video id before the video name.
     */
    public static final String KEY_HISTORY_VIDEO_NAME = "historyvideoname";
    public static final String KEY_HISTORY_VIDEO_ID = "historyvideoid";

    /**
     * ID_SUBJECT_CLICK
     */
    public static final String KEY_SUBJECTID = "subjectid";
    public static final String KEY_SUBJECTNAME = "subjectname";

    /**
     * ID_SUBJECT_ACTIVITYCLICK
     */
    public static final String KEY_SUBJECT_VIDEONAME = "subjectvideoname";
    public static final String KEY_SUBJECT_VIDEOID = "subjectvideoid";
    public static final String KEY_SUBJECT_VIDEO_UID = "subjectvideouid";
    public static final String KEY_SUBJECT_VIDEOSOURCE = "subjectvideosource";
    /**
     * Same string as KEY_TRANSMISSION_REPORT_STR, so both constants name one field.
     */
    public static final String KEY_SUBJECT_REPORTSTR = "report_str";
    public static final String KEY_SUBJECT_FROMPARAMS = "fromParams";

    /**
     * ID_ALLAPP_STARTUP
     */
    public static final String KEY_ALL_APP_COL_NAME = "columnsname";
    public static final String KEY_ALL_APP_IS_SMART_UNINSTALL = "isuninstalledapp";
    /**
     * Holds the same string as KEY_HISTORY_CLICK_DELETE, so ALLAPP_CLICK_KEYS and
     * HISTORY_TABCLICK_KEYS each report a field with this one name.
     */
    public static final String KEY_ALL_APP_BTN = "btn";

    /**
     * ID_ALLAPP_CLICK
     */
    public static final String KEY_APPPACKAGENAME = "apppackagename";

    /**
     * ID_APPSTARTUP
     */
    public static final String KEY_APP_PACKAGE_NAME = "apppackagename";

    /**
     * ID_FOCUSED_VIDEO_SHOW
     */
    public static final String KEY_SOURCE_FROM = "sourcefrom";
    /**
     * Of the key arrays, only DOWNLOADWINDOW_KEYS lists it, as its last entry;
     * FOCUSED_VIDEO_SHOW_KEYS includes neither this key nor KEY_SOURCE_FROM.
     */
    public static final String KEY_HAS_SOURCE = "hassource";

    /**
     * ID_STATUSCLICK
     */
    public static final String KEY_FUNCTION_PACKAGENAME = "functionpackagename";
    /**
     * Its value is a different string from the one held by KEY_SIDEBAR_CLICK_FUNCTIONNAME and
     * KEY_SUBSCRIBER_FUNCTIONNAME, so STATUSCLICK_KEYS, SEARCH_CLICK_KEYS, the two member arrays
     * and FUNCTION_NAME_KEYS report a field separate from the sidebar and subscriber ones.
     */
    public static final String KEY_FUNCTION_NAME = "functionnamne";
    /**
     * Holds the same string as KEY_SIDEBAR_CLICK_FUNCTIONINDEX, so status bar, member and sidebar
     * reports share this field name.
     */
    public static final String KEY_FUNCTION_INDEX = "functionindex";
    public static final String KEY_ENTRY_STATE = "entrystate";
    //乐吧
    public static final String KEY_MEMBER_CONTENT = "membercontent";
    public static final String KEY_MEMBER_JUMP_PARAMETERS = "jumpParameters";
    /**
     * The release id and name pair appears in VIP_BLOCK_CONTENT_ITEM_CLICK_KEYS,
     * ID_MEMBER_CLICK_KEYS and ID_MEMBER_EXPOSED_KEYS, always id first.
     */
    public static final String KEY_MEMBER_RELEASEID = "releaseID";
    public static final String KEY_MEMBER_RELEASENAME = "releaseName";


    /**
     * ID_HISTORY_DATA
     */
    public static final String KEY_HISTORY_VIDEO_STATRTIME = "historyvideostarttime";
    /**
     * The start and end pair opens HISTORY_DATA_KEYS and appears in no other array.
     */
    public static final String KEY_HISTORY_VIDEO_ENDTIME = "historyvideoendtime";
    public static final String KEY_VIDEO_ID = "videoid";
    /**
     * Same string as KEY_VIDEOSOURCE; see that constant.
     */
    public static final String KEY_VIDEO_SOURCE = "videosource";


    //连续剧
    public static final String KEY_VIDEO_EPISODEID = "episodeId";
    /**
     * The three episode keys close HISTORY_DATA_KEYS in id, name, count order.
     */
    public static final String KEY_VIDEO_EPISODENAME = "episodeName";
    public static final String KEY_VIDEO_EPISODECOUNT = "episodeCount";
    /**
     * Differs from KEY_VIDEO_EPISODEID only in letter case; the two intellect play arrays use this
     * one, HISTORY_DATA_KEYS the other.
     */
    public static final String KEY_EPISODE_ID = "episodeid";
    /**
     * ID_FAVOURITE_DATA
     */
    public static final String FAVOURITE_COLLECT = "1";
    /**
     * These are field values, not field names: none appears in a key array, and getKeysOfType
     * returns null for each.
     */
    public static final String FAVOURITE_DEL_COLLECT = "2";
    public static final String FAVOURITE_DEL_ALL_COLLECT = "3";

    /**
     * ID_CHANNEL_DATA
     */
    public static final String KEY_CHANNEL_NAME = "channelname";

    /**
     * ID_WALLPAPER_DATA
     */
    public static final String KEY_WALLPAPER_NAME = "wallpapername";
    /**
     * WALLPAPER_DATA_KEYS lists the id before the name, the reverse of the declaration order here.
     */
    public static final String KEY_WALLPAPER_ID = "wallpaperID";

    /**
     * ID_SELF_UPDATE_DATA
     */
    public static final String KEY_UPDATE_APK_PACKAGENAME = "updateapkpackagename";
    public static final String KEY_UPDATE_APK_VERSIONCODE = "updateapkvercode";
    /**
     * SELF_UPDATE_DATA_KEYS lists the package name, version code and error code in declaration
     * order.
     */
    public static final String KEY_UPDATE_APK_ERRORCODE = "updateapkerrcode";

    /**
     * ID_TV_SOURCE_CLICK
     */
    public static final String KEY_TV_SOURCE_NAME = "tvsourcename";
    /**
     * Used only by TV_SOURCE_CLICK_KEYS, between KEY_VIDEOSOURCE and KEY_VOD_CP.
     */
    public static final String KEY_DOWNLOAD = "download";

    /**
     * ID_EXPORED_CONTENT
     */
    public static final String KEY_EXPORED_CONTENT_NAME = "excontent";
    // 动态/专题/分类上报大促id/宣传位名称
    public static final String KEY_DISPLAY_TYPE = "displaytype";

    /**
     * ID_INFORMATION_WICKET
     */
    public static final String KEY_INFORMATION_WICKET_NAME = "informationName";
    /**
     * INFORMATION_CLICK_KEYS and INFORMATION_SHOW_KEYS both hold name, id and third in that order;
     * neither includes KEY_INFORMATION_WICKET_SHOW_TIME.
     */
    public static final String KEY_INFORMATION_WICKET_ID = "informationId";
    public static final String KEY_INFORMATION_WICKET_SHOW_TIME = "informationShowTime";
    public static final String KEY_INFORMATION_WICKET_THIRD = "informationThird";

    /**
     * ID_SEARCH_CLICK
     */
    public static final String KEY_SEACHER_PACKAGENAME_NAME = "searcherPackageName";

    /**
     * ID_STARTUP_PANELACTIVITY
     */
    public static final String KEY_LAUNCHER_MODENAME = "modeName";
    /**
     * Differs in case from KEY_LAUNCHER_MODENAME, whose value equals KEY_SINGLEMODE_NAME; the
     * panel arrays use this one, while the activity startup, history tab and single mode arrays
     * use the other string.
     */
    public static final String KEY_MODE_NAME = "modename";

    /**
     * ID_APP_UPGRADE_INFO
     */
    public static final String KEY_APP_UPGRADE_CLICK_TYPE = "app_upgrade_click_type";

    /**
     * ID_DOWNLOADWINDOW
     */
    public static final String KEY_TARGET_ACTION = "action";
    /**
     * KEY_TARGET_ACTION, KEY_ACTION and KEY_COUNTDOWN_SOURCE_ACTION all hold the same string, so
     * DOWNLOADWINDOW_KEYS, COUNTDOWN_TO_SOURCE_KEYS and INTELLECT_PLAY_DIALOG_KEYS each report one
     * field under that name.
     */
    public static final String KEY_TARGET_PACKAGE_NAME = "targetpackagename";
    public static final String KEY_TARGET_VERSION_CODE = "targetversioncode";
    public static final String KEY_TARGET_VERSION_NAME = "targetversionname";
    public static final String KEY_POPUP_TYPE = "popuptype";
    /**
     * Used by DOWNLOADWINDOW_KEYS and FEED_ERROR_KEY.
     */
    public static final String KEY_ERROR_CODE = "errorCode";

    /**
     * ID_SIDEBAR_EXPOSURE / ID_SIDEBAR_CLICK
     */
    public static final String KEY_SIDEBAR_EXPOSURE_TEMPLATEID = "templateid";
    /**
     * Holds the same string as KEY_TEMPLATEID; SIDEBAR_EXPOSURE_KEYS and SIDEBAR_CLICK_KEYS use
     * KEY_TEMPLATEID directly, which names the same field.
     */
    public static final String KEY_SIDEBAR_CLICK_FUNCTIONNAME = "functionname";
    public static final String KEY_SIDEBAR_CLICK_FUNCTIONINDEX = "functionindex";

    /**
     * ID_APPLICATION_COMMENT_CANCEL
     */
    public static final String KEY_APPLICATION_CONTENT_RESOURCEID_NAME = "resourceid";
    /**
     * Its value is a different string from KEY_DOWNLOAD_TYPE, so APPLICATION_COMMENT_KEYS and
     * DOWNLOADWINDOW_KEYS report differently named download fields.
     */
    public static final String KEY_APPLICATION_CONTENT_DOWNLOADERTYPE_NAME = "download_type";
    public static final String KEY_APPLICATION_CONTENT_RESOURCENAME_NAME = "resourcename";
    public static final String KEY_APPLICATION_CONTENT_TITLE_NAME = "title";
    public static final String KEY_COMMENT_NUM = "commentnum";

    /**
     * ID_COUNTDOWN_TO_SOURCE
     */
    public static final String KEY_COUNTDOWN_SOURCE_ACTION = "action";
    public static final String KEY_COUNTDOWN_SOURCE_DURATION = "duration";

    //上报广告展示
    //通用
    public static final String KEY_MEDIA_ID = "mediaId";
    /**
     * The six ad identifier keys from KEY_MEDIA_ID to KEY_IDEA_CONTENT_ID appear as one run, in
     * this order, in FEED_GET_AD_KEY, FEED_AD_EXPOSED_KEY, ENFORCE_AD_EXPOSED_KEY and
     * ENFORCE_AD_CLICKED_KEY.
     */
    public static final String KEY_LOCATION_ID = "locationId";
    public static final String KEY_STYLE_ID = "styleId";
    public static final String KEY_PLAN_ID = "planId";
    public static final String KEY_ADINFO_ID = "adInfoId";
    public static final String KEY_IDEA_CONTENT_ID = "ideaContentId";


    // 获取广告请求报文
    public static final String KEY_REQ_INFO = "reqInfo";
    /**
     * Its value is a different string from KEY_REQUEST_INFO; CHNAGE_TABMODE_KEYS uses this one,
     * the ad arrays use KEY_REQUEST_INFO.
     */
    public static final String KEY_CID = "cid";
    /**
     * Used only by FEED_VIDEO_EXIST_KEY, while KEY_CID is used only by DOWNLOADWINDOW_KEYS and
     * KEY_DSP_TYPE only by the two ENFORCE_AD arrays.
     */
    public static final String KEY_GID = "gid";
    public static final String KEY_DSP_TYPE = "dspType";
    public static final String KEY_DOWNLOAD_TYPE = "downloadType";

    /**
     * Opens FEED_AD_EXPOSED_KEY and ENFORCE_AD_EXPOSED_KEY.
     */
    public static final String KEY_CLIENT_TIME = "clientTime";//反馈时间
    //悦保观看请求状态码
    public static final String KEY_RESPONSE_CODE = "responseCode";//0-请求成功，1-请求失败
    /**
     * FEED_GET_AD_KEY carries both this key and KEY_RESPONSE_CODE, separated by KEY_SERVER and
     * KEY_AD_ID.
     */
    public static final String KEY_REQUEST_STATUS = "requestStatus";//0-请求成功，1-请求失败
    public static final String KEY_SERVER = "server";
    public static final String KEY_AD_ID = "adId";
    public static final String KEY_AD_MD5 = "adMd5";

    /**
     * Used only by INTELLECT_PLAY_RESULT_KEYS, followed there by KEY_REASON.
     */
    public static final String KEY_RESULT = "result";//是否进入播放window	0-是，1-否
    public static final String KEY_REASON = "reason";
    public static final String KEY_ACTUAL_DURATION = "actualDuration";
    public static final String KEY_TOTAL_DURATION = "totalDuration";
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_SKIP_AD = "skipAd";
    /**
     * Differs from KEY_ERROR_CODE only in letter case; only FEED_AD_EXPOSED_KEY lists it.
     */
    public static final String KEY_AD_ERROR_CODE = "errorcode";
    public static final String KEY_REQUEST_INFO = "requestInfo";
    public static final String KEY_HISTORY_CLICK_DELETE = "btn";
    /**
     * Opens FEED_GET_AD_KEY.
     */
    public static final String KEY_REQUEST_TIME = "rquestTime";
    public static final String KEY_IS_ANIM = "isAnimation";
    public static final String KEY_ACTION_TYPE = "actionType";
    /**
     * Differs from KEY_ACTION_URL only in the case of one letter; the ENFORCE_AD_CLICKED_KEY array
     * uses this one, and the panel arrays use KEY_ACTION_URL.
     */
    public static final String KEY_AD_ACTION_URL = "actionUrl";
    public static final String KEY_AD_DEFAULT_ACTION_URL = "defaultActionUrl";
    /**
     * The splash source and the two access app keys close both ENFORCE_AD arrays, in this order.
     */
    public static final String KEY_APK_SPLASH_SOURCE = "apkSplashSource";
    public static final String KEY_ACCESS_APP_NAME = "accessAppName";
    public static final String KEY_ACCESS_APP_VERSION = "accessAppVersion";
    public static final String KEY_URL = "url";

    public static final String KEY_APP_VERSOION = "appversion";
    public static final String KEY_APP_VERSOION_CODE = "appvercode";

    /**
     * APP_SMART_UNINSTALL_INSTALL_KEYS lists KEY_THIRD_APP_VERSOION before this key, the reverse
     * of the declaration order.
     */
    public static final String KEY_THIRD_APP_NAME = "thirdappversion";
    public static final String KEY_THIRD_APP_VERSOION = "thirdappvercode";

    public static final String KEY_ACTION = "action";
    /**
     * KEY_CLICK_TIME, KEY_INSTALL_TIME and KEY_APP_SOURCE appear only in
     * APP_SMART_UNINSTALL_INSTALL_KEYS.
     */
    public static final String KEY_CLICK_TIME = "clicktime";
    public static final String KEY_INSTALL_TIME = "installtime";
    public static final String KEY_APP_SOURCE = "appsource";
    /**
     * Same string as KEY_LAUNCHER_MODENAME; both single mode arrays list KEY_SINGLEMODE_TITLE
     * before it.
     */
    public static final String KEY_SINGLEMODE_NAME = "modeName";
    public static final String KEY_SINGLEMODE_TITLE = "modeTitle";
    //历史
    public static final String KEY_HISTORY_BEHAVIOR_TYPE = "historybehaviortype";
    //动态/分类上报/未使用
    public static final String KEY_TYPE = "historyType";
    /**
     * LIST_USE_STATUS_KEYS lists the four keys from here to KEY_MOVIE_USE_TIME, in order.
     */
    public static final String KEY_STATUS_TYPE = "historyStatusType";
    public static final String KEY_FROM_APP = "historyFromApp";
    public static final String KEY_APP_USE_TIME = "appUseTime";
    public static final String KEY_MOVIE_USE_TIME = "movieUseTime";
    //动态位/分类列表上报item位置
    public static final String KEY_EVENT_TYPE = "historyEventType";
    /**
     * ITEM_POSITION_KEYS places KEY_TYPE between KEY_EVENT_TYPE and this key.
     */
    public static final String KEY_EVENT_POSITION = "historyEventPosition";
    //天荒地老，上报专题展示
    public static final String KEY_SUBJECT_AUTO_GENERATING = "autogeneratingCol";
    /**
     * Alone in FUNCTION_STATUS_KEYS and first in INTELLECT_PLAY_RESULT_KEYS.
     */
    public static final String KEY_FUNCTION_STATUS = "functionstatus";
    //订阅者上报功能名称
    public static final String KEY_SUBSCRIBER_FUNCTIONNAME = "functionname";

    /**
     * Closes ID_SINGLEMODEENTER_KEYS after the title and name.
     */
    public static final String KEY_SINGLEMODE_TYPE = "modeType";
    //普通展示上报
    public static final String KEY_EXPOSURE_TYPE = "exposureType";
    //马甲包packagename
    public static final String KEY_FROM_PACKAGE = "fromPackage";
    //换模式，上报当前模式
    public static final String KEY_CURRENT_MODE = "currentmode";
    //换模式，上报目标模式
    public static final String KEY_NEXT_MODE = "nextmode";
    //刷新，原始分类
    public static final String KEY_ORIGINAL_CATEGORY = "originalcategory";
    //刷新，原始来源
    public static final String KEY_ORIGINAL_SOURCE = "originalsource";
    //刷新，原始tab
    public static final String KEY_ORIGINALTABID = "originaltabid";
    //刷新，原始模板id
    public static final String KEY_ORIGINALTEMPLATEID = "originaltemplateid";
    //模板事件
    public static final String KEY_EVENT = "event";
    //本地模板，原始tab id列表
    public static final String KEY_ORIGINAL_TABIDS_LIST = "original_tabids_list";
    //本地模板，原始tab name列表
    public static final String KEY_ORIGINAL_TABNAMES_LIST = "original_tabnames_list";
    //本地模板，可见商区name
    public static final String KEY_VISIABLE_TABNAMES_LIST = "visable_tabnames_list";
    //本地模板，不可见商区name
    public static final String KEY_INVISABLE_TABNAMES_LIST = "invisable_tabnames_list";

    //智能播放弹窗
    public static final String KEY_BUTTON_NAME = "buttonname";
    public static final String KEY_DIALOG_FROM = "dialogfrom";
    /**
     * Both intellect play arrays carry this key, and only INTELLECT_PLAY_RESULT_KEYS carries
     * KEY_DIALOG_FROM.
     */
    public static final String KEY_CHANGED = "changed";

    //feed
    public static final String KEY_MOVIE_NAME = "movieName";
    public static final String KEY_FEED_NAME = "feedName";
    /**
     * Its value is a different string from KEY_BUTTON_NAME; CLICK_MORE_BTN_KEY uses this one and
     * INTELLECT_PLAY_DIALOG_KEYS the other.
     */
    public static final String KEY_BTN_NAME = "buttName";
    public static final String KEY_SWITCH_MODE = "switchMode";

    //定义一些顺序
    public static final String[] ACTIVITYSTARTUP_KEYS = {KEY_ACTIVITYSTARTTIME, KEY_ACTIVITYENDTIME, KEY_LAUNCHER_SHOWTIME,
            KEY_LAUNCHER_MODENAME};
    /**
     * Each array's element order is the order getKeysOfType hands back; reordering entries changes
     * what every caller receives.
     */
    public static final String[] STATUSCLICK_KEYS = {KEY_FUNCTION_PACKAGENAME, KEY_FUNCTION_NAME, KEY_FUNCTION_INDEX, KEY_ENTRY_STATE, KEY_VOD_CP};
    /**
     * TIME_SINGLE_TAB_KEY repeats the first six entries here, then ends with KEY_TIME instead of
     * KEY_VOD_CP.
     */
    public static final String[] TABSHOWTIME_KEYS = {KEY_TABID, KEY_TABNAME, KEY_TABINDEX, KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_VOD_CP};
    /**
     * Lists the template id followed by the four local template tab lists, original ids and names
     * before the visible and invisible names.
     */
    public static final String[] TABINFO_KEYS = {KEY_TEMPLATEID, KEY_ORIGINAL_TABIDS_LIST, KEY_ORIGINAL_TABNAMES_LIST, KEY_VISIABLE_TABNAMES_LIST, KEY_INVISABLE_TABNAMES_LIST};
    /**
     * getKeysOfType returns this one array for ID_VOIDECLICK, ID_VOIDECLICK_MUSIC_MINI and
     * ID_VOIDECLICK_CHILD, so any edit here changes all three reports.
     */
    public static final String[] VOIDECLICK_KEYS = {KEY_TABID, KEY_TABNAME, KEY_TABINDEX, KEY_COLUMNSID, KEY_COLUMNSNAME, KEY_COLUMNSPOSTION, KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX,
            KEY_COLUMNS_SECOND_TAB_ID, KEY_COLUMNS_SECOND_TAB_NAME, KEY_COLUMNS_SECOND_TAB_INDEX, KEY_RESOURCESLAYOUT, KEY_RESOURCESTYPE, KEY_RESOURCEID,
            KEY_RESOURCENAME, KEY_TEMPLATEID, KEY_VIDEOSOURCE, KEY_TABNOTE, KEY_TRANSMISSION_ISRECOMMEND,
            KEY_TRANSMISSION_RECOMMENDTYPE, KEY_TRANSMISSION_ALGO_TYPE, KEY_TRANSMISSION_SOURCE_TYPE, KEY_TRANSMISSION_STATIS_TITLE, KEY_TRANSMISSION_STATIS_TYPE, KEY_TRANSMISSION_VID, KEY_TRANSMISSION_LICENCE_ID, KEY_TRANSMISSION_REPORT_STR, KEY_FAI_SCENE_ID, KEY_FAI_USER_INFOS, KEY_FAI_USER_LABELS, KEY_SUBBLOCK_INFO, KEY_SUBBLOCK_CHANGE_COL, KEY_COLUMN_TYPE, KEY_LAYOUT_TYPE, KEY_VOD_CP, KEY_VENUS_CONTENT};
    /**
     * Starts with the three common date and version fields, then the release id and name, the
     * resource name and KEY_VOD_CP.
     */
    public static final String[] VIP_BLOCK_CONTENT_ITEM_CLICK_KEYS = {KEY_DATETIME, KEY_SYSTEMVERCODE, KEY_LAUNCHERVERCODE, KEY_MEMBER_RELEASEID, KEY_MEMBER_RELEASENAME,
                                                                      KEY_RESOURCENAME, KEY_VOD_CP};
    /**
     * SUBJECT_CLICK_KEYS is the first three subject entries plus KEY_TABNOTE and KEY_VOD_CP.
     */
    public static final String[] SUBJECT_CLICK_KEYS = {KEY_TEMPLATEID, KEY_SUBJECTID, KEY_SUBJECTNAME, KEY_TABNOTE, KEY_VOD_CP};
    /**
     * Has the same entries in the same order as SUBJECT__EXPOSED_KEYS, but the two are separate
     * arrays, so a change to one is not seen through the other.
     */
    public static final String[] SUBJECT_ACTIVITYCLICK_KEYS = {KEY_TEMPLATEID, KEY_SUBJECTID, KEY_SUBJECTNAME, KEY_SUBJECT_VIDEOID, KEY_SUBJECT_VIDEONAME,
            KEY_SUBJECT_VIDEOSOURCE, KEY_TABNOTE, KEY_SUBJECT_FROMPARAMS, KEY_SUBJECT_REPORTSTR, KEY_VOD_CP};
    public static final String[] ALLAPP_STARTUP_KEYS = {KEY_TEMPLATEID, KEY_ACTIVITY_NAME, KEY_TABNOTE, KEY_VOD_CP};
    /**
     * Uses KEY_ALL_APP_COL_NAME rather than KEY_COLUMNSNAME, and KEY_ALL_APP_BTN, which shares its
     * string with KEY_HISTORY_CLICK_DELETE.
     */
    public static final String[] ALLAPP_CLICK_KEYS = {KEY_TEMPLATEID, KEY_APPPACKAGENAME, KEY_TABNOTE, KEY_ALL_APP_COL_NAME, KEY_ALL_APP_IS_SMART_UNINSTALL,
            KEY_ALL_APP_BTN, KEY_VOD_CP};
    public static final String[] HISTORY_TABSHOW_KEYS = {KEY_HISTORY_TABID, KEY_HISTORY_TABNAME, KEY_LAUNCHER_MODENAME, KEY_CATEGORY_ID};
    /**
     * Extends HISTORY_TABSHOW_KEYS: the three video keys go after the tab name, and the delete
     * button and KEY_VOD_CP go before KEY_CATEGORY_ID, which stays last.
     */
    public static final String[] HISTORY_TABCLICK_KEYS = {KEY_HISTORY_TABID, KEY_HISTORY_TABNAME, KEY_HISTORY_VIDEO_TYPE,
            KEY_HISTORY_VIDEO_NAME, KEY_HISTORY_VIDEO_ID, KEY_LAUNCHER_MODENAME, KEY_HISTORY_CLICK_DELETE, KEY_VOD_CP, KEY_CATEGORY_ID};
    /**
     * Unlike VOIDECLICK_KEYS, puts KEY_TABNOTE second, right after KEY_TABID.
     */
    public static final String[] ID_SUB_COLUMNS_CLICK_KEYS = {KEY_TABID, KEY_TABNOTE, KEY_TABNAME, KEY_TABINDEX, KEY_COLUMNSID,
                                                              KEY_COLUMNSNAME, KEY_COLUMNSPOSTION, KEY_SUBBLOCK_CHANGE_COL, KEY_COLUMN_TYPE,
                                                              KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_LAYOUT_TYPE,
                                                              KEY_COLUMNS_SECOND_TAB_ID, KEY_COLUMNS_SECOND_TAB_NAME, KEY_COLUMNS_SECOND_TAB_INDEX,
                                                              KEY_VOD_CP};

    /**
     * getKeysOfType returns this one array for ID_FOCUSED_VIDEO_SHOW, ID_FOCUSED_VIDEO_SHOW_CHILD
     * and ID_FOCUSED_VIDEO_SHOW_MUSIC_MINI.
     */
    public static final String[] FOCUSED_VIDEO_SHOW_KEYS = {KEY_TABID, KEY_TABNAME, KEY_COLUMNSID, KEY_COLUMNSNAME,
            KEY_TEMPLATEID, KEY_COLUMNSPOSTION, KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_COLUMNS_SECOND_TAB_ID,
            KEY_COLUMNS_SECOND_TAB_NAME, KEY_COLUMNS_SECOND_TAB_INDEX,
            KEY_FAI_SCENE_ID, KEY_FAI_USER_INFOS, KEY_FAI_USER_LABELS, KEY_SUBJECT_AUTO_GENERATING, KEY_SUBBLOCK_CHANGE_COL,
            KEY_COLUMN_TYPE, KEY_LAYOUT_TYPE, KEY_VOD_CP, KEY_CHANNEL_ID};

    public static final String[] HISTORY_DATA_KEYS = {KEY_HISTORY_VIDEO_STATRTIME, KEY_HISTORY_VIDEO_ENDTIME,
            KEY_HISTORY_BEHAVIOR_TYPE, KEY_HISTORY_VIDEO_ID, KEY_HISTORY_VIDEO_NAME, KEY_VIDEO_SOURCE,
            KEY_VIDEO_EPISODEID, KEY_VIDEO_EPISODENAME, KEY_VIDEO_EPISODECOUNT};

    /**
     * Drops the start, end and episode keys of HISTORY_DATA_KEYS and lists the behavior type
     * first.
     */
    public static final String[] FAVOURITE_DATA_KEYS = {KEY_HISTORY_BEHAVIOR_TYPE, KEY_HISTORY_VIDEO_ID,
            KEY_HISTORY_VIDEO_NAME, KEY_VIDEO_SOURCE};

    public static final String[] CHANNEL_DATA_KEYS = {KEY_CHANNEL_NAME};

    public static final String[] WALLPAPER_DATA_KEYS = {KEY_WALLPAPER_ID, KEY_WALLPAPER_NAME};

    public static final String[] SELF_UPDATE_DATA_KEYS = {KEY_UPDATE_APK_PACKAGENAME, KEY_UPDATE_APK_VERSIONCODE, KEY_UPDATE_APK_ERRORCODE};

    public static final String[] TV_SOURCE_CLICK_KEYS = {KEY_TEMPLATEID, KEY_TV_SOURCE_NAME, KEY_VIDEOSOURCE, KEY_DOWNLOAD, KEY_VOD_CP};

    /**
     * Returned for all three EXPORED_CONTENT ids; ID_APPLICATION__EXPOSED_DATA_KEYS takes a subset
     * of its keys.
     */
    public static final String[] EXPORED_CONTENT_KEYS = {KEY_TABID, KEY_COLUMNSID, KEY_COLUMNSNAME, KEY_COLUMNSPOSTION,
            KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_COLUMNS_SECOND_TAB_ID, KEY_COLUMNS_SECOND_TAB_NAME,
            KEY_COLUMNS_SECOND_TAB_INDEX, KEY_TEMPLATEID, KEY_TABNOTE, KEY_TABNAME, KEY_TABINDEX, KEY_EXPORED_CONTENT_NAME, KEY_TRANSMISSION_REPORT_STR,
            KEY_FAI_SCENE_ID, KEY_FAI_USER_INFOS, KEY_FAI_USER_LABELS, KEY_SUBBLOCK_CHANGE_COL, KEY_COLUMN_TYPE, KEY_LAYOUT_TYPE, KEY_VOD_CP,
            KEY_CHANNEL_ID, KEY_DISPLAY_TYPE};

    /**
     * Uses KEY_MODE_NAME, the lower-case variant, not KEY_LAUNCHER_MODENAME.
     */
    public static final String[] STARTUP_PANELACTIVITY_KEYS = {KEY_TEMPLATEID, KEY_MODE_NAME, KEY_VOD_CP};
    /**
     * Holds the same entries in the same order as PANEL_GET_FOCUS_LONG, yet as a separate array.
     */
    public static final String[] PANELACTIVITY_CLICK_CONTENT_KEYS = {KEY_TEMPLATEID, KEY_RESOURCEID,
            KEY_RESOURCENAME, KEY_ACTION_URL, KEY_MODE_NAME};

    /**
     * Lacks the _KEYS suffix but is the array getKeysOfType returns for ID_PANEL_GET_FOCUS_LONG.
     */
    public static final String[] PANEL_GET_FOCUS_LONG = {KEY_TEMPLATEID, KEY_RESOURCEID,
            KEY_RESOURCENAME, KEY_ACTION_URL, KEY_MODE_NAME};

    /**
     * CLICK_TO_FEATURE_MOVIE_KEYS and CLICK_TO_FULL_SCREEN_KEYS hold identical entries;
     * APP_UPGRADE_INFO_KEYS repeats them and adds KEY_APP_UPGRADE_CLICK_TYPE at the end.
     */
    public static final String[] CLICK_TO_FEATURE_MOVIE_KEYS = {KEY_TEMPLATEID, KEY_RESOURCEID,
            KEY_RESOURCESTYPE, KEY_RESOURCENAME, KEY_VIDEOSOURCE};

    public static final String[] CLICK_TO_FULL_SCREEN_KEYS = {KEY_TEMPLATEID, KEY_RESOURCEID,
            KEY_RESOURCESTYPE, KEY_RESOURCENAME, KEY_VIDEOSOURCE};

    public static final String[] APP_UPGRADE_INFO_KEYS = {KEY_TEMPLATEID, KEY_RESOURCEID,
            KEY_RESOURCESTYPE, KEY_RESOURCENAME, KEY_VIDEOSOURCE, KEY_APP_UPGRADE_CLICK_TYPE};

    /**
     * Identical in content to INFORMATION_SHOW_KEYS but a separate array, so click and show
     * reports can diverge by editing only one.
     */
    public static final String[] INFORMATION_CLICK_KEYS = {KEY_INFORMATION_WICKET_NAME, KEY_INFORMATION_WICKET_ID, KEY_INFORMATION_WICKET_THIRD};
    public static final String[] INFORMATION_SHOW_KEYS = {KEY_INFORMATION_WICKET_NAME, KEY_INFORMATION_WICKET_ID, KEY_INFORMATION_WICKET_THIRD};
    public static final String[] SEARCH_CLICK_KEYS = {KEY_SEACHER_PACKAGENAME_NAME, KEY_FUNCTION_NAME};
    /**
     * ID_MEMBER_EXPOSED_KEYS is this list without KEY_MEMBER_JUMP_PARAMETERS and KEY_ENTRY_STATE.
     */
    public static final String[] ID_MEMBER_CLICK_KEYS = {KEY_MEMBER_JUMP_PARAMETERS, KEY_FUNCTION_NAME, KEY_MEMBER_CONTENT,
            KEY_FUNCTION_INDEX, KEY_ENTRY_STATE, KEY_MEMBER_RELEASEID, KEY_MEMBER_RELEASENAME, KEY_VOD_CP};

    /**
     * Pairs the behavior type and uuid with the three KEY_FAI_ keys.
     */
    public static final String[] ID_FACE_RECOGNIZE_KEYS = {KEY_BEHAVIOR_TYPE, KEY_TRANSMISSION_UUID,
            KEY_FAI_SCENE_ID, KEY_FAI_USER_INFOS, KEY_FAI_USER_LABELS};

    public static final String[] ID_MEMBER_EXPOSED_KEYS = {KEY_FUNCTION_NAME, KEY_MEMBER_CONTENT, KEY_FUNCTION_INDEX,
            KEY_MEMBER_RELEASEID, KEY_MEMBER_RELEASENAME, KEY_VOD_CP};
    /**
     * Opens with KEY_ACTION, whose string it shares with KEY_TARGET_ACTION, and ends with
     * KEY_HAS_SOURCE.
     */
    public static final String[] DOWNLOADWINDOW_KEYS = {KEY_ACTION, KEY_TRANSMISSION_UUID, KEY_TARGET_PACKAGE_NAME,
            KEY_TARGET_VERSION_CODE, KEY_TARGET_VERSION_NAME, KEY_POPUP_TYPE, KEY_CID, KEY_DOWNLOAD_TYPE,
            KEY_ERROR_CODE, KEY_HAS_SOURCE};
    public static final String[] SIDEBAR_EXPOSURE_KEYS = {KEY_TEMPLATEID};
    public static final String[] SIDEBAR_CLICK_KEYS = {KEY_TEMPLATEID, KEY_SIDEBAR_CLICK_FUNCTIONNAME, KEY_SIDEBAR_CLICK_FUNCTIONINDEX};
    /**
     * Mixes KEY_RESOURCEID with the application content keys, then a run of KEY_TRANSMISSION_ keys
     * starting from the statistics title.
     */
    public static final String[] APPLICATION_COMMENT_KEYS = {KEY_RESOURCEID, KEY_APPLICATION_CONTENT_DOWNLOADERTYPE_NAME,
            KEY_APPLICATION_CONTENT_RESOURCENAME_NAME, KEY_APPLICATION_CONTENT_TITLE_NAME, KEY_TRANSMISSION_STATIS_TITLE,
            KEY_TRANSMISSION_STATIS_TYPE, KEY_TRANSMISSION_VID, KEY_TRANSMISSION_LICENCE_ID, KEY_TRANSMISSION_REPORT_STR, KEY_VOD_CP};
    /**
     * Both constants here hold the same strings as KEY_ACTION and KEY_DURATION.
     */
    public static final String[] COUNTDOWN_TO_SOURCE_KEYS = {KEY_COUNTDOWN_SOURCE_ACTION,KEY_COUNTDOWN_SOURCE_DURATION};
    /**
     * Every entry also appears in EXPORED_CONTENT_KEYS, and the order here matches their relative
     * order there.
     */
    public static final String[] ID_APPLICATION__EXPOSED_DATA_KEYS = {KEY_TABID, KEY_COLUMNSNAME, KEY_COLUMNSPOSTION,
                                                                      KEY_EXPORED_CONTENT_NAME, KEY_TRANSMISSION_REPORT_STR, KEY_VOD_CP};

    /**
     * Title and name come before the timing triple, the reverse of ACTIVITYSTARTUP_KEYS, which
     * puts its mode name last.
     */
    public static final String[] ID_SINGLEMODESTARTUP_KEYS = {KEY_SINGLEMODE_TITLE, KEY_SINGLEMODE_NAME, KEY_ACTIVITYSTARTTIME,
            KEY_ACTIVITYENDTIME, KEY_LAUNCHER_SHOWTIME};
    public static final String[] ID_SINGLEMODEENTER_KEYS = {KEY_SINGLEMODE_TITLE, KEY_SINGLEMODE_NAME, KEY_SINGLEMODE_TYPE};
    public static final String[] LIST_USE_STATUS_KEYS = {KEY_STATUS_TYPE, KEY_FROM_APP, KEY_APP_USE_TIME, KEY_MOVIE_USE_TIME};
    public static final String[] ITEM_POSITION_KEYS = {KEY_EVENT_TYPE, KEY_TYPE, KEY_EVENT_POSITION};
    public static final String[] EXPOSURE_KEYS = {KEY_EXPOSURE_TYPE};
    public static final String[] SUBSCRIBER_USE_KEYS = {KEY_SUBSCRIBER_FUNCTIONNAME};
    /**
     * Uses KEY_REQ_INFO, not KEY_REQUEST_INFO.
     */
    public static final String[] CHNAGE_TABMODE_KEYS = {KEY_FROM_PACKAGE, KEY_CURRENT_MODE,
            KEY_NEXT_MODE, KEY_REQ_INFO};
    public static final String[] TAB_REFRESH_KEYS = {KEY_TEMPLATEID, KEY_TABID, KEY_TABNAME};
    /**
     * Its first three entries equal TEMPLATE_EVENT_KEYS; the tab id and original tab id follow.
     */
    public static final String[] TAB_PRE_REFRESH_KEYS = {KEY_TEMPLATEID, KEY_ORIGINALTEMPLATEID, KEY_EVENT, KEY_TABID, KEY_ORIGINALTABID};
    public static final String[] TEMPLATE_EVENT_KEYS = {KEY_TEMPLATEID, KEY_ORIGINALTEMPLATEID, KEY_EVENT};
    public static final String[] FUNCTION_NAME_KEYS = {KEY_FUNCTION_NAME};
    public static final String[] FUNCTION_STATUS_KEYS = {KEY_FUNCTION_STATUS};
    /**
     * INTELLECT_PLAY_RESULT_KEYS shares the source, video, episode, changed, original source,
     * original category and KEY_VOD_CP tail with this array, and differs in the leading entries.
     */
    public static final String[] INTELLECT_PLAY_DIALOG_KEYS = {KEY_ACTION, KEY_POPUP_TYPE, KEY_BUTTON_NAME,
            KEY_SOURCE_FROM, KEY_VIDEO_ID, KEY_EPISODE_ID, KEY_ACTIVITY_NAME, KEY_CHANGED,
            KEY_ORIGINAL_SOURCE, KEY_ORIGINAL_CATEGORY, KEY_VOD_CP};
    public static final String[] INTELLECT_PLAY_RESULT_KEYS = {KEY_FUNCTION_STATUS, KEY_DIALOG_FROM, KEY_SHOW_TYPE,
            KEY_RESULT, KEY_REASON, KEY_SOURCE_FROM, KEY_VIDEO_ID, KEY_EPISODE_ID, KEY_CHANGED,
            KEY_ORIGINAL_SOURCE, KEY_ORIGINAL_CATEGORY, KEY_VOD_CP};

    /**
     * The comma after KEY_APP_SOURCE is a legal trailing comma in a Java array initializer and
     * adds no element, so the array has ten entries.
     */
    public static final String[] APP_SMART_UNINSTALL_INSTALL_KEYS = {KEY_DATETIME, KEY_SYSTEMVERCODE, KEY_LAUNCHERVERCODE,
            KEY_ACTION, KEY_CLICK_TIME, KEY_INSTALL_TIME, KEY_APPPACKAGENAME, KEY_THIRD_APP_VERSOION, KEY_THIRD_APP_NAME, KEY_APP_SOURCE, };


    /**
     * Same content as SUBJECT_ACTIVITYCLICK_KEYS; see the note there.
     */
    public static final String[] SUBJECT__EXPOSED_KEYS = {KEY_TEMPLATEID, KEY_SUBJECTID, KEY_SUBJECTNAME,
            KEY_SUBJECT_VIDEOID, KEY_SUBJECT_VIDEONAME, KEY_SUBJECT_VIDEOSOURCE, KEY_TABNOTE, KEY_SUBJECT_FROMPARAMS, KEY_SUBJECT_REPORTSTR, KEY_VOD_CP};

    public static final String[] FEED_VIDEO_EXIST_KEY = {KEY_TABID, KEY_TABNAME, KEY_GID, KEY_MOVIE_NAME,
            KEY_DURATION, KEY_ACTIVITY_NAME, KEY_FEED_NAME};

    public static final String[] CLICK_MORE_BTN_KEY = {KEY_BTN_NAME};

    public static final String[] SWITCH_FULLSCREEN_KEY = {KEY_SWITCH_MODE};

    public static final String[] FEED_ERROR_KEY = {KEY_ERROR_CODE, KEY_EXTRA};

    /**
     * Ends with KEY_UADID and KEY_REQUEST_INFO after the six ad identifier keys.
     */
    public static final String[] FEED_GET_AD_KEY = {KEY_REQUEST_TIME, KEY_AD_MD5, KEY_RESPONSE_CODE, KEY_SERVER, KEY_AD_ID,
            KEY_REQUEST_STATUS, KEY_MEDIA_ID, KEY_LOCATION_ID, KEY_STYLE_ID, KEY_PLAN_ID, KEY_ADINFO_ID, KEY_IDEA_CONTENT_ID, KEY_UADID, KEY_REQUEST_INFO};

    /**
     * Unlike ENFORCE_AD_EXPOSED_KEY it carries KEY_SKIP_AD and KEY_AD_ERROR_CODE but not
     * KEY_DSP_TYPE or the splash and access app keys.
     */
    public static final String[] FEED_AD_EXPOSED_KEY = {KEY_CLIENT_TIME, KEY_MEDIA_ID, KEY_LOCATION_ID, KEY_STYLE_ID, KEY_PLAN_ID, KEY_ADINFO_ID,
            KEY_IDEA_CONTENT_ID, KEY_ACTUAL_DURATION, KEY_TOTAL_DURATION, KEY_VOLUME, KEY_SKIP_AD, KEY_AD_ERROR_CODE, KEY_IS_ANIM, KEY_UADID, KEY_REQUEST_INFO};

    public static final String[] USER_GUIDE_EXPOSED_KEY = {KEY_DATETIME, KEY_SYSTEMVERCODE, KEY_LAUNCHERVERCODE, KEY_URL};

    /**
     * Shares the main tab, column, resource and transmission keys with VOIDECLICK_KEYS but adds
     * KEY_DURATION, KEY_VIDEO_MODULE_TYPE and KEY_SVID before KEY_VOD_CP.
     */
    public static final String[] SELF_VIDEO_COMPLETED_KEY = {KEY_TABID, KEY_TABNOTE, KEY_TABNAME, KEY_TABINDEX,
            KEY_COLUMNSID, KEY_COLUMNSNAME, KEY_COLUMNSPOSTION, KEY_TEMPLATEID, KEY_RESOURCESLAYOUT,
            KEY_RESOURCESTYPE, KEY_RESOURCEID, KEY_RESOURCENAME, KEY_VIDEOSOURCE, KEY_TRANSMISSION_ISRECOMMEND,
            KEY_TRANSMISSION_RECOMMENDTYPE, KEY_TRANSMISSION_ALGO_TYPE, KEY_TRANSMISSION_SOURCE_TYPE, KEY_TRANSMISSION_STATIS_TITLE, KEY_TRANSMISSION_STATIS_TYPE,
            KEY_TRANSMISSION_VID, KEY_TRANSMISSION_LICENCE_ID, KEY_TRANSMISSION_REPORT_STR, KEY_SECOND_TABID,
            KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_DURATION, KEY_VIDEO_MODULE_TYPE, KEY_SVID,KEY_VOD_CP};

    public static final String[] ENFORCE_AD_EXPOSED_KEY = {KEY_CLIENT_TIME, KEY_MEDIA_ID, KEY_LOCATION_ID, KEY_STYLE_ID, KEY_PLAN_ID, KEY_ADINFO_ID,
            KEY_IDEA_CONTENT_ID, KEY_DSP_TYPE, KEY_ACTUAL_DURATION, KEY_TOTAL_DURATION, KEY_VOLUME, KEY_IS_ANIM, KEY_REQUEST_INFO, KEY_UADID, KEY_APK_SPLASH_SOURCE
            , KEY_ACCESS_APP_NAME, KEY_ACCESS_APP_VERSION};

    /**
     * Shares the six ad identifier keys and the splash and access app tail with
     * ENFORCE_AD_EXPOSED_KEY, and adds the action type and the two action URL keys.
     */
    public static final String[] ENFORCE_AD_CLICKED_KEY = {KEY_MEDIA_ID, KEY_LOCATION_ID, KEY_STYLE_ID, KEY_PLAN_ID, KEY_ADINFO_ID,
            KEY_IDEA_CONTENT_ID, KEY_DSP_TYPE, KEY_UADID, KEY_ACTION_TYPE, KEY_AD_ACTION_URL, KEY_AD_DEFAULT_ACTION_URL, KEY_APK_SPLASH_SOURCE
            , KEY_ACCESS_APP_NAME, KEY_ACCESS_APP_VERSION};

    public static final String[] ID_REPORT_AD_TAB_WALLPAPER_KEY = {KEY_DATETIME, KEY_SYSTEMVERCODE, KEY_LAUNCHERVERCODE, KEY_WALLPAPER_ID};

    public static final String[] APP_MANAGEMENT_CLICK_KEY = {MODULE_NAME};

    /**
     * BEHAVIOR holds a field name here, despite being declared among the exposure values.
     */
    public static final String[] INSTALL_LIST_APP_CLICK_KEY = {PACKAGE_NAME, BEHAVIOR};

    public static final String[] INSTALL_LIST_APP_EXPOSE_KEY = {PACKAGE_NAME};

    /**
     * Private, yet getKeysOfType returns the array itself, so callers receive a reference to it
     * even though they cannot name the field.
     */
    private static final String[] EXCEPTION_REPORT_KEYS = {KEY_ERR_TYPE, KEY_ERR_CODE, KEY_ERR_MSG, KEY_ERR_DETAIL,
            KEY_ERR_EXTRA};

    /**
     * The only array that uses the private KEY_TIME.
     */
    public static final String[] TIME_SINGLE_TAB_KEY = {KEY_TABID, KEY_TABNAME, KEY_TABINDEX, KEY_SECOND_TABID, KEY_SECOND_TABNAME, KEY_SECOND_TABINDEX, KEY_TIME};


    /**
     * Returns the ordered field names for an event id by testing each known id with equals, top to
     * bottom, and returning the first match; an id matching none, including null, yields null, so
     * callers must handle a null result. The array returned is the static field itself, so callers
     * share it. For example, ID_VOIDECLICK_CHILD fails every earlier test and then matches the
     * VOIDECLICK branch, returning VOIDECLICK_KEYS.
     */
    public static String[] getKeysOfType(String key) {
        // Calling equals on the constant rather than on key means a null key just fails each test
        // and reaches the final return, without a NullPointerException.
        if (ID_ACTIVITYSTARTUP.equals(key)) {
            return ACTIVITYSTARTUP_KEYS;
        } else if (ID_STATUSCLICK.equals(key)) {
            return STATUSCLICK_KEYS;
        } else if (ID_TABSHOWTIME.equals(key)) {
            return TABSHOWTIME_KEYS;
        } else if (ID_VOIDECLICK.equals(key) || ID_VOIDECLICK_MUSIC_MINI.equals(key) || ID_VOIDECLICK_CHILD.equals(key)) {
            return VOIDECLICK_KEYS;
        }else if (VIP_BLOCK_CONTENT_ITEM_CLICK.equals(key)){
            return VIP_BLOCK_CONTENT_ITEM_CLICK_KEYS;
        } else if (ID_SUBJECT_CLICK.equals(key)) {
            return SUBJECT_CLICK_KEYS;
        } else if (ID_SUBJECT_ACTIVITYCLICK.equals(key)) {
            return SUBJECT_ACTIVITYCLICK_KEYS;
        } else if (ID_ALLAPP_STARTUP.equals(key)) {
            return ALLAPP_STARTUP_KEYS;
        } else if (ID_ALLAPP_CLICK.equals(key)) {
            return ALLAPP_CLICK_KEYS;
        } else if (ID_HISTORY_TABSHOW.equals(key)) {
            return HISTORY_TABSHOW_KEYS;
        } else if (ID_HISTORY_TABCLICK.equals(key)) {
            return HISTORY_TABCLICK_KEYS;
        } else if (ID_FOCUSED_VIDEO_SHOW.equals(key) || ID_FOCUSED_VIDEO_SHOW_CHILD.equals(key)
                || ID_FOCUSED_VIDEO_SHOW_MUSIC_MINI.equals(key)) {
            return FOCUSED_VIDEO_SHOW_KEYS;
        } else if (ID_HISTORY_DATA.equals(key)) {
            return HISTORY_DATA_KEYS;
        } else if (ID_FAVOURITE_DATA.equals(key)) {
            return FAVOURITE_DATA_KEYS;
        } else if (ID_CHANNEL_DATA.equals(key)) {
            return CHANNEL_DATA_KEYS;
        } else if (ID_WALLPAPER_DATA.equals(key)) {
            return WALLPAPER_DATA_KEYS;
        } else if (ID_SELF_UPDATE_DATA.equals(key)) {
            return SELF_UPDATE_DATA_KEYS;
        } else if (ID_TV_SOURCE_CLICK.equals(key)) {
            return TV_SOURCE_CLICK_KEYS;
        } else if (ID_EXPORED_CONTENT.equals(key) || ID_EXPORED_CONTENT_CHILD.equals(key)
                || ID_EXPORED_CONTENT_MUSIC_MINI.equals(key)) {
            return EXPORED_CONTENT_KEYS;
        } else if (ID_INFORMATION_CLICK.equals(key)) {
            return INFORMATION_CLICK_KEYS;
        } else if (ID_INFORMATION_SHOW.equals(key)) {
            return INFORMATION_SHOW_KEYS;
        } else if (ID_SEARCH_CLICK.equals(key)) {
            return SEARCH_CLICK_KEYS;
        } else if (ID_MEMBER_CLICK.equals(key)) {
            return ID_MEMBER_CLICK_KEYS;
        } else if (ID_STARTUP_PANELACTIVITY.equals(key)) {
            return STARTUP_PANELACTIVITY_KEYS;
        } else if (ID_PANELACTIVITY_CLICK_CONTENT.equals(key)) {
            return PANELACTIVITY_CLICK_CONTENT_KEYS;
        } else if (ID_PANEL_GET_FOCUS_LONG.equals(key)) {
            // Returns PANEL_GET_FOCUS_LONG even though the constant lacks the _KEYS suffix used by
            // most arrays.
            return PANEL_GET_FOCUS_LONG;
        } else if (ID_TABINFO.equals(key)) {
            return TABINFO_KEYS;
        }  else if (ID_CLICK_TO_FEATURE_MOVIE.equals(key)) {
            return CLICK_TO_FEATURE_MOVIE_KEYS;
        } else if (ID_CLICK_TO_FULL_SCREEN.equals(key)) {
            return CLICK_TO_FULL_SCREEN_KEYS;
        } else if (ID_APP_UPGRADE_INFO.equals(key)) {
            return APP_UPGRADE_INFO_KEYS;
        } else if (ID_DOWNLOADWINDOW.equals(key)) {
            return DOWNLOADWINDOW_KEYS;
        } else if (ID_SIDEBAR_EXPOSURE.equals(key)) {
            return SIDEBAR_EXPOSURE_KEYS;
        } else if (ID_SIDEBAR_CLICK.equals(key)) {
            return SIDEBAR_CLICK_KEYS;
        } else if (ID_APPLICATION_COMMENT_CANCEL.equals(key)) {
            return APPLICATION_COMMENT_KEYS;
        } else if (ID_COUNTDOWN_TO_SOURCE.equals(key)) {
            return COUNTDOWN_TO_SOURCE_KEYS;
        } else if (ID_APPLICATION_EXPOSED_DATA.equals(key)) {
            return ID_APPLICATION__EXPOSED_DATA_KEYS;
        } else if (ID_SINGLEMODESTARTUP.equals(key)) {
            return ID_SINGLEMODESTARTUP_KEYS;
        }else if (ID_SINGLEMODEENTER.equals(key)) {
            return ID_SINGLEMODEENTER_KEYS;
        } else if (ID_MEMBER_EXPOSED.equals(key)) {
            return ID_MEMBER_EXPOSED_KEYS;
        } else if (ID_FACE_RECOGNIZE.equals(key)) {
            return ID_FACE_RECOGNIZE_KEYS;
        } else if (ID_LIST_USE_STATUS.equals(key)) {
            return LIST_USE_STATUS_KEYS;
        } else if (ID_ITEM_POSITION.equals(key)) {
            return ITEM_POSITION_KEYS;
        } else if (ID_EXPOSURE.equals(key)) {
            return EXPOSURE_KEYS;
        } else if (ID_SUBSCRIBER_USE.equals(key)) {
            return SUBSCRIBER_USE_KEYS;
        } else if (ID_CHNAGE_TABMODE.equals(key)) {
            return CHNAGE_TABMODE_KEYS;
        } else if (ID_SUBJECT_EXPOSED.equals(key)) {
            return SUBJECT__EXPOSED_KEYS;
        } else if (ID_TAB_REFRESH.equals(key)) {
            return TAB_REFRESH_KEYS;
        } else if (ID_TEMPLATE_EVENT.equals(key)) {
            return TEMPLATE_EVENT_KEYS;
        } else if (ID_FUNCTION_NAME.equals(key)) {
            return FUNCTION_NAME_KEYS;
        } else if (ID_FUNCTION_STATUS.equals(key)) {
            return FUNCTION_STATUS_KEYS;
        } else if (ID_INTELLECT_PLAY_DIALOG.equals(key)) {
            return INTELLECT_PLAY_DIALOG_KEYS;
        } else if (ID_INTELLECT_PLAY_RESULT.equals(key)) {
            return INTELLECT_PLAY_RESULT_KEYS;
        } else if (ID_FEED_VIDEO_EXIST.equals(key)) {
            return FEED_VIDEO_EXIST_KEY;
        } else if (ID_CLICK_MORE_BTN.equals(key)) {
            return CLICK_MORE_BTN_KEY;
        } else if (ID_FEED_SWITCH_FULLSCREEN.equals(key)) {
            return SWITCH_FULLSCREEN_KEY;
        } else if (ID_FEED_ERROR.equals(key)) {
            return FEED_ERROR_KEY;
        } else if (ID_FEED_GET_AD.equals(key)) {
            return FEED_GET_AD_KEY;
        } else if (ID_FEED_AD_EXPOSED.equals(key)) {
            // ID_ENFORCE_AD_EXPOSED holds the same string as ID_FEED_AD_EXPOSED, so a call with it
            // also matches here and returns FEED_AD_EXPOSED_KEY.
            return FEED_AD_EXPOSED_KEY;
        } else if (ID_USER_GUIDE_EXPOSED.equals(key)) {
            return USER_GUIDE_EXPOSED_KEY;
        } else if (APP_SMART_UNINSTALL_INSTALL.equals(key)){
            return APP_SMART_UNINSTALL_INSTALL_KEYS;
        }else if (ID_TAB_PRE_REFRESH.equals(key)) {
            return TAB_PRE_REFRESH_KEYS;
        } else if (ID_SELF_VIDEO_COMPLETED.equals(key)) {
            return SELF_VIDEO_COMPLETED_KEY;
        } else if (ID_ENFORCE_AD_CLICKED.equals(key)) {
            return ENFORCE_AD_CLICKED_KEY;
        }else if (ID_EXCEPTION_REPORT.equals(key)) {
            // Hands out the private EXCEPTION_REPORT_KEYS array, the only way outside code reaches
            // the private KEY_ERR_ names.
            return EXCEPTION_REPORT_KEYS;
        } else if (ID_REPORT_AD_TAB_WALLPAPER_EXPOSED.equals(key)) {
            return ID_REPORT_AD_TAB_WALLPAPER_KEY;
        } else if (APP_MANAGEMENT_CLICK.equals(key)) {
            return APP_MANAGEMENT_CLICK_KEY;
        } else if (INSTALL_LIST_APP_CLICK.equals(key)) {
            return INSTALL_LIST_APP_CLICK_KEY;
        } else if (INSTALL_LIST_APP_EXPOSE.equals(key)) {
            return INSTALL_LIST_APP_EXPOSE_KEY;
        } else if (TIME_SINGLE_TAB.equals(key)) {
            return TIME_SINGLE_TAB_KEY;
        } else if (ID_SUB_COLUMNS_CLICK.equals(key)) {
            return ID_SUB_COLUMNS_CLICK_KEYS;
        }
        // Reached when no id matched, including for null and for value constants such as
        // DISPLAY_EXPOSURE or FAVOURITE_COLLECT.
        return null;
    }
}
