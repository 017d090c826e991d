package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Question;

/**
 * Response holding a single consultation (Question) as data; QuestionListWrapper carries the list form.
 */
public class QuestionWrapper extends EntityWrapper {
    private Question data;

    public Question getData() {
        return data;
    }
}
