package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Question;

/**
 * Response with a ListEntity of Question (consultations) as data; status is inherited.
 */
public class QuestionListWrapper extends EntityWrapper {
    private ListEntity<Question> data;

    public ListEntity<Question> getData() {
        return data;
    }
}
