/*
 * Shows one doctor's card from intent extras (round photo, name, department and title, hospital)
 * and offers two entries: designing an exam package and answering a report. Each entry passes the
 * doctor's u_id on as "doctorId". init sets the layout and then calls initViews, which finds the
 * views, wires both clicks and then fills them through initData. setListener sets the back button
 * title.
 */
package com.cn.xm.yunluhealth.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.lmhy001.R;

public class DoctorExaServiceActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
        implements View.OnClickListener {
    private ImageView ivDocExaIcon;
    private TextView tvDocExaName, tvExaSpecialty, tvExaHospital;
    private RelativeLayout rlDesign, rlSolve;
    private TextView tvDesignPrice, tvSolvePrice;
    private String money;
    private Doctor doctor;

    @Override
    protected void init() {
        pagename = "体检服务--设计套餐/解答报告";
        setContentView(R.layout.il_tjservice);
        initViews();
    }

    @Override
    protected void setListener() {
        goBack("体检服务");
    }

    //初始化控件
    private void initViews() {
        ivDocExaIcon = (ImageView) findViewById(R.id.ivDocExaIcon);
        tvDocExaName = (TextView) findViewById(R.id.tvDocExaName);
        tvExaSpecialty = (TextView) findViewById(R.id.tvExaSpecialty);
        tvExaHospital = (TextView) findViewById(R.id.tvExaHospital);
        rlDesign = (RelativeLayout) findViewById(R.id.rlDesign);
        tvDesignPrice = (TextView) findViewById(R.id.tvDesignPrice);
        rlSolve = (RelativeLayout) findViewById(R.id.rlSolve);
        tvSolvePrice = (TextView) findViewById(R.id.tvSolvePrice);
        rlDesign.setOnClickListener(DoctorExaServiceActivity.this);
        rlSolve.setOnClickListener(DoctorExaServiceActivity.this);
        // initData runs last because it writes into the views found above.
        initData();
    }

    private void initData() {
        // The "money" extra only sets the design price label, and tvSolvePrice is never set in
        // this class.
        money = getIntent().getStringExtra("money");
        tvDesignPrice.setText("预付款￥" + money);
        doctor = new Doctor();
        // The Doctor made on the line above is replaced at once by the "doctorInfo" extra, and
        // every field below reads from that extra.
        doctor = (Doctor) getIntent().getSerializableExtra("doctorInfo");
        // Glide crops the photo round with GlideCircleTransform and caches the transformed result
        // on disk.
        Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(DoctorExaServiceActivity.this)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDocExaIcon);
        if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
            tvDocExaName.setText(doctor.getDe_rname());
        } else {
            tvDocExaName.setText("未填写");
        }
        // Each missing part falls back to "未填写" on its own. For example, a department "内科" with no
        // title gives "内科-未填写".
        String departName = "";
        if (doctor.getD() != null) {
            departName = doctor.getD().getD_name();
        } else {
            departName = "未填写";
        }
        String proportionalTitle = "";
        if (doctor.getP() != null) {
            proportionalTitle = doctor.getP().getP_name();
        } else {
            proportionalTitle = "未填写";
        }

        String specialty = departName + "-" + proportionalTitle;
        tvExaSpecialty.setText(specialty);
        if (doctor.getH() != null) {
            tvExaHospital.setText(doctor.getH().getH_name());
        } else {
            tvExaHospital.setText("未填写");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both entries pass doctor.getU_id() as "doctorId", and DesignExaOrderActivity reads
            // that extra to filter its orders.
            case R.id.rlDesign:
                Intent intent = new Intent(getApplicationContext(), DesignExaPackageActivity.class);
                intent.putExtra("doctorId", doctor.getU_id());
                startActivity(intent);
                break;
            case R.id.rlSolve:
                //解答报告
                Intent intent1 = new Intent(getApplicationContext(), DesignExaOrderActivity.class);
                intent1.putExtra("doctorId", doctor.getU_id());
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
