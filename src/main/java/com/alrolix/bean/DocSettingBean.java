package com.alrolix.bean;

/**
 * Saved settings; for now the float ball position.
 */
public class DocSettingBean {
    /**
     * A new bean, as getSetting returns when nothing is saved, has both coordinates at 0.
     */
    private int ballX;//悬浮球位置
    private int ballY;

    public int getBallX() {
        return ballX;
    }

    public void setBallX(int ballX) {
        this.ballX = ballX;
    }

    public int getBallY() {
        return ballY;
    }

    public void setBallY(int ballY) {
        this.ballY = ballY;
    }
}
