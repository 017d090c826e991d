/*
 * Shows the submitted booking as a read-only page, filling its text views from the intent extras.
 * When "a_purl" is not empty, it splits the string on commas into drr and into
 * PhotoActivity.bitmap. It then lays out a single-row image strip, and tapping an image opens
 * PhotoActivity at that position. The ok button opens Ftflist and closes this page.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only confirmation of the booking. getStringExtra(key) supplies the strings Ftf put into the intent
 * extras.
 */
public class Ftf2 extends BaseActivity {

    private GridAdapter adapter;
    private TextView keshi, bingzhong, name, phone, et;
    private float dp;
    private GridView gridview;
    private HorizontalScrollView selectimg_horizontalScrollView;

    @Override
    protected void init() {
        pagename = "名医面对面确认";
        setContentView(R.layout.il_facetoface2);

        keshi = (TextView) findViewById(R.id.tv_keshi);
        bingzhong = (TextView) findViewById(R.id.tv_bingzhong);
        name = (TextView) findViewById(R.id.et_name);
        phone = (TextView) findViewById(R.id.et_phone);
        et = (TextView) findViewById(R.id.et);
        keshi.setText(getStringExtra("keshi"));
        bingzhong.setText(getStringExtra("bingzhong"));
        name.setText(getStringExtra("name"));
        phone.setText(getStringExtra("phone"));
        et.setText(getStringExtra("et"));
        // An empty "a_purl" hides the whole image section and skips the grid setup, so gridview
        // and selectimg_horizontalScrollView stay null.
        if (getStringExtra("a_purl").equals("")) {
            findViewById(R.id.lin_a_purl).setVisibility(View.GONE);
        } else {
            // Example: "a.jpg,b.jpg" gives two urls.
            String[] urls = getStringExtra("a_purl").split(",");
            // The list is cleared first so its entries line up one-to-one with drr. The grid
            // position sent as "ID" then points to the same image.
            PhotoActivity.bitmap.clear();
            for (String s : urls) {
                drr.add(s);
                PhotoActivity.bitmap.add(s);
            }
            findViewById(R.id.lin_a_purl).setVisibility(View.VISIBLE);

            gridview = (GridView) findViewById(R.id.noScrollgridview);
            dp = getResources().getDimension(R.dimen.x5);
            selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridviewInit();
        }

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Ftflist.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void setListener() {
        goBack("名医面对面");


    }

    /**
     * drr is filled from "a_purl" before gridviewInit runs. The adapter reads its size for the
     * count and its entries as image urls.
     */
    public List<String> drr = new ArrayList<String>();

    /**
     * Builds one row with one column per image. The column width (int)(dp*9.4f) is truncated
     * before it is multiplied, so the grid width is exactly the sum of the columns. Example: with
     * dp = 10 each column is 94 px, and 3 images make a 282 px grid.
     */
    @Override
    public void gridviewInit() {
        adapter = new GridAdapter(this);
        adapter.setSelectedPosition(0);
        int size = drr.size();
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        final int width = params.width = (int) (dp*9.4f) * size;
        gridview.setLayoutParams(params);
        gridview.setColumnWidth((int) (dp*9.4f));
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // Before the first draw, the strip scrolls to its right end. The listener then removes
        // itself so this runs once. Returning false cancels that draw pass so the unscrolled frame
        // is not shown.
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                selectimg_horizontalScrollView.scrollTo(width, 0);
                selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden only when some view has focus, because getCurrentFocus can return
        // null.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
        intent.putExtra("ID", position);
        startActivity(intent);
    }

    /**
     * Shows each drr url as an image cell. The count comes from drr, and getItem and getItemId
     * return fixed values.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public int getCount() {
            return drr.size();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses cells through the ViewHolder stored in the view's tag. The button is hidden on
         * every bind because the page is read-only. Glide loads the url for this position and
         * caches the decoded result on disk.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.grid_item_freeconsult, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bt.setVisibility(View.GONE);
            Glide.with(getApplicationContext())
                    .load(drr.get(position))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.image);

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }

    }

    private class ViewHolder {
        TextView keshi, profession, doctor, num, voicetime, money;
        ImageView head, wave, pop;
    }

}
