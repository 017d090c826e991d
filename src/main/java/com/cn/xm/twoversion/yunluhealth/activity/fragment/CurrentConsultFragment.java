/*
 * Builds the consult home screen: a fixed five-row menu whose rows open different consult screens,
 * with the private-doctor row marked by whether the user's consult records are all read. Once the
 * host activity exists, the list gets a default adapter, a broadcast receiver is registered, and
 * the logged-in user's stored records are loaded through SickesDAO and used to ask the server for
 * more. The server callback merges returned records into the local database and into
 * sickesInfoList, recomputes isread from that list, and rebuilds the adapter. Broadcasts trigger
 * either a full reload or a read-state refresh, and the receiver is removed in onDestroy.
 */
package com.cn.xm.twoversion.yunluhealth.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.activity.ConsultCommonActivity;
import com.cn.xm.twoversion.yunluhealth.adapter.CurrentConsultAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesList;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftflist;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.MyDoctorSay;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PWConsult;

import java.util.ArrayList;
import java.util.List;

public class CurrentConsultFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView lvConsult;
    CurrentConsultAdapter consultAdapter;
    Login login;
    /**
     * One DAO instance serves the initial load, the merge in the server callback, the read-state
     * queries for the menu rows and the broadcast handler.
     */
    SickesDAO sickesDAO = new SickesDAO();
    Activity activity;
    /**
     * In-memory copy of the user's consult records, replaced on every initData call; the server
     * callback uses it only to compute isread.
     */
    List<SickesInfo> sickesInfoList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_current_consult, container, false);
        lvConsult = (ListView) rootView.findViewById(R.id.lv_current_consult_list);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached before initEvent, because the adapter, login lookup and receiver registration all
        // use this activity.
        this.activity = getActivity();
        // Order matters: initEvent sets login and consultAdapter, which getConsultInfoList and the
        // receiver's change branch rely on, before initData starts the request whose callback
        // replaces the adapter.
        initEvent();
        initReceiver();
        initData();
    }

    private void initData() {
        // Re-read on each call so a reload triggered by broadcast uses the current user id and
        // access token.
        login = UserUtils.getLogin(getContext());
        sickesInfoList = sickesDAO.querySickesListByUIdAndTime(login.getU_id(), 0, 3);
        String ctime = "";
        boolean isNull = true;
        // With no local records, ctime stays empty and isNull stays true; a fresh list is created
        // so the callback can append to it.
        if (sickesInfoList == null || sickesInfoList.isEmpty()){
            isNull = true;
            sickesInfoList = new ArrayList<>();
        }else {
            // With local records, the first returned record's s_ctime is sent as text, e.g. 1500
            // becomes "1500".
            ctime = String.valueOf(sickesInfoList.get(0).getS_ctime());
            isNull = false;
        }
        requestSickesInfoList(ctime,isNull,false);
    }

    /**
     * Builds the list request from the cached login and sends it; the callback reads isNull to
     * choose how it merges results into sickesInfoList.
     */
    private void requestSickesInfoList(String ctime, final boolean isNull, final boolean isLoading) {
        final RequestSickdesList sickdesListRequest = new RequestSickdesList();
        sickdesListRequest.setAccess_token(login.getLl_access_token());
        sickdesListRequest.setD_id(0);
        sickdesListRequest.setPage(1);
        sickdesListRequest.setS_ctime(ctime);
        sickdesListRequest.setS_did("-1");
        sickdesListRequest.setS_uid(login.getU_id());
        sickdesListRequest.setS_from(1);
        sickdesListRequest.setS_status(1);
        com.cn.xm.twoversion.yunluhealth.http.HttpRequests httpRequests = new HttpRequests();
        httpRequests.getSickdesList(sickdesListRequest, 25, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String response, RespondBase respondBase, int code) {

                // Only status "1" merges records; any other status skips the merge but still
                // reaches the isread recomputation and adapter rebuild below.
                if ("1".equals(respondBase.getStatus())) {
                    RespondSickdesList respondSickdesList = Constant.gson.fromJson(response, RespondSickdesList.class);
                    // This local list hides the field of the same name, which is why the field is
                    // reached through CurrentConsultFragment.this in this block.
                    List<SickesInfo> sickesInfoList = null;
                    if (respondSickdesList != null && respondSickdesList.getData() != null) {
                        sickesInfoList = respondSickdesList.getData().getList();
                    }

                    if (sickesInfoList != null && !sickesInfoList.isEmpty()) {

                    // When nothing was stored locally, the field list starts empty, so each new
                    // record is appended to it directly.
                    if (isNull) {
                        for (int i = 0; i < sickesInfoList.size(); i++) {
                            SickesInfo sickesInfo = sickesInfoList.get(i);
                            // The nested o object is serialized into o_json on the record before
                            // it is saved.
                            if (sickesInfo.getO() != null) {
                                sickesInfo.setO_json(Constant.gson.toJson(sickesInfo.getO()));
                            }

                            //已存在且医生ID由空变为有效时，替换本地记录
                            SickesInfo isExist = sickesDAO.isExistSickesInfo(sickesInfo.getS_id());
                            // A record not yet in the database gets latestNewsTime from its
                            // s_ctime, is added to the in-memory list and is saved.
                            if (isExist == null) {
                                sickesInfo.setLatestNewsTime(String.valueOf(sickesInfo.getS_ctime()));
                                CurrentConsultFragment.this.sickesInfoList.add(sickesInfo);
                                sickesDAO.saveSickesInfo(sickesInfo);
                            } else {
                                // Replaces a stored record only when its doctor id was empty or
                                // "0" and the server now sends a real one; e.g. stored "0" and
                                // server "12" replaces it, stored "5" and server "7" leaves it
                                // unchanged.
                                if ((TextUtils.isEmpty(isExist.getS_did()) || "0".equals(isExist.getS_did())) && (!TextUtils.isEmpty(sickesInfo.getS_did()) && !"0".equals(sickesInfo.getS_did()))) {
                                    // Delete then save replaces the stored row; the loop then
                                    // swaps in the new object at the first matching s_id in the
                                    // in-memory list.
                                    sickesDAO.deleteSickesInfo(sickesInfo.getS_id(), sickesInfo.getS_uid());
                                    sickesDAO.saveSickesInfo(sickesInfo);
                                    for (int j = 0; j < CurrentConsultFragment.this.sickesInfoList.size(); j++){
                                        if (CurrentConsultFragment.this.sickesInfoList.get(j).getS_id().equals(sickesInfo.getS_id())){
                                            CurrentConsultFragment.this.sickesInfoList.set(j,sickesInfo);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // Same merge as above, except the in-memory list is not edited record by
                        // record; it is reloaded from the database after the loop.
                        for (int i = 0; i < sickesInfoList.size(); i++) {
                            SickesInfo sickesInfo = sickesInfoList.get(i);
                            if (sickesInfo.getO() != null) {
                                sickesInfo.setO_json(Constant.gson.toJson(sickesInfo.getO()));
                            }
                            SickesInfo isExist = sickesDAO.isExistSickesInfo(sickesInfo.getS_id());
                            if (isExist == null) {
                                sickesInfo.setLatestNewsTime(String.valueOf(sickesInfo.getS_ctime()));
                                CurrentConsultFragment.this.sickesInfoList.add(sickesInfo);
                                sickesDAO.saveSickesInfo(sickesInfo);
                            } else {
                                if ((TextUtils.isEmpty(isExist.getS_did()) || "0".equals(isExist.getS_did())) && (!TextUtils.isEmpty(sickesInfo.getS_did()) && !"0".equals(sickesInfo.getS_did()))) {
                                    sickesDAO.deleteSickesInfo(sickesInfo.getS_id(), sickesInfo.getS_uid());
                                    sickesDAO.saveSickesInfo(sickesInfo);
                                }
                            }
                        }

                        //更新
                        List<SickesInfo> listData = sickesDAO.querySickesListByUIdAndTime(login.getU_id(), 0, 3);
                        if (listData != null && !listData.isEmpty()){
                            CurrentConsultFragment.this.sickesInfoList.clear();
                            CurrentConsultFragment.this.sickesInfoList.addAll(listData);
                        }


                    }

                    }


                } else if ("2001".equals(respondBase.getStatus())) {

                    // Status "2001" shows a dialog whose confirm button opens LoginActivity and
                    // finishes the host activity.
                    UIHelper.Showscustomdialog(CurrentConsultFragment.this.activity,"温馨提示：","您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(CurrentConsultFragment.this.activity, LoginActivity.class);
                            startActivity(intent);
                            CurrentConsultFragment.this.activity.finish();
                        }
                    });

                }

                // Runs whatever the status: isread becomes false if any record in the field list
                // is unread, and stays true for an empty list.
                isread = true;
                for (SickesInfo si : sickesInfoList){
                    if (!si.isRead()){
                        isread = false;
                    }
                }


                // A new adapter is built with isLoadData true, so the private-doctor row takes its
                // read flag from isread instead of the DAO query.
                consultAdapter = new CurrentConsultAdapter(activity, getConsultInfoList(isread,true));
                lvConsult.setAdapter(consultAdapter);

            }

            @Override
            public void onFailure(String erroeMsg, int code) {

            }
        });
    }

    private void initEvent() {
        // Set here because getConsultInfoList, called below, needs login.getU_id() before initData
        // runs.
        login = UserUtils.getLogin(activity);
        // Placeholder rows shown until the server responds; isLoadData false leaves the DAO query
        // as the private-doctor row's read flag.
        consultAdapter = new CurrentConsultAdapter(activity, getConsultInfoList(true, false));
        lvConsult.setAdapter(consultAdapter);
        lvConsult.setOnItemClickListener(this);
    }

    /**
     * Returns five rows in a fixed order; onItemClick maps list positions to screens, so
     * reordering rows here requires changing its switch too.
     */
    private List<CurrentConsultFragment.ConsultInfo> getConsultInfoList(boolean isread,boolean isLoadData) {
        List<CurrentConsultFragment.ConsultInfo> consultInfoList = new ArrayList<>();
        CurrentConsultFragment.ConsultInfo consultInfo = new CurrentConsultFragment.ConsultInfo();
        consultInfo.setImageResource(R.mipmap.service_consult);
        consultInfo.setConsultName("图文咨询");
        // The consult row's read flag comes from the DAO query with false; the private-doctor row
        // below uses the same query with true.
        consultInfo.setHaveRead(sickesDAO.querySickesInfoIsRead(login.getU_id(),false));
        consultInfo.setConsultIntroduce("与指定医生的咨询记录");
        consultInfoList.add(consultInfo);

        CurrentConsultFragment.ConsultInfo consultInfo1 = new CurrentConsultFragment.ConsultInfo();
        consultInfo1.setImageResource(R.mipmap.service_ds);
        consultInfo1.setConsultName("我的医生说");
        // The doctor-say, face-to-face and order rows are always reported as read.
        consultInfo1.setHaveRead(true);
        consultInfo1.setConsultIntroduce("我提问/我听过的健康问题解答");
        consultInfoList.add(consultInfo1);

        CurrentConsultFragment.ConsultInfo consultInfo2 = new CurrentConsultFragment.ConsultInfo();
        consultInfo2.setImageResource(R.mipmap.service_pd);
        consultInfo2.setConsultName("私人医生");
        consultInfo2.setHaveRead(sickesDAO.querySickesInfoIsRead(login.getU_id(),true));
        // Overrides the DAO result only for the rebuild after a server response.
        if (isLoadData){
            consultInfo2.setHaveRead(isread);
        }
        consultInfo2.setConsultIntroduce("专属医师的咨询/解答详情");
        consultInfoList.add(consultInfo2);

        CurrentConsultFragment.ConsultInfo consultInfo3 = new CurrentConsultFragment.ConsultInfo();
        consultInfo3.setImageResource(R.mipmap.service_ftf);
        consultInfo3.setHaveRead(true);
        consultInfo3.setConsultName("名医面对面");
        consultInfo3.setConsultIntroduce("预约名医线下咨询");
        consultInfoList.add(consultInfo3);

        CurrentConsultFragment.ConsultInfo consultInfo4 = new CurrentConsultFragment.ConsultInfo();
        consultInfo4.setImageResource(R.mipmap.service_dg);
        consultInfo4.setHaveRead(true);
        consultInfo4.setConsultName("订单管理");
        consultInfo4.setConsultIntroduce("我的快捷订单");
        consultInfoList.add(consultInfo4);

        return consultInfoList;
    }

    /**
     * 功能描述：注册广播接受者，处理广播事件
     *
     * @return void
     */
    private void initReceiver() {
        // Action strings must match those used by the senders exactly, or the receiver never
        // fires.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.xm.yunluhealth.change");
        filter.addAction("com.cn.xm.twoversion.yunluhealth.update.have.read.state");
        // Registered on the host activity, not on the fragment, so it must be unregistered through
        // the same activity.
        activity.registerReceiver(mReceiver, filter);
    }

    /**
     * 功能描述：注销广播
     *
     * @return void
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Unregisters from the activity cached in onActivityCreated, the same object used for
            // registration.
            activity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Cases follow the row order from getConsultInfoList; any other position leaves intent
        // null and nothing is started.
        switch (position) {
            case 0://图文咨询列表
                intent = new Intent(getActivity(), PWConsult.class);
                intent.putExtra("topTitle", getString(R.string.consult));
                intent.putExtra("fromPageFlag", 2);
                break;
            case 1://我的医生说
                intent = new Intent();
                intent.setClass(getContext(), MyDoctorSay.class);
                break;
            case 2://私人医生
                intent = new Intent(getActivity(), ConsultCommonActivity.class);
                intent.putExtra("topTitle", getString(R.string.private_doctor));
                intent.putExtra("fromPageFlag", 3);
                break;
            case 3://名医面对面列表
                intent = new Intent(getActivity(), Ftflist.class);
                break;
            case 4://订单管理列表
                intent = new Intent(getActivity(), OrderStatusActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * 功能描述：广播接受者
     *
     * @return void
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.xm.yunluhealth.change".equals(action)) {
                // Reloads only once initEvent has created the adapter, since initData's callback
                // replaces it.
                if (consultAdapter != null) {
                    initData();
                }

            }
            //更新阅读状态
            if ("com.cn.xm.twoversion.yunluhealth.update.have.read.state".equals(action)) {
                // getBoolean returns false when the extra is absent, so only an explicit true
                // refreshes the adapter.
                boolean isHaveRead = intent.getExtras().getBoolean("updateHaveRead");
                if (isHaveRead && consultAdapter != null) {
                    // Passes true along with the DAO read query for true, the same query that sets
                    // the private-doctor row's flag.
                    consultAdapter.updateDataConsultInfo(isHaveRead,sickesDAO.querySickesInfoIsRead(login.getU_id(),isHaveRead));
                }
            }
        }
    };

    //咨询消息是否全部已读
    private boolean isread = true;

    /**
     * Returns the isread value from the last server callback, or true if none has arrived.
     */
    public boolean isReadVisible(){
        return isread;
    }



    /**
     * Data for one menu row as handed to CurrentConsultAdapter; non-static, so each instance holds
     * a reference to its fragment.
     */
    public class ConsultInfo {
        int imageResource;
        String consultName;
        boolean isHaveRead;
        String consultIntroduce;

        public int getImageResource() {
            return imageResource;
        }

        public void setImageResource(int imageResource) {
            this.imageResource = imageResource;
        }

        public String getConsultName() {
            return consultName;
        }

        public void setConsultName(String consultName) {
            this.consultName = consultName;
        }

        public String getConsultIntroduce() {
            return consultIntroduce;
        }

        public void setConsultIntroduce(String consultIntroduce) {
            this.consultIntroduce = consultIntroduce;
        }

        public boolean isHaveRead() {
            return isHaveRead;
        }

        public void setHaveRead(boolean haveRead) {
            isHaveRead = haveRead;
        }
    }
}
