/*
 * Plain holder pairing an absolute image path with the time it was saved during editing; both
 * fields start unset (null and 0).
 */
package com.alrolix.bean;

public class HistoryPicBean {
    private String resPathAbs;//图片绝对路径
    private long saveTime;//编辑时保存的时间

    public String getResPathAbs() {
        return resPathAbs;
    }

    public void setResPathAbs(String resPathAbs) {
        this.resPathAbs = resPathAbs;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
