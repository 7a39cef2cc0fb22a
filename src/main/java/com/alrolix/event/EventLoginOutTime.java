/*
 * Event carrying two strings to display: a notice message and a button label. Both are set
 * together in the constructor, and neither is checked for null or empty.
 */
package com.alrolix.event;

public class EventLoginOutTime {
    //提示文案
    private String noticeMsg;

    //按钮文案
    private String btnMsg;


    /**
     * The order is notice first, then button; swapping the arguments would put the button text
     * into the notice.
     */
    public EventLoginOutTime(String noticeMsg,String btnMsg) {
        this.noticeMsg = noticeMsg;
        this.btnMsg = btnMsg;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public void setBtnMsg(String btnMsg) {
        this.btnMsg = btnMsg;
    }


    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
