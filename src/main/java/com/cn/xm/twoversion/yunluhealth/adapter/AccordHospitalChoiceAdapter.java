/*
 * Shows an expandable list in which each group is a check-item type and its children are priced
 * quote items. Each group's children are loaded separately through addChildItem, and callers can
 * use containsKey to see whether a group is already loaded. Tapping a child's select area toggles
 * that child. The toggle adds or removes its id in a comma-terminated buffer, moves the running
 * total through Common.addPrice, and changes the group bean's chosen count. The new total is then
 * sent to the listener. clearData resets the buffer, the total, every group's count and all loaded
 * children together.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.CheckItemTypeInfo;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.twoversion.yunluhealth.interfaces.IPriceBackCallListener;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.widget.ExaItemsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccordHospitalChoiceAdapter extends BaseExpandableListAdapter {
    //用于存放数据的集合
    Map<Integer,List<MedicalQuoteDetailedInfo>> medicalInfoMaps = new HashMap<>();
    List<CheckItemTypeInfo> itemList;
    //已选项目的id，以逗号结尾拼接
    StringBuffer stringBuffer = new StringBuffer();
    Activity activity;
    IPriceBackCallListener listener;
    /**
     * Sum of the prices of the selected children, kept in step with stringBuffer and reported
     * after every toggle.
     */
    float total;
    public AccordHospitalChoiceAdapter(Activity activity,List<CheckItemTypeInfo> info,IPriceBackCallListener listener){
        this.activity = activity;
        itemList = info;
        this.listener = listener;
    }
    /**
     * Replaces any list already stored for that group position and redraws the list.
     */
    public void addChildItem(int index,List<MedicalQuoteDetailedInfo> info){
        medicalInfoMaps.put(index,info);
        notifyDataSetChanged();
    }

    public boolean containsKey(int i){
        return medicalInfoMaps.containsKey(i);
    }

    /**
     * Group beans stay in itemList, so only their counts are zeroed. Child lists are dropped and
     * must be added again with addChildItem before they show.
     */
    public void clearData(){
        if(!TextUtils.isEmpty(stringBuffer)){
            stringBuffer.delete(0,stringBuffer.length());
        }
        total = 0f;
        // Uses getGroupCount so that a null or empty itemList gives zero passes of the loop.
        int count = getGroupCount();
        for (int i = 0;i < count;i++){
            getGroup(i).setChooseItemCount(0);
        }
        medicalInfoMaps.clear();
        notifyDataSetChanged();
    }

    public StringBuffer getStringBuffer() {
        return stringBuffer;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return (itemList == null || itemList.isEmpty())?0:itemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return medicalInfoMaps == null || medicalInfoMaps.get(groupPosition) == null?0:medicalInfoMaps.get(groupPosition).size();
    }

    @Override
    public CheckItemTypeInfo getGroup(int groupPosition) {
        return (itemList == null || itemList.isEmpty())?null:itemList.get(groupPosition);
    }

    @Override
    public MedicalQuoteDetailedInfo getChild(int groupPosition, int childPosition) {
        // Returns null for a group with no loaded data or a child index past the end; getChildView
        // skips binding in that case.
        return (medicalInfoMaps == null || medicalInfoMaps.isEmpty() || (medicalInfoMaps.get(groupPosition) == null) || (childPosition >= medicalInfoMaps.get(groupPosition).size()))?null:medicalInfoMaps.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group header row. The arrow follows the expanded state, and the count label is driven only
     * by the bean's chooseItemCount.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_custom_exa_item,null);
            holder = new ItemHolder();
            holder.tvExaName = (TextView) convertView.findViewById(R.id.exa_custom_project_name);
            holder.imgItemSelect = (ImageView) convertView.findViewById(R.id.iv_item_select_state);
            holder.tvChooseItemCount = (TextView) convertView.findViewById(R.id.tv_choose_item_count);
            convertView.setTag(holder);
        }else{
            holder = (ItemHolder) convertView.getTag();
        }

        final CheckItemTypeInfo info = getGroup(groupPosition);
        holder.tvExaName.setText(info.getCit_name());
        holder.imgItemSelect.setImageResource(isExpanded?R.drawable.arrow_up:R.drawable.arrow_down);
        // A count of 3 shows "已选择3个项目". At 0 the label is hidden and emptied so a recycled row
        // keeps no old text.
        if(info.getChooseItemCount() > 0){
            holder.tvChooseItemCount.setVisibility(View.VISIBLE);
            holder.tvChooseItemCount.setText("已选择" + info.getChooseItemCount() + "个项目");
        }else{
            holder.tvChooseItemCount.setVisibility(View.GONE);
            holder.tvChooseItemCount.setText("");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_accord_hospital_choice_child,null);
            holder = new ChildHolder();
            holder.tvExaDetailName = (TextView) convertView.findViewById(R.id.tv_exa_project_detail_name);
            holder.tvExaDetailPrice = (TextView) convertView.findViewById(R.id.tv_detail_price);
            holder.imgChildSelect = (ImageView) convertView.findViewById(R.id.iv_child_select_state);
            holder.llChildSelectLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_select_state_layout);
            convertView.setTag(holder);
        }else{
           holder = (ChildHolder) convertView.getTag();
        }
        // Listeners are set again on every bind, so a recycled row always acts on the child now at
        // this position.
        final MedicalQuoteDetailedInfo info = getChild(groupPosition, childPosition);
        if(info != null){
            convertView.setVisibility(View.VISIBLE);
            holder.tvExaDetailName.setText(info.getM_name());
            holder.imgChildSelect.setSelected(info.isSelected());
            holder.tvExaDetailPrice.setText("￥" + info.getDp_price());
            // Tapping the name opens a detail dialog for this child; it does not change the
            // selection.
            holder.tvExaDetailName.setOnClickListener(new View.OnClickListener() {

                ExaItemsDialog dialog;
                @Override
                public void onClick(View v) {
                    dialog = new ExaItemsDialog(activity,info);
                    dialog.show();
                }
            });
            holder.llChildSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSelectLayout(info,groupPosition,v,parent);
                }
            });

        }
        return convertView;
    }

    /**
     * 切换子项的选中状态，更新已选id、总价和分组的已选数量
     * @param info 被点击的子项数据
     * @param groupPosition 所在分组位置
     */
    private void onClickSelectLayout(MedicalQuoteDetailedInfo info,int groupPosition,View v,ViewGroup parent){
        // Children with an empty id or the id "0" cannot be selected; taps on them change nothing.
        if(!TextUtils.isEmpty(info.getM_id()) && !"0".equals(info.getM_id())){
            CheckItemTypeInfo typeInfo = getGroup(groupPosition);
            LinearLayout llContainer = (LinearLayout) v;
            // Reads the first child of the tapped layout as the check image. Flipping it together
            // with the bean flag keeps the row and the data in agreement.
            ImageView imgContainer = (ImageView) llContainer.getChildAt(0);
            imgContainer.setSelected(!imgContainer.isSelected());//取反保存的属性
            info.setSelected(!info.isSelected());
            String id = info.getM_id() + ",";
            // The price string is parsed as a float; a value that is not a number throws
            // NumberFormatException.
            float count = Float.valueOf(info.getDp_price());
            int childCount = typeInfo.getChooseItemCount();
            TextView tvChooseItemCount = null;
            // When the parent is the list, the group's count label is looked up so it can be
            // changed in place. Otherwise tvChooseItemCount stays null and the whole list is
            // redrawn instead.
            if(parent instanceof ExpandableListView){
                // getChildAt indexes the rows currently attached to the list, so the group's flat
                // position is turned into a row index; a group row scrolled out of view is null.
                // The id check below keeps a row with a different layout from being written to.
                ExpandableListView list = (ExpandableListView) parent;
                LinearLayout linearLayout = (LinearLayout) list.getChildAt(list.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(groupPosition)) - list.getFirstVisiblePosition());
                LinearLayout layout = linearLayout == null ? null : (LinearLayout) linearLayout.getChildAt(0);
                if(layout != null && layout.getChildAt(1).getId() == R.id.tv_choose_item_count)
                    tvChooseItemCount = (TextView) layout.getChildAt(1);
            }
            // Branches on the state after the flip, so true here means the child was just
            // selected.
            if(imgContainer.isSelected()){
                stringBuffer.append(id);
                // Starting from a total of 0, a price of "120.5" makes the total 120.5.
                total = Common.addPrice(total, count);
                childCount++;
                typeInfo.setChooseItemCount(childCount);
                if(tvChooseItemCount != null){
                    if(tvChooseItemCount.getVisibility() == View.GONE)tvChooseItemCount.setVisibility(View.VISIBLE);
                    tvChooseItemCount.setText("已选择" + childCount + "个项目");
                }else{
                    // With no visible label to edit, a redraw lets getGroupView render the new
                    // count from the bean.
                    notifyDataSetChanged();
                }

            }else{
                // 前置逗号保证只匹配完整的id，而不是另一个id的结尾部分
                int start = ("," + stringBuffer).indexOf("," + id);
                // With the buffer "112,12," and the id "12,", the prefixed string ",112,12,"
                // matches at 4. Index 4 in the original buffer is the start of "12,", because the
                // one-character prefix and the leading comma cancel out. delete(4,7) leaves
                // "112,".
                stringBuffer.delete(start,start + id.length());
                // The total is summed in decimal so that repeated toggles leave no rounding
                // remainder, and it returns to exactly 0 when nothing is selected.
                total = Common.addPrice(total, -count);
                childCount--;
                typeInfo.setChooseItemCount(childCount);
                if(tvChooseItemCount != null){
                    // Hides the label at zero, the same rule getGroupView applies.
                    if(childCount <= 0){
                        tvChooseItemCount.setVisibility(View.GONE);
                    }else{
                        tvChooseItemCount.setText("已选择" + childCount + "个项目");
                    }
                }else{
                    notifyDataSetChanged();
                }
            }
            // The listener receives the new total after each toggle, whether it added or removed a
            // child.
            if(listener != null)listener.changePrice(total);
        }
    }

    /**
     * Cached in the group row's tag so that findViewById runs only when the row is first inflated.
     */
    class ItemHolder{
        public TextView tvExaName;
        public ImageView imgItemSelect;
        public TextView tvChooseItemCount;

    }

    /**
     * Cached in the child row's tag; llChildSelectLayout is the tap target whose first child is
     * the check image.
     */
    class ChildHolder{
        public TextView tvExaDetailName;
        public TextView tvExaDetailPrice;
        public ImageView imgChildSelect;
        public LinearLayout llChildSelectLayout;
    }
}
