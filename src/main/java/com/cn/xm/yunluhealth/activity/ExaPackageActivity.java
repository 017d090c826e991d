/*
 * Shows physical-exam packages in two tabs, one for sex code "1" and one for "2", with a dialog
 * for filtering them by parent package type. Startup sends two requests for the current sex code:
 * one for the parent types (parent id "1"), which fills the filter entries, and one for the
 * packages under `pet_pid`. Tab switches and filter picks change `pet_sex` or `pet_pid` and then
 * reload the list. Replies that arrive after the tab has changed are dropped. Tapping a package
 * stores its id in `Pref` and opens `ExaItemsActivity`.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.adapter.PackageTypeAdapter;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Pet;
import com.cn.xm.yunluhealth.entity.wrapper.PetWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.PackageTypeDialog;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 套餐体检
 */
public class ExaPackageActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private Activity mActivity;
	private RelativeLayout rlMale;
	private View vMale;
	private RelativeLayout rlFemale;
	private View vFemale;
	private ListView lvMale;
	private ListView lvFemale;
	private PackageTypeAdapter adapter;
	private String pet_sex = "1"; // 1男，2女
	private PackageTypeDialog dialog;
	private InquiryDialog.Builder tipDialog;
	// 男性套餐类型
	private ArrayList<Pet> petMale;
	// 女性套餐类型
	private ArrayList<Pet> petFemale;
	/**
	 * Parent package types from the last good reply. It stays null until that reply arrives, and
	 * the type selector treats null as "not loaded yet".
	 */
	private ArrayList<Pet> petParent;
	/**
	 * The parent id used to filter the package list. Its start value "0" matches the id of the
	 * "all packages" entry that heads `hosList`.
	 */
	private String pet_pid = "0";
	private TextView type;
	private HospitalDialog hosDialog;
	/**
	 * Entries for the type dialog, rebuilt on each parent reply. Slot 0 always holds the "all
	 * packages" entry with id "0", and slot i+1 holds `petParent` item i.
	 */
	final ArrayList<Hospital> hosList = new ArrayList<Hospital>();
	/**
	 * Converts a successful parent-type reply into dialog entries. A null list becomes an empty
	 * one, so the dialog still offers "all packages" by itself.
	 */
	AjaxCallBack<String> getPetParentCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UIHelper.showToast(getApplicationContext(), "网络出错，请检查您的网络！");
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Gson gson = new Gson();
			PetWrapper pw = gson.fromJson(t, PetWrapper.class);
			if (pw.getStatus().equals("1")) {
				petParent = pw.getData().getList();
				if (petParent == null) {
					petParent = new ArrayList<Pet>();
				}
				// Clearing first stops a repeat parent load from adding the same entries twice.
				hosList.clear();
				Hospital h = new Hospital();
				h.setH_name("全部套餐");
				h.setH_id("0");
				hosList.add(h);
				for (Pet pet : petParent) {
					Hospital hos = new Hospital();
					hos.setH_name(pet.getPet_name());
					hos.setH_id(pet.getPet_id());
					hosList.add(hos);
				}
			} else {
				UIHelper.showToast(mContext, pw.getMsg());
			}
		}
	};
	/**
	 * Index of the last pick in `hosList`. It is passed back to the dialog as its starting index.
	 */
	private int hosIndex = 0;

	@Override
	protected void init() {
		mContext = this;
		mActivity = this;
		pagename = "体检服务——>套餐体检";
		setContentView(R.layout.activity_exa_package);
		type = (TextView) findViewById(R.id.type);
		initViews();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.rl_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the parent types are still missing, this tap only starts the request and
				// shows no dialog, so the user has to tap again once the reply is in.
				if (petParent == null) {
					getPetParent();
				} else {
					hosDialog = new HospitalDialog(ExaPackageActivity.this, hosIndex, hosList, "套餐类型", new HospitalDialog.HosCallback() {

						@Override
						public void getMsg(int index, boolean isDoctor) {
							// A pick stores the chosen index and id, relabels the selector, and
							// reloads the list for the current tab under the new parent id.
							hosIndex = index;
							pet_pid = hosList.get(index).getH_id();
							type.setText(hosList.get(index).getH_name());
							getPetList();
							hosDialog.dismiss();
						}
					});
					hosDialog.show();
				}
			}
		});
	}

	private void initViews() {
		rlMale = (RelativeLayout) findViewById(R.id.rlMale);
		vMale = findViewById(R.id.vMale);
		rlFemale = (RelativeLayout) findViewById(R.id.rlFemale);
		vFemale = findViewById(R.id.vFemale);
		lvMale = (ListView) findViewById(R.id.lvMale);
		lvFemale = (ListView) findViewById(R.id.lvFemale);

		rlMale.setSelected(true);
		vMale.setVisibility(View.VISIBLE);
		rlMale.setOnClickListener(this);
		rlFemale.setOnClickListener(this);
		lvMale.setOnItemClickListener(this);
		lvFemale.setOnItemClickListener(this);
		// Both requests start together, and nothing waits for the parent types before the package
		// list loads.
		getPetParent();
		getPetList();
	}

	private void getPetParent() {
		final Context context = getApplicationContext();
		UserUtils.getToken(context, new TokenCallback() {

			@Override
			public void getToken(String t, String tag) {
				// This request uses `pet_sex` as it stands at startup or at a retry. Switching
				// tabs does not reload the parent types.
				Apis.getExaminationPackages(getPetParentCallBack, t, pet_sex, "1");
			}
		});
	}

	/**
	 * Loads the packages for the current tab and `pet_pid` once a token is available.
	 */
	private void getPetList() {
		final Context context = getApplicationContext();
		UserUtils.getToken(context, new TokenCallback() {

			@Override
			public void getToken(String t, String tag) {
				// The sex is captured here so the reply can be matched to the tab that asked for
				// it. For example, if a "1" request is still pending when the user switches to
				// "2", its reply is dropped.
				final String sex = pet_sex;
				Apis.getExaminationPackages(new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable e, int errorNo, String strMsg) {
						getPackageCallBack.onFailure(e, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String s) {
						// Only successes are filtered this way; failures are always passed on to
						// `getPackageCallBack`.
						if (sex.equals(pet_sex)) {
							getPackageCallBack.onSuccess(s);
						}
					}
				}, t, sex, pet_pid);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMale:
			// Tapping the tab that is already selected does nothing, so the list is not reloaded.
			if (rlMale.isSelected()) {
				return;
			}
			rlMale.setSelected(true);
			vMale.setVisibility(View.VISIBLE);
			lvMale.setVisibility(View.VISIBLE);
			rlFemale.setSelected(false);
			lvFemale.setVisibility(View.GONE);
			vFemale.setVisibility(View.GONE);
			pet_sex = "1";
			getPetList();
			break;
		case R.id.rlFemale:
			if (rlFemale.isSelected()) {
				return;
			}
			rlFemale.setSelected(true);
			vFemale.setVisibility(View.VISIBLE);
			lvFemale.setVisibility(View.VISIBLE);
			rlMale.setSelected(false);
			vMale.setVisibility(View.GONE);
			lvMale.setVisibility(View.GONE);
			pet_sex = "2";
			getPetList();
			break;
		default:
			break;
		}
	}


	/**
	 * Fills the list of the selected tab. Status "1" installs the data, "2001" shows a dialog
	 * asking the user to log in again, and any other status shows the server message.
	 */
	AjaxCallBack<String> getPackageCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Gson gson = new Gson();
			PetWrapper pw = gson.fromJson(t, PetWrapper.class);
			if (pw.getStatus().equals("1")) {
				// The target list is chosen by the tab selected when the reply arrives. The sex
				// check in `getPetList` keeps that tab in line with the request.
				if (rlMale.isSelected()) {
					petMale = pw.getData().getList();
					if (petMale != null && petMale.size() > 0) {
						adapter = new PackageTypeAdapter(getApplicationContext(), petMale);
						lvMale.setAdapter(adapter);
					} else {
						// With a null or empty result the list gets an empty adapter, which clears
						// any earlier rows.
						adapter = new PackageTypeAdapter(getApplicationContext(), new ArrayList<Pet>());
						lvMale.setAdapter(adapter);
					}

				} else {
					petFemale = pw.getData().getList();
					if (petFemale != null && petFemale.size() > 0) {
						adapter = new PackageTypeAdapter(getApplicationContext(), petFemale);
						lvFemale.setAdapter(adapter);
					} else {
						adapter = new PackageTypeAdapter(getApplicationContext(), new ArrayList<Pet>());
						lvFemale.setAdapter(adapter);
					}
				}
			} else if (pw.getStatus().equals("2001")) {
				tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The close-connection broadcast is sent before the login screen
								// opens, and the dialog is dismissed last.
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								ExaPackageActivity.this.sendBroadcast(intent);

								Intent mIntent = new Intent();
								mIntent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(mIntent);
								dialog.dismiss();
							}
						});
			} else {
				UIHelper.showToast(mContext, pw.getMsg());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isTo = false;
		// The position is checked against the list of the selected tab, so a tap with no loaded
		// data, or past its end, opens nothing.
		if (rlMale.isSelected()) {
			if (petMale != null && position < petMale.size()) {
				// The chosen package id reaches the next screen through `Pref` under "pet_id"; the
				// intent carries only the "type" label.
				Pref.saveString("pet_id", petMale.get(position).getPet_id(), getApplicationContext());
				isTo = true;
			}
		} else {
			if (petFemale != null && position < petFemale.size()) {
				Pref.saveString("pet_id", petFemale.get(position).getPet_id(), getApplicationContext());
				isTo = true;
			}
		}

		if (isTo) {
			Intent intent = new Intent(getApplicationContext(), ExaItemsActivity.class);
			intent.putExtra("type", "套餐体检");
			startActivity(intent);
		}
	}

}
