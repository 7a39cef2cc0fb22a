package com.alrolix.bean;

/**
 * A main-screen menu tile. Type 1 is a button; any other type is a blank tile.
 */
public class MenuBean {
    private String id;
    /**
     * 0, the unset value, is never a valid Android resource id.
     */
    private int imgRes;//图标资源 id
    private String title;
    /**
     * Only 1 marks a button; 0, the value of a new bean, gives a blank tile.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
