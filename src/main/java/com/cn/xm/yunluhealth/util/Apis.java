/*
 * Sends every v1 request through one helper. Each public method lays out its arguments as
 * alternating name and value pairs, and either url() or a RequestUrls constant chooses the
 * address. post then builds the form and hands it to the single shared FinalHttp client. Nothing
 * is parsed here: the raw reply string goes to the AjaxCallBack, which judges success itself. The
 * methods keep no state between calls, but their parameters are positional and often share a type,
 * so swapped arguments compile and go out under the wrong field names.
 */
package com.cn.xm.yunluhealth.util;

import com.cn.xm.twoversion.yunluhealth.bean.request.RequestBase;
import com.cn.xm.twoversion.yunluhealth.http.RequestUrls;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.FinalHttp;

import java.io.File;

/**
 * The v1 HTTP calls. Each one is a form POST to RequestUrls.DOMAIN + "Module/action" (multipart when a
 * local file is sent) carrying APP_NAME/APP_KEY like RequestBase; the server answers
 * {"status","info","data"} and FinalHttp delivers the callback on the main thread.
 * Argument orders follow the callers exactly; routes named by RequestUrls are used as named.
 */
public class Apis {

    /**
     * Instance for callers that use getInstance; every method is static, so it holds nothing.
     */
    private static final Apis INSTANCE = new Apis();
    /**
     * One client shared by all calls, so whatever is configured on it applies to every request
     * alike.
     */
    private static final FinalHttp HTTP = new FinalHttp();

    public static Apis getInstance() {
        return INSTANCE;
    }

    /**
     * Plain concatenation: route "User/feedback" is appended directly to DOMAIN, so DOMAIN must
     * end with the path separator for the address to be valid.
     */
    private static String url(String route) {
        return RequestUrls.DOMAIN + route;
    }

