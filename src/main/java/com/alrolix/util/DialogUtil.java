/*
 * Builds and shows the app's dialogs. There are two versions of the agreement prompt with
 * clickable links to the service agreement and privacy policy, a splash dialog driven by a
 * SplashCallBack, and a single-button notice with a banner. Each link span opens its page through
 * a web redirect, using a Bundle that carries the title and URL, then records a click event. The
 * agreement dialogs hide the close button and turn off back and outside taps, so the caller's
 * ICommonDialog receives the outcome.
 */
package com.alrolix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.TextView;

import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.alrolix.view.dialog.DialogCommon;
import com.alrolix.view.dialog.DialogSplash;
import com.dorvalia.common.util.BasicDialogUtil;
import com.dorvalia.common.util.BasicStringUtil;
import com.dorvalia.common.util.BasicWebUtil;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;

/**
 * 弹窗相关工具类
 */

public class DialogUtil extends BasicDialogUtil {

    /**
     * 显示协议
     *
     * @param activity
     */
    public static void showAgreementDialog(final Activity activity, ICommonDialog iCommonDialog) {
        // The message is assembled in order: intro text, the linked 《服务协议》, 和, the linked 《隐私政策》,
        // then closing text. Each link gets its own SpannableStringBuilder so its span covers only
        // that title.
        SpannableStringBuilder msg = new SpannableStringBuilder();
        msg.append(activity.getResources().getString(R.string.agreement_dialog1));
        SpannableStringBuilder sp1 = new SpannableStringBuilder("《服务协议》");
        BasicStringUtil.NoUnderLineSpan no1 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_SERVICE, "《服务协议》");
        no1.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《服务协议》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                // Opens the page with the title and URL from the bundle, then logs the click under
                // this link's event key.
                BasicWebUtil.redirect2WebX5(activity, bundle);
                UMUtil.getInstance(activity).functionAction("QD_FuWuXieYi", "点击");
            }
        });
        // 6 is the character count of 《服务协议》 and of 《隐私政策》 (two brackets plus four characters), so
        // the span covers the whole title. Changing either title means changing this length too.
        int length = 6;
        sp1.setSpan(no1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.append(sp1);

        msg.append("和");
        SpannableStringBuilder sp2 = new SpannableStringBuilder("《隐私政策》");
        BasicStringUtil.NoUnderLineSpan no2 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_PRIVATE, "《隐私政策》");
        no2.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《隐私政策》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                BasicWebUtil.redirect2WebX5(activity, bundle);
                UMUtil.getInstance(activity).functionAction("QD_YinSiZhengCe", "点击");
            }
        });
        sp2.setSpan(no2, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.append(sp2);
        msg.append(activity.getResources().getString(R.string.agreement_dialog2));

        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(activity);
        dialogCommonNotice.setMsgTxt(msg);
        dialogCommonNotice.setSureTxt("同意");
        dialogCommonNotice.setCloseShow(false);
        dialogCommonNotice.setCancelTxt("拒绝");
        dialogCommonNotice.setCancelShow(true);
        // The dialog is 85% of the screen width; for example, 918 px on a 1080 px screen.
        dialogCommonNotice.setDialogWidth((float) (MyApplication.getScreenWidth() * 0.85));
        dialogCommonNotice.setCanceledOnTouchOutside(false);
        dialogCommonNotice.setCancelable(false);
        dialogCommonNotice.setiCommonDialog(iCommonDialog);
        // Showing a dialog on a finishing activity fails with a window error, so it is skipped and
        // the callback never fires.
        if (!activity.isFinishing()) {
            dialogCommonNotice.show();
        }
    }

    /**
     * This version puts the agreement_dialog3 text in the body, titles the dialog 温馨提示, and moves
     * the two links into the label of a checkbox.
     */
    public static void showAgreementDialog2(final Activity activity, ICommonDialog iCommonDialog) {
        SpannableStringBuilder msg = new SpannableStringBuilder();
        msg.append("我已阅读");
        SpannableStringBuilder sp1 = new SpannableStringBuilder("《服务协议》");
        BasicStringUtil.NoUnderLineSpan no1 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_SERVICE, "《服务协议》");
        no1.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《服务协议》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                WebUtil.redirect2WebX5(activity, bundle);
                UMUtil.getInstance(activity).functionAction("QD_FuWuXieYi", "点击");
            }
        });
        int length = 6;
        sp1.setSpan(no1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.append(sp1);

        msg.append("及");
        SpannableStringBuilder sp2 = new SpannableStringBuilder("《隐私政策》");
        BasicStringUtil.NoUnderLineSpan no2 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_PRIVATE, "《隐私政策》");
        no2.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《隐私政策》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                WebUtil.redirect2WebX5(activity, bundle);
                UMUtil.getInstance(activity).functionAction("QD_YinSiZhengCe", "点击");
            }
        });
        sp2.setSpan(no2, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.append(sp2);

        DialogCommonNotice dialogCommonNotice = new DialogCommonNotice(activity);
        // The setters return the dialog, so the configuration chains as one expression. The body
        // text is left-aligned at the y24 dimension size.
        dialogCommonNotice.setMsgTxt(activity.getResources().getString(R.string.agreement_dialog3))
                .setTitleTxt("温馨提示")
                .setSureTxt("同意")
                .setTextGravity(Gravity.LEFT)
                .setMsgTextSize(activity.getResources().getDimension(R.dimen.y24))
                .setCloseShow(false)
                .setCancelTxt("拒绝")
                .setCancelShow(true)
                .setiCommonDialog(iCommonDialog)
                .setCheckBoxShow(true)
                .setCheckBoxInfo("请勾选已经阅读相关协议")
                .setCheckBoxText(msg);
        dialogCommonNotice.setCanceledOnTouchOutside(false);
        dialogCommonNotice.setCancelable(false);
        if (!activity.isFinishing()) {
            dialogCommonNotice.show();
        }
    }

    /**
     * 显示开屏
     *
     * @param context
     */
    public static void showSplashDialog(Context context) {
        // setBottomLayout runs once before showSplash and again from onLoad.
        DialogSplash dialog = new DialogSplash(context);
        dialog.setBottomLayout();
        // onLoad and onSuccess set the splash-open flag in AppConfig, and onFailed dismisses and
        // clears it. onSkip and onClick only dismiss, leaving the flag as it was.
        dialog.showSplash(new SplashCallBack() {
            public void onLoad() {
                AppConfig.setIsSplashOpen(true);
                dialog.setBottomLayout();
            }

            @Override
            public void onSuccess() {
                AppConfig.setIsSplashOpen(true);
                // The cast assumes context is an Activity; any other Context throws
                // ClassCastException in these checks.
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailed() {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
                AppConfig.setIsSplashOpen(false);
            }

            @Override
            public void onSkip() {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onClick() {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows a notice whose only button reads 好的, with a banner enabled, and returns the dialog so
     * the caller keeps a handle to it.
     */
    public static DialogCommon showNoticeWithAd(Context context, String msg, ICommonDialog iCommonDialog) {
        DialogCommon mNoticeDialog = new DialogCommon(context);
        mNoticeDialog.setMsgTxt(msg)
                .setSureTxt("好的")
                .setCancelShow(false)
                .setiCommonDialog(iCommonDialog);
        mNoticeDialog.showBanner(true);
        TextView btnSure = mNoticeDialog.getPositiveBtn();
        // When the positive button exists, it gets the bg_btn_menu background and white text.
        if (btnSure != null) {
            btnSure.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_menu));
            btnSure.setTextColor(context.getResources().getColor(R.color.white));
        }
        mNoticeDialog.show();
        return mNoticeDialog;
    }
}
