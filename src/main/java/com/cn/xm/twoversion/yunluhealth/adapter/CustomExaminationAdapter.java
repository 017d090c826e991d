/*
 * Drives an expandable list of examination categories whose items the user can pick. The groups
 * come from the list given at construction, and each group's items are supplied later through
 * addChildItem and kept in a map keyed by group position; containsKey tells a caller whether a
 * group is already loaded. Tapping an item's name opens a detail dialog. Tapping its select area
 * toggles the item, updates a per-group picked count, and appends or removes the item's id in a
 * shared comma-terminated buffer that callers read through getStringBuffer. The header count is
 * patched in place when the header row is on screen; otherwise the whole list is refreshed.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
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
import com.cn.xm.twoversion.yunluhealth.bean.MedicalInfo;
import com.cn.xm.yunluhealth.widget.ExaItemsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomExaminationAdapter extends BaseExpandableListAdapter {
    Activity activity;
    List<CheckItemTypeInfo> itemList;
    /**
     * Keyed by group position, so it must be rebuilt if the group list is reordered; a group
     * absent from the map has zero children.
     */
    Map<Integer, List<MedicalInfo>> medicalInfoMaps = new HashMap<>();
    /**
     * Holds the picked item ids in pick order, each followed by a comma, for example "12,7,";
     * getStringBuffer hands out this live buffer, not a copy.
     */
    StringBuffer stringBuffer = new StringBuffer();

    public CustomExaminationAdapter(Activity activity, List<CheckItemTypeInfo> itemList) {
        this.activity = activity;
        this.itemList = itemList;
    }

    /**
     * Replaces any children stored earlier for the group and refreshes the list so they appear.
     */
    public void addChildItem(int groupPosition, List<MedicalInfo> medicalInfoList) {
        medicalInfoMaps.put(groupPosition, medicalInfoList);
        notifyDataSetChanged();
    }

    public boolean containsKey(int groupPosition) {
        return medicalInfoMaps.containsKey(groupPosition);
    }

    public StringBuffer getStringBuffer() {
        return stringBuffer;
    }

    @Override
    public int getGroupCount() {
        return itemList != null && !itemList.isEmpty() ? itemList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return medicalInfoMaps != null && medicalInfoMaps.get(groupPosition) != null ? medicalInfoMaps.get(groupPosition).size() : 0;
    }

    @Override
    public CheckItemTypeInfo getGroup(int groupPosition) {
        return itemList != null && !itemList.isEmpty() ? itemList.get(groupPosition) : null;
    }

    @Override
    public MedicalInfo getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the group has no loaded children or childPosition
        // is past their end.
        return medicalInfoMaps != null && !medicalInfoMaps.isEmpty() && medicalInfoMaps.get(groupPosition) != null && childPosition < medicalInfoMaps.get(groupPosition).size() ?
                medicalInfoMaps.get(groupPosition).get(childPosition) : null;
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
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ItemHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_custom_exa_item, null);
            viewHolder = new ItemHolder();
            viewHolder.tvExaName = (TextView) convertView.findViewById(R.id.exa_custom_project_name);
            viewHolder.imgItemSelect = (ImageView) convertView.findViewById(R.id.iv_item_select_state);
            viewHolder.tvChooseItemCount = (TextView) convertView.findViewById(R.id.tv_choose_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemHolder) convertView.getTag();
        }

        // 按项目名字分类（如血常规、尿常规等）
        final CheckItemTypeInfo groupName = getGroup(groupPosition);

        // 设置名字
        viewHolder.tvExaName.setText(groupName.getCit_name());

        viewHolder.imgItemSelect.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);

        //已选择的项目个数
        int countItem = groupName.getChooseItemCount();
        // The count label is hidden at zero. The count shown is the one that onClickSelectLayout
        // keeps in the group info.
        if (countItem > 0) {
            viewHolder.tvChooseItemCount.setVisibility(View.VISIBLE);
            viewHolder.tvChooseItemCount.setText("已选择" + countItem + "个项目");
        } else {
            viewHolder.tvChooseItemCount.setVisibility(View.GONE);
            viewHolder.tvChooseItemCount.setText("");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_custom_exa_child, null);
            viewHolder = new ChildHolder();
            viewHolder.tvExaDetailName = (TextView) convertView.findViewById(R.id.exa_custom_project_detail_name);
            viewHolder.imgChildSelect = (ImageView) convertView.findViewById(R.id.iv_child_select_state);
            viewHolder.llChildSelectLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_select_state_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildHolder) convertView.getTag();
        }
        final MedicalInfo medicalInfo = getChild(groupPosition, childPosition);//检查检验检疫类型
        if (medicalInfo != null) {
            convertView.setVisibility(View.VISIBLE);
            viewHolder.tvExaDetailName.setText(medicalInfo.getM_name());
            viewHolder.imgChildSelect.setSelected(medicalInfo.isSelected());
            // Both listeners are set on each bind so that they capture this row's MedicalInfo and
            // group position.
            viewHolder.tvExaDetailName.setOnClickListener(new View.OnClickListener() {
                ExaItemsDialog dialog;

                @Override
                public void onClick(View view) {
                    //查看项目详情
                    dialog = new ExaItemsDialog(activity, medicalInfo);
                    dialog.show();
                }
            });
            viewHolder.llChildSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //选择体检项目
                    onClickSelectLayout(medicalInfo, groupPosition, view, parent);
                }
            });
        }
        return convertView;
    }

    private void onClickSelectLayout(MedicalInfo medicalInfo, int groupPosition, View view, ViewGroup parent) {
        // Items whose id is not positive ignore the tap: they are neither toggled nor written to
        // the buffer.
        if (medicalInfo.getM_id() > 0) {
            CheckItemTypeInfo groupInfo = getGroup(groupPosition);
            //选择体检项目
            ImageView imgChildSelect = (ImageView) ((LinearLayout) view).getChildAt(0);
            imgChildSelect.setSelected(!imgChildSelect.isSelected());
            medicalInfo.setSelected(!medicalInfo.isSelected());
            String rememberChoosedExaItemId = medicalInfo.getM_id() + ",";
            int choosedItemCount = groupInfo.getChooseItemCount();
            TextView tvChooseItemCount = null;
            if (parent instanceof ExpandableListView) {
                // The group's row among the attached rows (null when scrolled out of view).
                ExpandableListView list = (ExpandableListView) parent;
                // The flat position of the group header minus the first visible position gives the
                // header's index among the list's attached child views. getChildAt returns null
                // once the header has scrolled out of view.
                LinearLayout groupLayout = (LinearLayout) list.getChildAt(list.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(groupPosition)) - list.getFirstVisiblePosition());
                // The header's first child is expected to be a LinearLayout whose second child is
                // the count label; the id check guards against a different layout.
                groupLayout = groupLayout == null ? null : (LinearLayout) groupLayout.getChildAt(0);
                if (groupLayout != null && groupLayout.getChildAt(1).getId() == R.id.tv_choose_item_count) {
                    tvChooseItemCount = (TextView) groupLayout.getChildAt(1);
                }
            }

            // Example of a pick: a group count of 2 becomes 3, is saved back into the group info
            // and shown as 已选择3个项目. When the header label was not found, notifyDataSetChanged
            // redraws the header from that stored count instead.
            if (imgChildSelect.isSelected()) {
                // 如果图标被选择
                stringBuffer.append(rememberChoosedExaItemId);
                groupInfo.setChooseItemCount(++choosedItemCount);
                if (tvChooseItemCount != null) {
                    if (tvChooseItemCount.getVisibility() == View.GONE) {
                        tvChooseItemCount.setVisibility(View.VISIBLE);
                    }
                    tvChooseItemCount.setText("已选择" + choosedItemCount + "个项目");
                } else {
                    notifyDataSetChanged();
                }
            } else {
                // Prefixing a comma makes the search match whole ids only. Removing 2 from "12,2,"
                // finds ",2," at index 3 of ",12,2,", which is also where "2," starts in the
                // unprefixed buffer, so the buffer becomes "12,".
                int rememberId = ("," + stringBuffer).indexOf("," + rememberChoosedExaItemId);
                stringBuffer.delete(rememberId, rememberId + rememberChoosedExaItemId.length());
                groupInfo.setChooseItemCount(--choosedItemCount);
                if (tvChooseItemCount != null) {
                    // When the count falls to zero the label is hidden rather than reading zero
                    // items.
                    if (choosedItemCount <= 0) {
                        tvChooseItemCount.setVisibility(View.GONE);
                    } else {
                        tvChooseItemCount.setText("已选择" + choosedItemCount + "个项目");
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ItemHolder {
        public TextView tvExaName;
        public ImageView imgItemSelect;
        public TextView tvChooseItemCount;
    }

    class ChildHolder {
        public TextView tvExaDetailName;
        public ImageView imgChildSelect;
        public LinearLayout llChildSelectLayout;
    }
}
