package com.cn.xm.yunluhealth.widget;

import android.content.Context;

import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Pet;

import java.util.ArrayList;

/**
 * Picker of exam package types (Pet): the HospitalDialog list with each package's id and name.
 * The callback index is the index in the given list.
 */
public class PackageTypeDialog extends HospitalDialog {

    public PackageTypeDialog(Context context, int checkedItem, ArrayList<Pet> types, String title, HosCallback callback) {
        super(context, checkedItem, toItems(types), title, callback);
    }

    private static ArrayList<Hospital> toItems(ArrayList<Pet> types) {
        ArrayList<Hospital> items = new ArrayList<Hospital>();
        if (types != null) {
            for (Pet pet : types) {
                Hospital item = new Hospital();
                item.setH_id(pet.getPet_id());
                item.setH_name(pet.getPet_name());
                items.add(item);
            }
        }
        return items;
    }
}
