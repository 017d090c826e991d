/*
 * Builds dialogs anchored to the bottom of the screen that list buttons from an ordered map of
 * view IDs to labels. createTakeOrSelectPhoto fills that map with take-photo and album entries and
 * hands it to builder, which inflates the layout, attaches a BottomDialogAdapter to its list and
 * sets up the window. The adapter gives each row its map key as the view ID and the caller's click
 * listener, so one listener tells the rows apart by v.getId(). In this code a row click does not
 * dismiss the dialog; the cancel button and a touch outside do.
 */
package com.cn.xm.yunluhealth.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lmhy001.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class SelectPhotoDialog {

    /**
     * 拍照或查询相册
     */
    public static Dialog createTakeOrSelectPhoto(Context context, View.OnClickListener onClickListener) {
        // Insertion order fixes the row order, so taking a photo is row 0 and the album is row 1;
        // the keys become the IDs the listener receives.
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<Integer, String>();
        linkedHashMap.put(R.id.btn_take_photos, context.getResources().getString(R.string.take_photos));
        linkedHashMap.put(R.id.btn_scan_album, context.getResources().getString(R.string.select_photos));

        return builder(context, linkedHashMap, onClickListener);
    }

    /**
     * 创建底部dialog
     *
     * @param buttonMap  控件id与文本的映射
     */
    public static Dialog builder(Context context, LinkedHashMap<Integer, String> buttonMap, View.OnClickListener onClickListener) {
        //设置对话框布局
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_select_photo, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        TextView btnCancel;
        btnCancel = (TextView) dView.findViewById(R.id.btnCancel);

        BottomDialogAdapter myAdapter = new BottomDialogAdapter(
                context, buttonMap, onClickListener);
        ListView listView = ((ListView) dView.findViewById(R.id.list_bottom_btn));
        listView.setAdapter(myAdapter);


        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        // The window attributes are changed in place and written back with setAttributes so the
        // wrap-content size takes effect.
        final WindowManager.LayoutParams dialogLayout = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Linear);
        dialogLayout.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogLayout.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setAttributes(dialogLayout);
        // The inflated layout fills the window, whose own size is wrap-content at the bottom.
        dialogWindow.setContentView(dView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            // Only closes the dialog; the caller's listener is not called for cancel.
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * dialog适配器
     *
     */
    private static class BottomDialogAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;
        LinkedHashMap<Integer, String> buttonIdMap;
        View.OnClickListener onClickListener;

        public BottomDialogAdapter(Context context, LinkedHashMap<Integer,
                String> buttonMap, View.OnClickListener onClick) {
            buttonIdMap = buttonMap;
            onClickListener = onClick;
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per map entry, so an empty map gives an empty list.
            return buttonIdMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Map.Entry at that position, or null when the position is past the end.
            return getMapEntryByPosition(buttonIdMap, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the holder kept in the view's tag to
            // skip the lookup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dialog_select_photo_item, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picks rounded corners by position: a single row is rounded all round; with three
            // rows, row 0 gets the top shape, row 2 the bottom shape and row 1 gets no background
            // call here.
            if (getCount() == 1) {//只有一个时候样式
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_white));
            } else if (position == 0) {//第一个时候样式
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_tround_white_5));
            } else if (position == getCount() - 1) {//最后一个时候样式
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bround_white_5));
            }

            Map.Entry entry = getMapEntryByPosition(buttonIdMap, position);
            // The row's ID becomes the map key, so tapping row 0 of createTakeOrSelectPhoto hands
            // the listener a view with ID R.id.btn_take_photos.
            convertView.setId(Integer.parseInt(entry.getKey().toString()));
            holder.tvTextContent.setText(entry.getValue().toString());

            convertView.setOnClickListener(onClickListener);

            return convertView;
        }

        /**
         * Walks the adapter's map in insertion order, counting until the index equals position;
         * for position 1 it skips entry 0 and returns entry 1, and each call costs a walk from the
         * start.
         */
        private Map.Entry getMapEntryByPosition(LinkedHashMap<Integer, String> linkedHashMap, int position) {
            Iterator<Map.Entry<Integer, String>> iterator = buttonIdMap.entrySet().iterator();
            Map.Entry tempEntry = null;
            int i = 0;
            while (iterator.hasNext()) {
                if (position == i) {
                    tempEntry = iterator.next();
                    break;
                } else {
                    iterator.next();
                }
                i++;
            }
            return tempEntry;
        }

        /**
         * Caches the row's text view so recycled rows avoid another findViewById.
         */
        class ViewHolder {
            TextView tvTextContent;

            private void init(View v) {
                tvTextContent = (TextView) v.findViewById(R.id.tvItem);
            }
        }
    }
}
