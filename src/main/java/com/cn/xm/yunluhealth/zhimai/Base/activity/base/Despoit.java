/*
 * Android withdrawal screen that loads the user's purse balance and then submits a withdrawal
 * request. init builds the layout and a spinner of three account types, gets a token and requests
 * the purse, whose callback writes the balance into tv_money. setListener wires the back action,
 * an input filter on the amount and the confirm button. The button checks the fields against the
 * balance shown in tv_money and a minimum of 100, gets a token again and sends the request. Both
 * network callbacks turn the server status into a result, a re-login prompt or a toast of the
 * server's info text.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Deposits;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

public class Despoit extends BaseActivity {
    private EditText et_price;
    private TextView tv_money;
    private EditText et_name;
    private EditText et_number;
    private AppCompatSpinner spinner;
    /**
     * Spinner entries for the three account types; the selected position (0 to 2) is sent to the
     * server plus one.
     */
    private static final String months[] = {"微信账户", "支付宝账户", "银行卡账户"};
    @Override
    protected void init() {
        pagename="提现";
        setContentView(R.layout.il_despoit);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        spinner = (AppCompatSpinner) findViewById(R.id.spinner);
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinneradapter4, months);
        adapter.setDropDownViewResource(R.layout.spinneradapter4);
        spinner.setAdapter(adapter);
        // A token of "false" means there is no usable token, so no purse request is sent and
        // tv_money keeps its layout text.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String user_id) {
                if (!token.equals("false")) {
                    Apis.get_purse(ajaxCallBack, Integer.parseInt(user_id), token);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        goBack("提现");
        // Keeps the amount to at most two decimals and without a leading zero
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the amount to two decimals: for "12.345", indexOf(".") is 2 and 6 - 1 - 2 =
                // 3 > 2, so subSequence(0, 5) gives "12.34". setText fires this watcher again, and
                // the shorter text then passes the check.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    et_price.setText(s);
                    et_price.setSelection(s.length());
                }
                // A lone "." becomes "0." and the cursor moves after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_price.setText(s);
                    et_price.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
                // is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_price.setText(s.subSequence(0, 1));
                        et_price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = et_name.getText().toString();
                final String price = et_price.getText().toString();
                final String number = et_number.getText().toString();
                // Stored in a field because the token callback below runs later and reads it when
                // it builds the request.
                aacount_status = spinner.getSelectedItemPosition();
                if (TextUtils.isEmpty(name)) {
                    UIHelper.showToast(getApplicationContext(), "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    UIHelper.showToast(getApplicationContext(), "请输入金额");
                    return;
                }

                if (TextUtils.isEmpty(number)) {
                    UIHelper.showToast(getApplicationContext(), "请输入账户号");
                    return;
                }
                // Compares with the balance the purse callback wrote into tv_money; with price
                // "150" and a balance of "120.00" the request is refused.
                if (Float.parseFloat(price) > Float.parseFloat(tv_money.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "提现金额不能大于余额");
                    return;
                }
                // The minimum is checked only after the balance check, so an amount of 50 with a
                // balance of 30 gets the balance message.
                if (Float.parseFloat(price) < 100) {
                    UIHelper.showToast(getApplicationContext(), "提现金额不能小于100");
                    return;
                }
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(String token, String user_id) {
                        if (!token.equals("false")) {
                            // The account type goes out as position + 1, so the three spinner
                            // entries map to 1, 2 and 3.
                            Apis.deposit(depositajaxCallBack, token, Integer.parseInt(user_id), name, aacount_status + 1, number, price);
                        }
                    }
                });

            }
        });

    }

    /**
     * Handles the purse response started in init; on success it shows the balance that later gates
     * the confirm button.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            com.cn.xm.yunluhealth.entity.Wallet wallet = new Gson().fromJson(json, com.cn.xm.yunluhealth.entity.Wallet.class);
            // Status 2001 and -3 both mean a login on another device, -4 and -5 an expired login;
            // any other code shows the server's info.
            if (wallet.getStatus() == 1) {
                tv_money.setText(wallet.getResult().getPrice());
            } else if (wallet.getStatus() == 2001) {
                reLogin(activity,"您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (wallet.getStatus() == -4 || wallet.getStatus() == -5) {
                reLogin(activity,"登录过期，请重新登录");
            } else if (wallet.getStatus() == -3) {
                reLogin(Despoit.this,"您的账号已在另外一台机子登陆！请重新登陆！");
            } else {
                UIHelper.showToast(getApplicationContext(), wallet.getInfo());
            }
        }
    };
    AjaxCallBack<String> depositajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            Deposits deposits = new Gson().fromJson(json, Deposits.class);
            // On success the screen closes; on any other status it stays open and the form keeps
            // its values.
            if (deposits.getStatus() == 1) {
                UIHelper.showToast(getApplicationContext(), "提交成功");
                finish();
            } else if (deposits.getStatus() == 2001) {
                reLogin(activity,"您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (deposits.getStatus() == -4 || deposits.getStatus() == -5) {
                reLogin(activity,"登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), deposits.getInfo());
            }
        }
    };
    /**
     * Spinner position of the chosen account type, set on each confirm click before validation.
     */
    int aacount_status = 0;


}
