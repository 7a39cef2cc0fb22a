/*
 * Builds the agreement sentence shown in a TextView: fixed text with two tappable links, one for
 * the service agreement and one for the privacy policy. Each link is a NoUnderLineSpan whose click
 * handler opens the matching page through BasicWebUtil.redirect2WebX5 and records an analytics
 * event through UMUtil. The text reads str1, service title, str2, privacy title, str3, with single
 * spaces around str2 and before str3.
 */
package com.alrolix.util;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.alrolix.Constant;
import com.alrolix.R;
import com.dorvalia.common.util.BasicStringUtil;
import com.dorvalia.common.util.BasicWebUtil;

public class StringUtil extends BasicStringUtil {

    public static void initAgreement(final Context context, TextView textView) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // No space is added after this string, so the service title follows it directly.
        builder.append(context.getResources().getString(R.string.agreement_str1));

        //增加用户协议，并作为链接，点击后打开网页
        final String finalProtocol = context.getResources().getString(R.string.agreement_service);
        SpannableStringBuilder protocolSp = new SpannableStringBuilder(finalProtocol);
        NoUnderLineSpan protocolSpan = new NoUnderLineSpan(context,
                Constant.AGREEMENT_SERVICE, finalProtocol,
                context.getResources().getColor(R.color.gray_dark), true);
        // The handler puts the visible title and the page address in a Bundle, so the web page
        // opens with the same title as the link text.
        protocolSpan.setiLinkSpan(new NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, finalProtocol);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                BasicWebUtil.redirect2WebX5(context, bundle);
                UMUtil.getInstance(context).functionAction("SZ_FuWuXieYi", "点击");
            }
        });

        // The span covers the whole title and is exclusive at both ends, so text appended
        // afterwards does not become part of the link.
        protocolSp.setSpan(protocolSpan, 0, protocolSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(protocolSp);

        builder.append(" " + context.getResources().getString(R.string.agreement_str2) + " ");

        final String finalPrivateProtocol = context.getResources().getString(R.string.agreement_private);
        SpannableStringBuilder privacySp = new SpannableStringBuilder(finalPrivateProtocol);
        NoUnderLineSpan privacySpan = new NoUnderLineSpan(context,
                Constant.AGREEMENT_PRIVATE, finalPrivateProtocol,
                context.getResources().getColor(R.color.gray_dark), true);
        privacySpan.setiLinkSpan(new NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, finalPrivateProtocol);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                BasicWebUtil.redirect2WebX5(context, bundle);
                UMUtil.getInstance(context).functionAction("SZ_YinSiZhengCe", "点击");
            }
        });

        privacySp.setSpan(privacySpan, 0, privacySp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(privacySp);

        builder.append(" " + context.getResources().getString(R.string.agreement_str3));

        textView.setText(builder);
        // LinkMovementMethod routes taps on the text to clickable spans; without it neither link
        // would react to touches.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