    /** Posts name/value pairs; null values are left out, File values go as multipart parts. */
    private static void post(String url, AjaxCallBack<String> cb, Object... nameValues) {
        // A new params object for each call, so no field carries over between requests.
        AjaxParams params = new AjaxParams();
        RequestBase base = new RequestBase();
        // The credentials go in first, ahead of the caller's pairs.
        params.put("APP_NAME", base.APP_NAME);
        params.put("APP_KEY", base.APP_KEY);
        // Walks the varargs two at a time; the i + 1 bound drops a trailing name that has no
        // value, so an odd count never throws. Example: ("a", 1, "b") sends only a=1.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            // Every even position must be a String, or this cast throws ClassCastException before
            // anything is sent.
            String name = (String) nameValues[i];
            Object value = nameValues[i + 1];
            // A File is checked first so that it goes as a multipart part; every other non-null
            // value is sent as its String.valueOf text.
            if (value instanceof File) {
                try {
                    // Opening the file can fail, for example when the path does not exist.
                    params.put(name, (File) value);
                } catch (Exception e) {
                    // Runs synchronously on the caller's thread before post returns, with code 0,
                    // and the request is dropped; network failures, by contrast, reach the same
                    // onFailure later.
                    if (cb != null) cb.onFailure(e, 0, "file not found: " + value);
                    return;
                }
            } else if (value != null) {
                // Numbers become text here, so an int id 7 goes as "7"; a null value is skipped
                // rather than sent as the word null.
                params.put(name, String.valueOf(value));
            }
        }
        // Returns at once; the reply or the failure reaches cb later.
        HTTP.post(url, params, cb);
    }

    /**
     * A null path gives a null File, which post leaves out, so an upload without a file still
     * sends the other fields.
     */
    private static File file(String path) {
        return path == null ? null : new File(path);
    }

    // ---- user and account ----

    public static void login(String phone, String psw, String lng, String lat, String devId, AjaxCallBack<String> cb) {
        post(RequestUrls.USER_LOGIN, cb, "u_tel", phone, "u_pwd", psw, "lng", lng, "lat", lat, "dev_id", devId);
    }

    public static void regist(String phone, String psw, String smsCode, String lng, String lat, String devId, AjaxCallBack<String> cb) {
        // Same location and device fields as login, plus sms_code.
        post(url("User/register"), cb, "u_tel", phone, "u_pwd", psw, "sms_code", smsCode, "lng", lng, "lat", lat, "dev_id", devId);
    }

    public static void getImgCode(AjaxCallBack<String> cb, String phone) {
        post(url("User/get_img_code"), cb, "u_tel", phone);
    }

    /** type "1" register, "2" reset password; imgKey/imgCode answer the image captcha. */
    public static void getCode(String phone, String type, AjaxCallBack<String> cb, String imgKey, String imgCode) {
        // imgKey and imgCode travel together, the key naming the captcha picture and the code
        // holding what was typed; either one left null is dropped from the form.
        post(url("User/get_sms_code"), cb, "u_tel", phone, "type", type, "img_key", imgKey, "img_code", imgCode);
    }

    public static void retrievePassword(AjaxCallBack<String> cb, String phone, String smsCode, String newPsw) {
        post(url("User/retrieve_password"), cb, "u_tel", phone, "sms_code", smsCode, "u_pwd", newPsw);
    }

    public static void replaceAccessToken(String uid, String oldToken, String lng, String lat, String devId, AjaxCallBack<String> cb) {
        // Position and device go out with each of the token-issuing calls, namely login, regist
        // and this one.
        post(url("User/replace_access_token"), cb, "u_id", uid, "access_token", oldToken, "lng", lng, "lat", lat, "dev_id", devId);
    }

    public static void getUserExtended(AjaxCallBack<String> cb, String uid, String token) {
        post(url("User/get_user_extended"), cb, "u_id", uid, "access_token", token);
    }

    public static void UpdateUserExtended(AjaxCallBack<String> cb, String uid, String token, String name, String sex,
                                          String birthday, String phone, String isMarry, String job, String intro,
                                          String height, String weight, String personHis, String familyHis) {
        // Thirteen Strings follow cb in a fixed order, and intro goes as ue_remark; any one passed
        // as null is left out of the form.
        post(url("User/update_user_extended"), cb, "u_id", uid, "access_token", token, "ue_rname", name, "ue_sex", sex,
                "ue_birthday", birthday, "ue_tel", phone, "ue_ismarry", isMarry, "ue_job", job, "ue_remark", intro,
                "ue_height", height, "ue_weight", weight, "ue_sickhistory", personHis, "ue_homehistory", familyHis);
    }

    public static void Modifyphoto(AjaxCallBack<String> cb, String token, String filePath, String uid) {
        // Multipart because photo is a File; with a null filePath the request still goes out,
        // without the photo part.
        post(url("User/modify_photo"), cb, "access_token", token, "photo", file(filePath), "u_id", uid);
    }

    public static void feedBack(AjaxCallBack<String> cb, String tel, String uid, String advice, String token) {
        post(url("User/feedback"), cb, "f_tel", tel, "u_id", uid, "f_content", advice, "access_token", token);
    }

    public static void checkVersion(AjaxCallBack<String> cb, String versionName, String token) {
        post(url("General/check_version"), cb, "version", versionName, "access_token", token);
    }

    public static void getAdvertList(AjaxCallBack<String> cb, String token) {
        post(url("General/get_advert_list"), cb, "access_token", token);
    }

    // ---- doctors ----

    public static void getDoctorlist(String token, AjaxCallBack<String> cb, String page, String keyword, String hospitalId,
                                     String departmentId, String professionId, String provinceId, String cityId,
                                     String recommend, String siId) {
        // Only the non-null filters appear in the form; page is text, for example "1".
        post(url("Doctor/get_doctor_list"), cb, "access_token", token, "page", page, "keyword", keyword, "h_id", hospitalId,
                "d_id", departmentId, "p_id", professionId, "de_pid", provinceId, "de_cid", cityId,
                "de_recommend", recommend, "si_id", siId);
    }

    public static void getDoctorExtended(AjaxCallBack<String> cb, String token, String doctorId, String uid) {
        post(RequestUrls.GET_DOCTOR_EXTENDED, cb, "access_token", token, "doctor_id", doctorId, "u_id", uid);
    }

    /**
     * The ids are ints here and become text in post, so doctorId 12 and uid 5 send doctor_id=12
     * and u_id=5.
     */
    public static void getdoctor_detail(AjaxCallBack<String> cb, String token, int doctorId, int uid) {
        post(url("Doctor/get_doctor_detail"), cb, "access_token", token, "doctor_id", doctorId, "u_id", uid);
    }

    public static void getKeshiList(AjaxCallBack<String> cb, String token) {
        post(url("General/get_department_list"), cb, "access_token", token);
    }

    public static void getHospitalList(AjaxCallBack<String> cb, String token, String provinceId, String cityId) {
        post(RequestUrls.GET_HOSPITAL_LIST, cb, "access_token", token, "pro_id", provinceId, "cit_id", cityId);
    }

    public static void addFocusDoctor(AjaxCallBack<String> cb, String token, String doctorId, String uid) {
        post(url("User/add_focus_doctor"), cb, "access_token", token, "doctor_id", doctorId, "u_id", uid);
    }

    public static void cancelFocusDoctor(AjaxCallBack<String> cb, String token, String doctorId, String uid) {
        post(url("User/cancel_focus_doctor"), cb, "access_token", token, "doctor_id", doctorId, "u_id", uid);
    }

    public static void getFocusDoctorlists(AjaxCallBack<String> cb, String page, String token, String uid) {
        post(url("User/get_focus_doctor_list"), cb, "page", page, "access_token", token, "u_id", uid);
    }

    /** from/to are epoch seconds. */
    public static void getDoctorAppointTime(AjaxCallBack<String> cb, String token, String doctorId, String from, String to) {
        // For one day starting at second 1500000000, to would be 1500086400, which is 86400
        // seconds later.
        post(url("Doctor/get_doctor_appoint_time"), cb, "access_token", token, "doctor_id", doctorId, "btime", from, "etime", to);
    }

    /** route is "Doctor/get_service_price" (idName "doctor_id") or "General/get_service_items" ("is_platform_price"). */
    public static void doctor_price(AjaxCallBack<String> cb, String token, int id, String siId, String route, String idName) {
        // The caller supplies the id field's name, so one method serves both routes; for
        // General/get_service_items it sends is_platform_price=id.
        post(url(route), cb, "access_token", token, "si_id", siId, idName, id);
    }

    public static void getSayHealthDoctor(AjaxCallBack<String> cb, String doctorId, String page, String pageSize) {
        // The doctor's id is sent under the name u_id.
        post(url("Article/get_doctor_comment_list"), cb, "u_id", doctorId, "page", page, "page_size", pageSize);
    }

    // ---- consultations (sickdes) and uploads ----

    public static void get_sick_list(AjaxCallBack<String> cb, String token, String sDid, String sUid, String sType,
                                     String sLasttalktype, String sFrom, String dId, String sStatus, String oSn,
                                     String page, String sCtime) {
        // Ten filters follow the token, and any left null are dropped, so each extra non-null
        // argument adds one more field to the form.
        post(RequestUrls.GET_SICKDES_LIST, cb, "access_token", token, "s_did", sDid, "s_uid", sUid, "s_type", sType,
                "s_lasttalktype", sLasttalktype, "s_from", sFrom, "d_id", dId, "s_status", sStatus, "o_sn", oSn,
                "page", page, "s_ctime", sCtime);
    }

    public static void getSickdesInfo(AjaxCallBack<String> cb, String token, String sId) {
        post(RequestUrls.GET_SICKDES_INFO, cb, "access_token", token, "s_id", sId);
    }

    public static void addSickdes(String sId, String sUid, String sDid, String mainSick, String clinicSick, String sickDated,
                                  String sickHistory, String sOld, String remark, String sType, String oSn, String pics,
                                  String token, String dId, String sFrom, AjaxCallBack<String> cb) {
        // Same route as addSickdesnew, but this one also carries s_id and the history, dating and
        // remark fields.
        post(url("Message/add_sickdes"), cb, "s_id", sId, "s_uid", sUid, "s_did", sDid, "s_mainsick", mainSick,
                "s_clinicsick", clinicSick, "s_sickdated", sickDated, "s_sickhistory", sickHistory, "s_old", sOld,
                "s_remark", remark, "s_type", sType, "o_sn", oSn, "p_id_str", pics, "access_token", token,
                "d_id", dId, "s_from", sFrom);
    }

    /** content is the main complaint (s_mainsick), which the chat and the consult lists show as 主要症状. */
    public static void addSickdesnew(String content, String uid, String did, String sex, String age, String sType, String oSn,
                                     String pics, String token, String departmentId, String sFrom, AjaxCallBack<String> cb) {
        // sex goes as s_sex and age as s_old; no s_id is sent.
        post(url("Message/add_sickdes"), cb, "s_mainsick", content, "s_uid", uid, "s_did", did, "s_sex", sex, "s_old", age,
                "s_type", sType, "o_sn", oSn, "p_id_str", pics, "access_token", token, "d_id", departmentId, "s_from", sFrom);
    }

    /** kind "2" image, "3" voice; the answer's data.m_message is the uploaded file's URL. */
    public static void addMessageFile(AjaxCallBack<String> cb, String token, String sDid, String sUid, String questionType,
                                      String filePath, String sId, String roleType, String kind) {
        // questionType goes as s_type and kind as m_type, and the file part is named m_file.
        post(url("Message/add_message_file"), cb, "access_token", token, "s_did", sDid, "s_uid", sUid, "s_type", questionType,
                "m_file", file(filePath), "s_id", sId, "m_roletype", roleType, "m_type", kind);
    }

    public static void addPicture(AjaxCallBack<String> cb, String token, String pId, String pType, String uid, String filePath) {
        post(url("General/add_picture"), cb, "access_token", token, "p_id", pId, "p_type", pType, "u_id", uid, "p_file", file(filePath));
    }

    public static void del_photo(AjaxCallBack<String> cb, String token, String pId) {
        post(url("General/del_picture"), cb, "access_token", token, "p_id", pId);
    }

    public static void getSickList(String token, AjaxCallBack<String> cb) {
        post(url("General/get_symptom_list"), cb, "access_token", token);
    }

    public static void getFtf(AjaxCallBack<String> cb, int uid, String token) {
        post(url("Message/get_face_list"), cb, "u_id", uid, "access_token", token);
    }

    public static void addFace(AjaxCallBack<String> cb, String token, int departmentId, int diseaseId, int uid, String phone,
                               String text, String pics, String age, String sex, String name) {
        // pics is a single text value sent as p_id_str, so several pictures must already be joined
        // by the caller.
        post(url("Message/add_face"), cb, "access_token", token, "d_id", departmentId, "e_id", diseaseId, "u_id", uid,
                "f_tel", phone, "f_content", text, "p_id_str", pics, "f_old", age, "f_sex", sex, "f_name", name);
    }

    public static void getBingzhong(AjaxCallBack<String> cb, String token, String departmentId) {
        post(url("General/get_disease_list"), cb, "access_token", token, "d_id", departmentId);
    }

    // ---- orders and payment (payType 1 Alipay, 2 WeChat, 3 wallet; items = Gson list of order lines) ----

    public static void addOrder(AjaxCallBack<String> cb, String token, int payType, String uid, String doctorId, String siId,
                                String oClass, String total, String pay, String items, String sId) {
        // payType is an int and goes as its digit, for example 2 as "2"; total and pay go as
        // given, so their decimal format is set by the caller.
        post(url("Order/add_order"), cb, "access_token", token, "o_paytype", payType, "o_uid", uid, "o_did", doctorId,
                "si_id", siId, "o_class", oClass, "o_tmoney", total, "o_pmoney", pay, "items", items, "s_id", sId);
    }

    public static void addOrder_recharge(AjaxCallBack<String> cb, String token, int payType, String uid, String doctorId,
                                         String siId, String oClass, String total, String pay, String items, String sId,
                                         int recharge) {
        // Same form as addOrder plus is_recharge, sent as the int's text.
        post(url("Order/add_order"), cb, "access_token", token, "o_paytype", payType, "o_uid", uid, "o_did", doctorId,
                "si_id", siId, "o_class", oClass, "o_tmoney", total, "o_pmoney", pay, "items", items, "s_id", sId,
                "is_recharge", recharge);
    }

    public static void addOrder_Voice(AjaxCallBack<String> cb, String token, int payType, String uid, String doctorId, String siId,
                                      String oClass, String total, String pay, String items, String cId) {
        // Differs from addOrder only by sending c_id instead of s_id.
        post(url("Order/add_order"), cb, "access_token", token, "o_paytype", payType, "o_uid", uid, "o_did", doctorId,
                "si_id", siId, "o_class", oClass, "o_tmoney", total, "o_pmoney", pay, "items", items, "c_id", cId);
    }

    /** Pays again for an existing unpaid order o_sn. */
    public static void addOrder_Voice_haspay(AjaxCallBack<String> cb, String token, String uid, String doctorId, String siId,
                                             String oClass, String oSn, String items, int payType) {
        // Unlike updateOrder, no o_tmoney or o_pmoney is sent; the existing o_sn goes with the
        // items and the new payType.
        post(url("Order/update_order"), cb, "access_token", token, "o_uid", uid, "o_did", doctorId, "si_id", siId,
                "o_class", oClass, "o_sn", oSn, "items", items, "o_paytype", payType);
    }

    public static void addFreeOrder(AjaxCallBack<String> cb, String token, int payType, String uid, String doctorId, String siId,
                                    String oClass, String total, String pay, String items, String sId, String oSn, String mtId) {
        // The full variant of add_free_order; the four-argument overload below sends only the
        // token, the user and the items.
        post(url("Order/add_free_order"), cb, "access_token", token, "o_paytype", payType, "o_uid", uid, "o_did", doctorId,
                "si_id", siId, "o_class", oClass, "o_tmoney", total, "o_pmoney", pay, "items", items, "s_id", sId,
                "o_sn", oSn, "mt_id", mtId);
    }

    public static void addFreeOrder(AjaxCallBack<String> cb, String token, String uid, String items) {
        // Java picks this overload by its four arguments; every other add_free_order field is
        // absent from the form.
        post(url("Order/add_free_order"), cb, "access_token", token, "o_uid", uid, "items", items);
    }

    public static void updateOrder(AjaxCallBack<String> cb, String token, String oSn, String oClass, String siId, String payType,
                                   String total, String pay, String oStatus) {
        // payType is text here but an int in addOrder; both end up as the same text in the form.
        post(url("Order/update_order"), cb, "access_token", token, "o_sn", oSn, "o_class", oClass, "si_id", siId,
                "o_paytype", payType, "o_tmoney", total, "o_pmoney", pay, "o_status", oStatus);
    }

    public static void updateOrder2(AjaxCallBack<String> cb, String token, String oSn, String oClass, String siId, String payType,
                                    String total, String pay, String oStatus, String items) {
        // Identical to updateOrder plus items.
        post(url("Order/update_order"), cb, "access_token", token, "o_sn", oSn, "o_class", oClass, "si_id", siId,
                "o_paytype", payType, "o_tmoney", total, "o_pmoney", pay, "o_status", oStatus, "items", items);
    }

    public static void getorderstatus(AjaxCallBack<String> cb, String token, String oSn) {
        post(url("Order/get_order_status"), cb, "access_token", token, "o_sn", oSn);
    }

    public static void getOrderInfo(AjaxCallBack<String> cb, String oSn, String token) {
        // fos_type is always 1 from this method.
        post(RequestUrls.GET_ORDERS_INFO, cb, "o_sn", oSn, "access_token", token, "fos_type", 1);
    }

    public static void getOrderList(AjaxCallBack<String> cb, String token, String uid, String siId, String oStatus,
                                    String bTime, String eTime, String doctorId, String page) {
        // page_size is fixed at 10 in both getOrderList overloads.
        post(RequestUrls.GET_ORDERS_LIST, cb, "access_token", token, "o_uid", uid, "si_id", siId, "o_status", oStatus,
                "o_btime", bTime, "o_etime", eTime, "o_did", doctorId, "page", page, "page_size", 10);
    }

    /** Wallet records: orders of si_id by price_status; isAll asks for every record. */
    public static void getOrderList(AjaxCallBack<String> cb, String siId, String uid, String page, String priceStatus,
                                    boolean isAll, String token) {
        // This overload takes siId before uid and ends with token; isAll true sends is_all=1 and
        // false sends 0.
        post(RequestUrls.GET_ORDERS_LIST, cb, "si_id", siId, "o_uid", uid, "page", page, "price_status", priceStatus,
                "is_all", isAll ? 1 : 0, "access_token", token, "page_size", 10);
    }

    public static void deleteOrder(AjaxCallBack<String> cb, String token, String oSn) {
        post(RequestUrls.SET_ORDER_DELETE_MARK, cb, "access_token", token, "o_sn", oSn);
    }

    public static void getFreeSeeDoctor(AjaxCallBack<String> cb, String token, String oSn) {
        post(RequestUrls.GET_FREE_ORDER_SERVICE, cb, "access_token", token, "o_sn", oSn);
    }

    public static void getDesignExaOrder(AjaxCallBack<String> cb, String token, String uid, String doctorId, String siId, String oStatus) {
        // Same list route, but it sends no page and no page_size.
        post(RequestUrls.GET_ORDERS_LIST, cb, "access_token", token, "o_uid", uid, "o_did", doctorId, "si_id", siId,
                "o_status", oStatus);
    }

    /** Pays order o_sn from the wallet balance. */
    public static void wallet(AjaxCallBack<String> cb, int uid, String amount, String token, String oSn) {
        // uid is an int and amount is text; amount goes out under the name price.
        post(url("Order/wallet_pay"), cb, "u_id", uid, "price", amount, "access_token", token, "o_sn", oSn);
    }

    public static void get_purse(AjaxCallBack<String> cb, int uid, String token) {
        post(url("User/get_purse"), cb, "u_id", uid, "access_token", token);
    }

    /** Withdrawal: accountType 1..3. */
    public static void deposit(AjaxCallBack<String> cb, String token, int uid, String accountName, int accountType,
                               String accountNo, String amount) {
        // accountType goes as its digit and amount goes out as price.
        post(url("User/deposit"), cb, "access_token", token, "u_id", uid, "account_name", accountName,
                "account_type", accountType, "account_no", accountNo, "price", amount);
    }

    // ---- physical examination ----

    public static void getExaminationPackages(AjaxCallBack<String> cb, String token, String petSex, String petPid) {
        post(RequestUrls.GET_PHYSICAL_EXAMINATION_PACKAGES, cb, "access_token", token, "pet_sex", petSex, "pet_pid", petPid);
    }

    public static void getPackageItems(AjaxCallBack<String> cb, String token, String page, String petId) {
        post(url("Physical/get_package_items"), cb, "access_token", token, "page", page, "pet_id", petId);
    }

    public static void getSickMedical(AjaxCallBack<String> cb, String token, String sickId, String page) {
        post(url("Physical/get_sick_medical"), cb, "access_token", token, "sick_id", sickId, "page", page);
    }

    public static void getmedicalQuoteDetails(AjaxCallBack<String> cb, String hospitalId, String medicalIds, String token) {
        // medicalIds is one text value under m_id, so several ids must be joined by the caller.
        post(RequestUrls.GET_HOSPITAL_MEDICAL_QUOTE_DETAILED, cb, "h_id", hospitalId, "m_id", medicalIds, "access_token", token);
    }

    public static void getHospitalMedicalQuote(AjaxCallBack<String> cb, String token, String page, String provinceId,
                                               String cityId, String medicalId) {
        post(url("Hospital/get_hospital_medical_quote"), cb, "access_token", token, "page", page, "pro_id", provinceId,
                "cit_id", cityId, "m_id", medicalId);
    }

    public static void getExaminatorList(AjaxCallBack<String> cb, String page, String token, String uid) {
        post(url("Physical/get_examinator_list"), cb, "page", page, "access_token", token, "u_id", uid);
    }

    /** peTime is epoch seconds. */
    public static void addExaminateInfo(AjaxCallBack<String> cb, String token, String uid, String name, String sex,
                                        String birthday, String age, String idCard, String marital, String phone, String peTime) {
        // idCard goes as upe_ia and age as upe_old; peTime, for example 1500000000, is sent
        // unchanged.
        post(url("Physical/add_examinate_info"), cb, "access_token", token, "u_id", uid, "upe_name", name, "upe_sex", sex,
                "upe_birthday", birthday, "upe_old", age, "upe_ia", idCard, "upe_ismarry", marital, "upe_tel", phone,
                "upe_petime", peTime);
    }

    public static void updateExaminateInfo(AjaxCallBack<String> cb, String token, String uid, String upeId, String name,
                                           String sex, String birthday, String age, String idCard, String marital,
                                           String phone, String peTime) {
        // Same fields as addExaminateInfo, plus upe_id naming the record to change.
        post(url("Physical/update_examinate_info"), cb, "access_token", token, "u_id", uid, "upe_id", upeId,
                "upe_name", name, "upe_sex", sex, "upe_birthday", birthday, "upe_old", age, "upe_ia", idCard,
                "upe_ismarry", marital, "upe_tel", phone, "upe_petime", peTime);
    }

    public static void deleteExaminate(AjaxCallBack<String> cb, String token, String upeId) {
        post(url("Physical/delete_examinate"), cb, "access_token", token, "upe_id", upeId);
    }

    /** mtId "0" makes a new template. */
    public static void modifyExaTemplate(AjaxCallBack<String> cb, String token, String uid, String mtId, String name,
                                         String medicalIds, String remark, String siId) {
        // medicalIds is sent as a single m_id value, as in getmedicalQuoteDetails.
        post(url("Physical/modify_template"), cb, "access_token", token, "u_id", uid, "mt_id", mtId, "mt_name", name,
                "m_id", medicalIds, "mt_remark", remark, "si_id", siId);
    }

    // ---- report questions ----

    public static void keyquestion(AjaxCallBack<String> cb, String questionId, String token, String reportId) {
        post(url("Report/get_key_question"), cb, "question_id", questionId, "access_token", token, "report_id", reportId);
    }

    /** choices like "1||2||". */
    public static void submitkeyquestion(AjaxCallBack<String> cb, String uid, String text, String reportId, String choices,
                                         String cityId, String token) {
        // With choices "1||2||", the form carries answer=1||2|| unchanged, so the caller builds
        // the separators.
        post(url("Report/submit_key_question"), cb, "u_id", uid, "content", text, "report_id", reportId,
                "answer", choices, "cit_id", cityId, "access_token", token);
    }

    public static void updateMyAnswer(AjaxCallBack<String> cb, String token, String reportId, String uid) {
        post(url("Report/update_my_answer"), cb, "access_token", token, "report_id", reportId, "u_id", uid);
    }

    public static void getUserAnswer(AjaxCallBack<String> cb, String token, String questionId, String answer) {
        post(url("Report/get_user_answer"), cb, "access_token", token, "question_id", questionId, "answer", answer);
    }

    public static void bganswer(AjaxCallBack<String> cb, String uid, String oSn, String token) {
        post(url("Report/get_report_answer"), cb, "u_id", uid, "o_sn", oSn, "access_token", token);
    }

    // ---- articles ("doctor says") ----

    public static void getSayHealth(AjaxCallBack<String> cb, String token, String keyword, int atId, int uid, String role,
                                    int listType, int departmentId, int page, String pageSize, int eflag, int isAnswer) {
        // Ten values follow the token, and most of the ints become text in post; page is an int
        // here while pageSize is a String.
        post(RequestUrls.GET_ARTICLE_LIST, cb, "access_token", token, "keyword", keyword, "at_id", atId, "u_id", uid,
                "u_role", role, "list_type", listType, "a_did", departmentId, "page", page, "page_size", pageSize,
                "a_eflag", eflag, "a_isanswer", isAnswer);
    }

    /** listType 0 waiting, 1 answered, 5 listened. */
    public static void getSayHealth_mydoctorsay(AjaxCallBack<String> cb, String token, String keyword, int atId, int uid,
                                                String role, int listType, int departmentId, int page, String pageSize, int eflag) {
        // Same form as getSayHealth without a_isanswer.
        post(RequestUrls.GET_ARTICLE_LIST, cb, "access_token", token, "keyword", keyword, "at_id", atId, "u_id", uid,
                "u_role", role, "list_type", listType, "a_did", departmentId, "page", page, "page_size", pageSize,
                "a_eflag", eflag);
    }

    public static void getIndexArticle(AjaxCallBack<String> cb, String token, int page) {
        post(url("Article/get_index_article"), cb, "access_token", token, "page", page);
    }

    public static void getIndexSpecial(AjaxCallBack<String> cb, String token) {
        post(url("Article/get_index_special"), cb, "access_token", token);
    }

    public static void getSpecialInfo(AjaxCallBack<String> cb, String token, String sId) {
        post(url("Article/get_special_info"), cb, "access_token", token, "s_id", sId);
    }

    /** content is Base64 HTML; doctorId 0 means no designated doctor. */
    public static void question(AjaxCallBack<String> cb, String token, String content, int uid, String role, String pics,
                                int atId, int doctorId, String title, String departmentId, String hospitalId) {
        // doctorId goes as a_deid, so 0 is sent as "0", the same no-doctor value that
        // HotArticleBean reads back.
        post(RequestUrls.ADD_ARTICLE, cb, "access_token", token, "a_conent", content, "u_id", uid, "u_role", role,
                "a_purl", pics, "at_id", atId, "a_deid", doctorId, "a_title", title, "a_did", departmentId, "a_hid", hospitalId);
    }

    public static void delArticle(AjaxCallBack<String> cb, String token, int aId) {
        post(RequestUrls.DEL_ARTICLE, cb, "access_token", token, "a_id", aId);
    }

    /** Opens the answer slot of article a_id for the designated doctor; answers data.c_id. */
    public static void addComment(AjaxCallBack<String> cb, String token, int aId, int doctorId) {
        // The doctor's id is sent under the name u_id.
        post(RequestUrls.ADD_COMMENT, cb, "access_token", token, "a_id", aId, "u_id", doctorId);
    }

    public static void getVoiceList(AjaxCallBack<String> cb, String token, int uid, int aId, int page) {
        post(RequestUrls.GET_COMMENT_LIST, cb, "access_token", token, "u_id", uid, "a_id", aId, "page", page);
    }

    /** status 0: no order yet; 1: data.o_status "0" unpaid / "8" bought. */
    public static void isBuy(AjaxCallBack<String> cb, String token, int cId, int uid) {
        // cId and uid are ints and go as their decimal text.
        post(RequestUrls.JUDGE_AUDIBLE_VOICE, cb, "access_token", token, "c_id", cId, "u_id", uid);
    }
}
