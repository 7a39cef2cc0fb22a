/*
 * Working replacement for the screen-record library's bean base
 * (com.pd.ScreenRecording.util.file), which no registry here serves: the common type of the
 * video and image beans that AVFileUtil lists.
 */
package com.pd.ScreenRecording.util.file;

public class BaseObservableBean {
}
