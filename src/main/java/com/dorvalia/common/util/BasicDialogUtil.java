/*
 * Shows and hides app-wide dialogs through static methods: one spinner ProgressDialog, one small
 * DialogLoading, and DialogCommonNotice prompts. Each loading dialog lives in its own static
 * field, so at most one of each is tracked. Showing a new one first dismisses the tracked one if
 * it is still visible, then replaces the reference. The showLoadingSmall overloads fill in default
 * arguments. Notice dialogs are built fresh on each call and are not tracked, so dismissLoading
 * never closes them.
 */
package com.dorvalia.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.DialogLoading;
import com.dorvalia.common.view.dialog.ICommonDialog;

public class BasicDialogUtil {

    //////////////////////////////////////////////////
    ///////////////       data     ///////////////////
    //////////////////////////////////////////////////

    private static ProgressDialog dialog;

    private static DialogLoading dialogSmall;

    //////////////////////////////////////////////////
    /////////////    public method    ////////////////
    //////////////////////////////////////////////////

    public static void showLoading(Context context) {
        // Closes a still-visible previous spinner before the field is overwritten; otherwise it
        // would stay on screen with no reference left to dismiss it.
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载数据中......");
        dialog.setIndeterminate(false);
        // Outside taps do not close the spinner, but nothing here disables the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Closes both the spinner and the small loading dialog. Each dismiss sits in its own try
     * block, so an exception from the first does not stop the second, and callers never see one.
     * The fields keep their references afterwards.
     */
    public static void dismissLoading() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            if (dialogSmall != null) {
                if (dialogSmall.isShowing()) {
                    dialogSmall.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void showLoadingSmall(Context context) {
        // Defaults to the horizontal style and, through the next overload, to a cancelable dialog.
        showLoadingSmall(context, DialogLoading.SHOW_HORIZONTAL);
    }

    public static void showLoadingSmall(Context context, int showType) {
        showLoadingSmall(context, showType, true);
    }

    public static void showLoadingSmall(Context context, int showType, boolean cancelable) {
        if (dialogSmall != null && dialogSmall.isShowing()) {
            dismissLoadingSmall();
        }
        dialogSmall = new DialogLoading(context);
        // One flag controls both the back key and outside taps, so the two always match.
        dialogSmall.setCancelable(cancelable);
        dialogSmall.setCanceledOnTouchOutside(cancelable);
        dialogSmall.setShowType(showType);
        dialogSmall.show();
    }

    public static void showLoadingSmall(Context context, String info) {
        showLoadingSmall(context, info, true);
    }

    public static void showLoadingSmall(Context context, String info, boolean cancelable) {
        showLoadingSmall(context, info, cancelable, DialogLoading.SHOW_HORIZONTAL);
    }

    public static void showLoadingSmall(Context context, String info, boolean cancelable, int showType) {
        if (dialogSmall != null && dialogSmall.isShowing()) {
            dismissLoadingSmall();
        }
        dialogSmall = new DialogLoading(context);
        dialogSmall.setCancelable(cancelable);
        dialogSmall.setCanceledOnTouchOutside(cancelable);
        dialogSmall.setShowType(showType);
        dialogSmall.setNoticeInfo(info);
        dialogSmall.show();
    }

    public static void setLoadingSmallText(String info) {
        // Has an effect only while the small dialog is showing; otherwise the text is dropped.
        if (dialogSmall != null && dialogSmall.isShowing()) {
            dialogSmall.setNoticeInfo(info);
        }
    }

    public static void dismissLoadingSmall() {
        try {
            if (dialogSmall != null) {
                if (dialogSmall.isShowing()) {
                    dialogSmall.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////
    /////////////   public dialog   //////////////////
    //////////////////////////////////////////////////

    public static void showCommonNotice(Context context, String msg, final ICommonDialog iCommonDialog){
        // Uses fixed confirm and cancel labels and shows the close control.
        showCommonNotice(context,"确定","取消",msg,true, iCommonDialog);
    }

    public static DialogCommonNotice showCommonNoticeSingle(Context context, String msg, final ICommonDialog iCommonDialog){
        // Hides the cancel button and returns the dialog, so the caller can keep or dismiss it.
        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(context);
        dialogCommonNotice.setMsgTxt(msg)
                .setSureTxt("好的")
                .setCancelShow(false)
                .setiCommonDialog(iCommonDialog);
        dialogCommonNotice.show();

        return dialogCommonNotice;
    }

    public static DialogCommonNotice showCommonNoticeSingle(Context context, String msg, int image, final ICommonDialog iCommonDialog){
        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(context);
        dialogCommonNotice.setMsgTxt(msg)
                .setSureTxt("好的")
                .setCancelShow(false).setImage(image)
                .setiCommonDialog(iCommonDialog);
        dialogCommonNotice.show();

        return dialogCommonNotice;
    }

    public static void showCommonNotice(Context context,String submit,String cancel, String msg, boolean closeShow,  final ICommonDialog iCommonDialog){
        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(context);
        dialogCommonNotice.setMsgTxt(msg)
                .setSureTxt(submit)
                .setCloseShow(closeShow)
                .setCancelTxt(cancel)
                .setiCommonDialog(iCommonDialog);
        dialogCommonNotice.show();
    }

    public static void showImageNoticeDialog(Context context, String title, String msg, String hiddenMsg, int imageId, final ICommonDialog iCommonDialog){
        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(context);
        // msg becomes the confirm button's text and hiddenMsg is shown as the second message. The
        // scroll area is hidden.
        dialogCommonNotice.setTitleTxt(title)
                .setMsg2Txt(hiddenMsg)
                .setScrollShow(false)
                .setMsg2Visible(true)
                .setImage(imageId)
                .setSureTxt(msg)
                .setiCommonDialog(iCommonDialog);
        dialogCommonNotice.show();
    }
}
