/*
 * Event that carries a CheckBitmapMapBean of picked photos. It holds the same bean object it was
 * given, not a copy.
 */
package com.alrolix.event;

import com.alrolix.bean.CheckBitmapMapBean;

public class EventPicLoop {
    private CheckBitmapMapBean checkBean;

    /**
     * Because the reference is stored as given, later changes to the bean's map are visible to
     * anyone who receives this event.
     */
    public EventPicLoop(CheckBitmapMapBean checkBean) {
        this.checkBean = checkBean;
    }

    public CheckBitmapMapBean getCheckBean() {
        return checkBean;
    }

    public void setCheckBean(CheckBitmapMapBean checkBean) {
        this.checkBean = checkBean;
    }
}
