/*
 * Working replacement for the screen-record library's image bean, which no registry here serves.
 * It lives in package "unnamed" because that is where AVFileUtil.kt imports it from.
 */
package unnamed;

import com.pd.ScreenRecording.util.file.BaseObservableBean;

public class ImgInfo extends BaseObservableBean {

    private int id;
    private String path;
    private String name;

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
}
