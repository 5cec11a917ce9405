/*
 * Holds the init result: a status code plus version details, with the version field exposed as
 * getVersionModel and setVersionModel; both stay zero or null until set.
 */
package com.mk.sdk.models.respone;

import com.mk.sdk.models.biz.MKVersionModel;

/**
 * 初始化响应
 */
public class MKInitResponeModel {
    private int initType;//初始化状态
    private MKVersionModel version;//版本

    public int getInitType() {
        return initType;
    }

    public void setInitType(int initType) {
        this.initType = initType;
    }

    public MKVersionModel getVersionModel() {
        return version;
    }

    public void setVersionModel(MKVersionModel version) {
        this.version = version;
    }
}
