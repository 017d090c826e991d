/*
 * Response holding a ListEntity of Department items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Department;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class DepartmentWrapper extends EntityWrapper {
    private ListEntity<Department> data;

    public ListEntity<Department> getData() {
        return data;
    }

    public void setData(ListEntity<Department> data) {
        this.data = data;
    }
}
