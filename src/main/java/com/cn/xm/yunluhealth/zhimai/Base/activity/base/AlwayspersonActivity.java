/*
 * Shows the user's saved examinee contacts as a name-and-phone list and opens ExaAddEditAcitivty
 * to add or edit one. A single shared AjaxCallBack handles every list load. init and
 * onActivityResult both fetch a token first and then request the list with that callback. Each
 * successful response replaces the whole list and refreshes the adapter.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.yunluhealth.activity.ExaAddEditAcitivty;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.wrapper.ExaminateWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class AlwayspersonActivity extends BaseActivity {
    private ListView lv;
    private ArrayList<Examinate> values;
    private MyAdapter adapter;
    /**
     * Reused by the initial load and by every reload. On status "1" the field values is swapped
     * for the server's list. MyAdapter reads the field on each call, so notifying is enough for it
     * to see the new list.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print("log====体检人列表", t);
            ExaminateWrapper wrapper = new Gson().fromJson(t, ExaminateWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                values = wrapper.getData().getList();
                adapter.notifyDataSetChanged();
            } else{
                if (wrapper.getStatus().equals("2001")) {
                    tipDialog = UIHelper.Showscustomdialog(AlwayspersonActivity.this
                            , "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, the closetcp broadcast is sent first, then
                                    // LoginActivity is started, and only then is the dialog
                                    // dismissed.
                                    Intent it3 = new Intent();
                                    it3.setAction("com.cn.xm.yunluhealth.closetcp");
                                    sendBroadcast(it3);
                                    Intent localIntent3 = new Intent();
                                    localIntent3.setClass(getApplicationContext(), LoginActivity.class);
                                    startActivity(localIntent3);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                }
            }
        }
    };

    @Override
    protected void init() {
        pagename = "常用联系人";
        setContentView(R.layout.il_alwaysperson);
        lv = (ListView) findViewById(R.id.lv);
        // Starts as an empty list so getCount returns 0 until the first response arrives.
        values=new ArrayList<>();
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        // No request is sent when the callback's token is the string "false", so the list stays
        // empty.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userid) {
                if (!token.equals("false")) {
                    Apis.getExaminatorList(ajaxCallBack, "1",  token, userid);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        goBack("常用体检人");
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),ExaAddEditAcitivty.class);
                // Position -1 is sent with no "values" extra and request code 0. Row edits send
                // their index and item with request code 1, and onActivityResult reloads the list
                // for both codes.
                intent.putExtra("position",-1);
                startActivityForResult(intent,0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add flow (request code 0) and the edit flow started from a row (request code 1)
        // reload the list. The result code is not checked.
        if(requestCode==0||requestCode==1){
            // Uses the same shared callback, so the reloaded list replaces the old one rather than
            // being appended to it.
            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                @Override
                public void getToken(String token, String userid) {
                    if (!token.equals("false")) {
                        Apis.getExaminatorList(ajaxCallBack, "1",  token, userid);
                    }
                }
            });

        }

    }

    /**
     * Adapter over the activity's values field. getItem and getItemId both return the position
     * itself, not the Examinate.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call. For a recycled row it is replaced by the one
            // stored in the tag. The tag is only set right after inflating, so every recycled view
            // already carries a filled holder.
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personlist, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.edit = (TextView) convertView.findViewById(R.id.edit);
                convertView.setTag(holder);
            }
            holder.name.setText(values.get(position).getUpe_name());
            holder.phone.setText(values.get(position).getUpe_tel());
            // The listener is set again on every bind, so a recycled row's edit button always
            // opens the item at its current position. The Examinate is cast to Serializable to go
            // into the extra.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),ExaAddEditAcitivty.class);
                    intent.putExtra("values",(Serializable) values.get(position));
                    intent.putExtra("position",position);
                    startActivityForResult(intent,1);
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {
        TextView name, phone, edit;
    }
}
