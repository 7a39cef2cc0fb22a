/*
 * Serializable holder for a set of picked photos, each a PhotoPickBean, keyed by an Integer in a
 * LinkedHashMap so that pick order is kept.
 */
package com.alrolix.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class CheckBitmapMapBean implements Serializable {
    private LinkedHashMap<Integer, PhotoPickBean> pickBmp = new LinkedHashMap<>();

    /**
     * Returns the live map, so callers that edit it change this bean directly.
     */
    public LinkedHashMap<Integer, PhotoPickBean> getPickBmp() {
        return pickBmp;
    }

    /**
     * Replaces the map reference as given, including with null.
     */
    public void setPickBmp(LinkedHashMap<Integer, PhotoPickBean> pickBmp) {
        this.pickBmp = pickBmp;
    }
}
