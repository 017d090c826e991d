/*
 * Thin relay from typed request beans to the shared SendNoHttp instance: every method passes its
 * bean, its own RequestUrls address, the caller's what and the callback to sendRequestForPost,
 * then returns at once. The class keeps no state, so a new instance and a shared one behave the
 * same. The only thing that ties a bean class to an address is the method it is passed to. A
 * caller that reuses one callback for several calls tells the answers apart by the what it chose.
 */
package com.cn.xm.twoversion.yunluhealth.http;

import com.cn.xm.twoversion.yunluhealth.bean.request.RequestAddComment;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestCheckItemType;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestDoctorOrderList;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestHospitalList;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalList;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalQuoteDetailed;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestOrdersInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestPhysicalExamination;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSetDeleteOrderMark;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesList;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestTemplateList;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;

/**
 * The v2 server calls: each posts the request bean's fields to its RequestUrls address; the answer
 * comes to callback with what.
 */
public class HttpRequests {

    /**
     * Returns before the server answers; the result reaches callback later under the same what.
     */
    public void addComment(RequestAddComment request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.ADD_COMMENT, request, what, callback);
    }

    public void getCheckItemType(RequestCheckItemType request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_CHECK_ITEM_TYPE, request, what, callback);
    }

    /**
     * The body is a report-detail bean, so its fields are what GET_FREE_ORDER_SERVICE receives.
     */
    public void getFreeOrderService(RequestReportDetailInfo request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_FREE_ORDER_SERVICE, request, what, callback);
    }

    /**
     * Any filters the hospital list needs must already be set on the bean; this method adds
     * nothing to it.
     */
    public void getHospitalList(RequestHospitalList request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_HOSPITAL_LIST, request, what, callback);
    }

    public void getHospitalMedicalQuoteDetailed(RequestMedicalQuoteDetailed request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_HOSPITAL_MEDICAL_QUOTE_DETAILED, request, what, callback);
    }

    public void getMedicalList(RequestMedicalList request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_MEDICAL_LIST, request, what, callback);
    }

    /**
     * The answer to this address is the shape RespondOrderInfo wraps, one OrderInfo as data.
     */
    public void getOrdersInfo(RequestOrdersInfo request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_ORDERS_INFO, request, what, callback);
    }

    public void getOrdersList(RequestDoctorOrderList request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_ORDERS_LIST, request, what, callback);
    }

    public void getPhysicalExaminationPackages(RequestPhysicalExamination request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_PHYSICAL_EXAMINATION_PACKAGES, request, what, callback);
    }

    /**
     * Pairs with getSickdesList below; the two take different bean classes and post to different
     * addresses.
     */
    public void getSickdesInfo(RequestSickdesInfo request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_SICKDES_INFO, request, what, callback);
    }

    public void getSickdesList(RequestSickdesList request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_SICKDES_LIST, request, what, callback);
    }

    /**
     * The bean carries only access_token and u_id, set through its setters before this call, since
     * it offers no getters.
     */
    public void getTemplateList(RequestTemplateList request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.GET_TEMPLATE_LIST, request, what, callback);
    }

    /**
     * Posts the delete-mark request; nothing changes locally until callback handles the reply.
     */
    public void setOrderDeleteMark(RequestSetDeleteOrderMark request, int what, RespondCallBackImpl callback) {
        SendNoHttp.getInstance().sendRequestForPost(RequestUrls.SET_ORDER_DELETE_MARK, request, what, callback);
    }
}
