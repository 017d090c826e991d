/*
 * Builds, once at class load, the full address of every server endpoint the app calls, as public
 * static final strings. A base address is read from the yunlu.url system property (or a built-in
 * default), DOMAIN appends the Api/ segment to it, and each endpoint constant appends a
 * controller/action path to DOMAIN. Callers pass these strings as the url argument of the request
 * sender, which also hands them to the response callback for its error messages.
 */
package com.cn.xm.twoversion.yunluhealth.http;

/**
 * Every field is resolved during class initialisation, so changing the yunlu.url property after
 * this class has first been used does not alter any address; set it before any endpoint is read.
 */
public class RequestUrls {

    /**
     * The value must end with a slash, because DOMAIN is built by plain concatenation: a base of
     * host/ yields host/Api/, whereas a base without the slash would run the two together into
     * hostApi/.
     */
    public static final String URL = System.getProperty("yunlu.url", "https://app.clinic.example/");
        /**
         * Each endpoint below is DOMAIN plus a path, e.g. USER_LOGIN is the base followed by
         * Api/User/login, and GET_ORDERS_INFO is the base followed by Api/Order/get_orders_info.
         */
        public static final String DOMAIN = URL + "Api/";

    /**
     * 测试版本号 第二版
     */
    public static final String TEST_VERSION = "napp";

    /**
     * Name of a request parameter, kept as a plain literal rather than built from DOMAIN like the
     * addresses below.
     */
    public static final String REQUEST_PARAM = "paramJson";

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = DOMAIN + "User/login";


    /** * 通用模块 */

    /**
     * 获取医生信息接口
     */
    public static final String GET_DOCTOR_EXTENDED = DOMAIN+"Doctor/get_doctor_extended";

    /**
     * 获取服务项目包含的系列服务项目
     */

    public static final String GET_SERVICE_ITEMS = DOMAIN+"General/get_service_items";


    /**
     * 获取服务项价格
     */
    public static final String GET_SERVICE_PRICE = DOMAIN+"Doctor/get_service_price";

    /**
     * 获取配置列表
     */

    public static final String GET_CONFIG_LIST = DOMAIN+"General/get_config_list";


    /**
     * 获取医院列表
     */
    public static final String GET_HOSPITAL_LIST = DOMAIN+"General/get_hospital_list";



    /** * 医院模块 */

    /**
     * 获取医院检查项费用详情
     */

    public static final String GET_HOSPITAL_MEDICAL_QUOTE_DETAILED = DOMAIN+"Hospital/get_hospital_medical_quote_detailed";


    /**
     * 获取医疗列表
     */
    public static final String GET_MEDICAL_LIST = DOMAIN+"General/get_medical_list";

    /**
     * 获取订单记录列表
     */
    public static final String GET_ORDERS_LIST = DOMAIN+"Order/get_orders_list";


    /**
     * 获取订单记录详情
     */
    public static final String GET_ORDERS_INFO = DOMAIN+"Order/get_orders_info";

    /**
     * 获取用户的免费服务项目
     */
    public static final String GET_FREE_ORDER_SERVICE = DOMAIN + "Order/get_free_order_service";

    /**
     * 设置订单删除标记
     */
    public static final String SET_ORDER_DELETE_MARK = DOMAIN + "Order/set_order_delete_mark";


    /**
     * 患者病例列表
     */

    public static final String GET_SICKDES_LIST=DOMAIN+"Message/get_sickdes_list";


    /**
     * 病例详细
     */
    public static final String GET_SICKDES_INFO=DOMAIN+"Message/get_sickdes_info";


    /**
     * 获取模板列表
     */

    public static final String GET_TEMPLATE_LIST =DOMAIN+"Message/get_template_list";



    /** * 文章模块 */


    /**
     * 获取文章列表
     */

    public static final String GET_ARTICLE_LIST = DOMAIN+"Article/get_article_list";


    /**
     * 获取文章信息
     */

    public static final String GET_ARTICLE_INFO = DOMAIN+"Article/get_article_info";


    /**
     * 获取文章类别列表
     */

    public static final String GET_ARTICLE_TYPE_LIST = DOMAIN+"Article/get_article_type_list";


    /**
     * 获取文章评论列表
     */

    public static final String GET_COMMENT_LIST = DOMAIN+"Article/get_comment_list";


    /**
     * 获取文章评论信息
     */
    public static final String GET_COMMENT_INFO = DOMAIN+"Article/get_comment_info";

    /**
     * 添加文章评论
     */
    public static final String ADD_COMMENT = DOMAIN+"Article/add_comment";


    /**
     * 删除文章评论
     */
    public static final String DEL_COMMENT = DOMAIN+"Article/del_comment";


    /**
     * 添加文章
     */
    public static final String ADD_ARTICLE = DOMAIN+"Article/add_article";


    /**
     * 删除文章
     */
    public static final String DEL_ARTICLE = DOMAIN+"Article/del_article";


    /**
     * 文章收听状态
     */

    public static final String JUDGE_AUDIBLE_VOICE = DOMAIN+"Article/judge_audible_voice";


    /**
     * 更新用户对文章的行为
     */

    public static final String UPDATE_USER_BEHAVIOR_ARTICLE = DOMAIN+"Article/update_user_behavior_article";


    /** * 体检模块 */

    /**
     * 获取体检项目列表
     */
    public static final String GET_CHECK_ITEM_TYPE = DOMAIN+"Physical/get_check_item_type";


    /**
     *获取体检套餐列表
     */

    public static final String GET_PHYSICAL_EXAMINATION_PACKAGES = DOMAIN+"Physical/get_physical_examination_packages";

}
