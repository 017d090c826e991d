/*
 * Shows the user's wallet balances and opens the recharge, deposit and history screens from three
 * views. init binds the three balance views and asks UserUtils for a token. With a usable token it
 * requests the purse, and the shared ajaxCallBack field either parses the JSON reply into those
 * views or reacts to the status code. onResume repeats the same request, so the balances are
 * fetched again whenever the screen returns to the foreground.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import java.math.BigDecimal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

public class Wallet extends BaseActivity {
	/**
	 * money shows the sum of both server amounts, freemoney the frozen amount, and canmoney the
	 * price amount alone.
	 */
	private TextView money, freemoney, canmoney;

	@Override
	protected void init() {
		pagename = "钱包";
		setContentView(R.layout.il_wallet);
		money = (TextView) findViewById(R.id.money);
		freemoney = (TextView) findViewById(R.id.freemoney);
		canmoney = (TextView) findViewById(R.id.canmoney);
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String uid) {
				// A token of "false" means none is available; then no request is made and the
				// views keep their layout text. uid must be a decimal integer string or parseInt
				// throws.
				if (!token.equals("false")) {
					Apis.get_purse(ajaxCallBack, Integer.parseInt(uid), token);
				}

			}
		});
	}

	@Override
	protected void setListener() {
		goBack("收入结算");

		findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent();
				t.setClass(getApplicationContext(), Recharge.class);
				startActivity(t);

			}
		});

		findViewById(R.id.deposit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent();
				t.setClass(getApplicationContext(), Despoit.class);
				startActivity(t);

			}
		});

		findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent();
				t.setClass(getApplicationContext(), WalletList.class);
				startActivity(t);

			}
		});
	}

	/**
	 * Kept as a field so that init and onResume share one handler; it writes to the views bound in
	 * init, which are assigned before the first request is made.
	 */
	AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On failure the message is only logged and a generic network toast is shown; the
			// balances already on screen stay as they are.
			Common.print(strMsg);
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Gson gson = new Gson();
			com.cn.xm.yunluhealth.entity.Wallet wallet = gson.fromJson(t, com.cn.xm.yunluhealth.entity.Wallet.class);
			// Only status 1 fills the balances. 2001 and -3 send the user to log in again with one
			// message, -4 and -5 with another, and any other code toasts the server's info text.
			if (wallet.getStatus() == 1) {
				// The total is available plus frozen, added as decimals and shown as a float: "12.50" and
				// "3.00" show "15.5". Both strings must parse, or this throws.
				money.setText("" + new BigDecimal(wallet.getResult().getPrice().trim()).add(new BigDecimal(wallet.getResult().getFree_price().trim())).floatValue());
				freemoney.setText("冻结金额： " + wallet.getResult().getFree_price() + "元");
				// The available figure is shown as the server sent it, untrimmed, while the total
				// above uses the trimmed and parsed values.
				canmoney.setText(wallet.getResult().getPrice() + "元");
			}
			else if (wallet.getStatus() == 2001) {
				reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
			} else if (wallet.getStatus() == -4 || wallet.getStatus() == -5) {
				reLogin(activity, "登录过期，请重新登录");
			} else if (wallet.getStatus() == -3) {
				reLogin(Wallet.this, "您的账号已在另外一台机子登陆！请重新登陆！");
			} else {
				UIHelper.showToast(getApplicationContext(), wallet.getInfo());
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Requests the purse on every resume, with the same token check as init, so amounts
		// changed on the screens opened here show up on return.
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String uid) {
				if (!token.equals("false")) {
					Apis.get_purse(ajaxCallBack, Integer.parseInt(uid), token);
				}

			}
		});
	}

}
