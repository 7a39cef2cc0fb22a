package com.alrolix.bean;

/**
 * The status and message that every server response carries.
 */
public class EmptyBean {
    /**
     * An int, so a response without a status reads as 0 rather than null.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
