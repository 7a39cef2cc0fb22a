/*
 * Working replacement for the screen-record library's video bean (com.ido.screen.record.bean),
 * which no registry here serves: one recorded video as AVFileUtil lists it.
 */
package com.ido.screen.record.bean;

import com.pd.ScreenRecording.util.file.BaseObservableBean;

public class VideoInfo extends BaseObservableBean {

    private int id;
    private String path;
    private String name;
    private long duration;
    private String size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
