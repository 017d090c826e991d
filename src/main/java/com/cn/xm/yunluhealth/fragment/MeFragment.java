/*
 * Builds the Me tab from its layout, wires every profile and menu row to one click handler, and
 * fills the header from the login that UserUtils returns. onCreateView registers the listeners and
 * then calls initData, and initData can be called again later to reload the stored login. onClick
 * maps each row id to an activity class and starts it. Adding a row therefore means adding its id
 * to the array and a case to the switch.
 */
package com.cn.xm.yunluhealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.activity.EditDataActivity;
import com.cn.xm.yunluhealth.activity.FeedBackActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.SettingHelpActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AlwayspersonActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AttenDoctorListActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PWConsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Wallet;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.lmhy001.R;

/**
 * The "Me" tab: the logged-in user's avatar, name and phone (tap to edit the profile) and the
 * entries to orders, consultations, followed doctors, wallet, examinees, feedback and settings.
 * MainActivity calls initData() again after the profile was edited ("editFinished").
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, kept so that initData can find the header widgets after
     * creation; it stays null until onCreateView has run.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, container, false);
        // Rows that open a screen; each id here must exist in fragment_me, or findViewById returns
        // null and setOnClickListener throws.
        int[] entries = {R.id.rlUserInfo, R.id.rlOrder, R.id.rlConsult, R.id.rlAttention, R.id.rlWallet,
                R.id.rlExaminee, R.id.rlFeedback, R.id.rlSetting};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        initData();
        return view;
    }

    /**
     * Shows the stored login's profile. Does nothing before the view exists.
     */
    public void initData() {
        if (view == null || getActivity() == null) {
            return;
        }
        // Read on every call rather than cached, so a second call after an edit shows whatever is
        // stored at that time.
        Login login = UserUtils.getLogin(getActivity());
        if (login == null || login.getUe() == null) {
            return;
        }
        // An empty or null name shows the placeholder text instead of a blank label.
        String name = login.getUe().getUe_rname();
        ((TextView) view.findViewById(R.id.tvUserName)).setText(TextUtils.isEmpty(name) ? "未填写" : name);
        ((TextView) view.findViewById(R.id.tvUserPhone)).setText(login.getUe().getUe_tel());
        // With no photo URL, the ImageView keeps whatever the layout or an earlier load put there.
        if (!TextUtils.isEmpty(login.getUe().getUe_photo())) {
            // The circle transform crops the avatar round, and RESULT stores the transformed
            // bitmap on disk, so later loads skip decoding and cropping.
            Glide.with(this).load(login.getUe().getUe_photo()).crossFade().transform(new GlideCircleTransform(getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) view.findViewById(R.id.ivUserIcon));
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.rlUserInfo:
                target = EditDataActivity.class;
                break;
            case R.id.rlOrder:
                target = OrderStatusActivity.class;
                break;
            case R.id.rlConsult:
                target = PWConsult.class;
                break;
            case R.id.rlAttention:
                target = AttenDoctorListActivity.class;
                break;
            case R.id.rlWallet:
                target = Wallet.class;
                break;
            case R.id.rlExaminee:
                target = AlwayspersonActivity.class;
                break;
            case R.id.rlFeedback:
                target = FeedBackActivity.class;
                break;
            // rlSetting, the only listened id without its own case, lands here, and so would any
            // new row that gets a listener but no case.
            default:
                target = SettingHelpActivity.class;
                break;
        }
        startActivity(new Intent(getActivity(), target));
    }
}
