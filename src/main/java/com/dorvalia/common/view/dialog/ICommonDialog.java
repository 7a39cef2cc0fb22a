/*
 * Three callbacks, one for each of the sure, cancel and close presses.
 */
package com.dorvalia.common.view.dialog;

/**
 * DialogCommonNotice 按钮回调
 */
public interface ICommonDialog {
    void onSurePressed();

    void onCancelPressed();

    void onClosePressed();
}
