package com.alrolix.bean;

/**
 * A visited web page: its title, address and the time it was loaded.
 */
public class HistoryWebBean {
    private String title;
    private String address;//网页地址
    /**
     * A long, so an unset time is 0; the two strings stay null until they are set.
     */
    private long saveTime;//访问时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
