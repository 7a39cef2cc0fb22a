package com.alrolix.bean;

import java.io.Serializable;

/**
 * A photo found by the album scan. Type 0 is a photo; operateIndex is the zero-based pick order.
 */
public class PhotoPickBean implements Serializable {
    /**
     * Every field is a String or an int, so the whole bean can be serialized.
     */
    private String photoPath;//图片路径
    private int operateIndex;//选择顺序，从 0 开始
    /**
     * There is no setter, so type is 0, a photo, for every bean.
     */
    private int type;//0 为图片

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getOperateIndex() {
        return operateIndex;
    }

    public void setOperateIndex(int operateIndex) {
        this.operateIndex = operateIndex;
    }

    public int getType() {
        return type;
    }
}
