/*
 * Shows a consent dialog that cannot be cancelled. The user must tick a checkbox before agreeing,
 * and the notice text links to a user agreement and a privacy statement. A caller builds it
 * through newInstance, which stores the ButtonClickListener. onCreate dismisses any instance that
 * has no listener, onCreateView inflates the layout and runs initViews then initData, and onResume
 * fixes the window size and background. Neither button dismisses the dialog itself; each hands the
 * dialog to the listener, which decides what happens next.
 */
package com.alrolix.weight.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.util.UMUtil;
import com.alrolix.util.WebUtil;
import com.dorvalia.common.util.BasicStringUtil;

public class WelcomeDialog extends BaseDialogFragment {

    private static final String TAG = "WelcomeDialog";

    ////////////////////////////////////////////////
    //////////////////   View   ////////////////////
    ////////////////////////////////////////////////

    public static WelcomeDialog newInstance(ButtonClickListener btnListener) {
        // The listener can only be set here, because setButtonClickListener is private. A fragment
        // rebuilt by the system through its no-argument constructor therefore has no listener,
        // which the check in onCreate handles.
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(btnListener);
        return dialog;
    }

    private RelativeLayout mRlContainer;
    private TextView mTvContent;
    private TextView mTvNotice;
    private CheckBox mCheckBox;

    private Button mBtnRefuse;
    private Button mBtnAgree;


    ////////////////////////////////////////////////
    /////////////////   override   /////////////////
    ////////////////////////////////////////////////

    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore) it has no listener; the launcher
        // shows a new one in its place.
        if (mBtnListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);

        initViews(mRoot);
        initData();

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume, so the back key and outside taps never close the dialog; only
        // the listener can.
        setCancelable(false);

        // The width and height are given in dp and converted to pixels for the current screen. For
        // example, at a density of 2 the window becomes 556 by 880 pixels.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        // A transparent window background lets the layout's own background define the visible
        // shape instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    ////////////////////////////////////////////////
    //////////////   private method   //////////////
    ////////////////////////////////////////////////

    /**
     * 初始化视图
     *
     * @param view 根视图
     */
    private void initViews(View view) {
        mRlContainer = view.findViewById(R.id.rl_rv_container);
        mTvContent = view.findViewById(R.id.tv_dw_content);
        mTvNotice = view.findViewById(R.id.tv_dw_notice);
        mCheckBox = view.findViewById(R.id.cb_dw);

        mBtnRefuse = view.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = view.findViewById(R.id.btn_dw_agree);


        // Debouncing drops quick repeat taps, so the listener is not called twice for one intended
        // press.
        ClickUtils.applySingleDebouncing(mBtnRefuse, v -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree, v -> {
            // Agree is blocked with a toast until the checkbox is ticked. The box's state is read
            // only here, at tap time.
            if (!mCheckBox.isChecked()) {
                ToastUtils.showShort("请勾选已经阅读相关协议");
                return;
            }

            if (mBtnListener != null) {
                mBtnListener.onClickPositive(this);
            }
        });

        // The change listener does nothing, so ticking or unticking has no immediate effect on the
        // buttons.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    /**
     * 处理数据
     */
    private void initData() {

        // 欢迎文本
        ///////////////////////////////////////////////////////////
        String welcomeText = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(welcomeText);
        // LinkMovementMethod lets clickable spans in the welcome text respond to taps; without it
        // they would render but do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // 底部提示文本
        //////////////////////////////////////////////////////////

        SpannableStringBuilder notice = new SpannableStringBuilder();
        // The notice is assembled in order: the lead-in text, the agreement link, a joining word,
        // then the privacy link.
        notice.append(getResources().getString(R.string.welcome_dialog_notice1));

        SpannableStringBuilder serviceSpan = new SpannableStringBuilder("《用户协议》");
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan = new BasicStringUtil.NoUnderLineSpan(getActivity(), Constant.AGREEMENT_SERVICE, "《用户协议》");
        noUnderLineSpan.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《用户协议》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                WebUtil.redirect2WebX5(getActivity(), bundle);

                // Records a click analytics event after the web page is opened.
                UMUtil.getInstance(getActivity()).functionAction("QD_FuWuXieYi","点击");
            }
        });
        // The span covers characters 0 to 6, which is the full six-character bracketed title.
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to it from joining the link.
        serviceSpan.setSpan(noUnderLineSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notice.append(serviceSpan);

        notice.append("及");

        SpannableStringBuilder privacySpan = new SpannableStringBuilder("《隐私声明》");
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan1 = new BasicStringUtil.NoUnderLineSpan(getActivity(), Constant.AGREEMENT_PRIVATE, "《隐私声明》");
        noUnderLineSpan1.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《隐私声明》");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                WebUtil.redirect2WebX5(getActivity(), bundle);

                UMUtil.getInstance(getContext()).functionAction("QD_YinSiZhengCe","点击");
            }
        });
        // Same 0 to 6 range as above, since this title is also six characters.
        privacySpan.setSpan(noUnderLineSpan1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notice.append(privacySpan);
        mTvNotice.setText(notice);
        // Without this movement method the two link spans would not receive clicks.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    ////////////////////////////////////////////////
    ///////////   public & protected   /////////////
    ////////////////////////////////////////////////

    private ButtonClickListener mBtnListener;

    /**
     * 确定取消按键处理事件调用
     *
     * @param listener 处理接口
     */
    private void setButtonClickListener(ButtonClickListener listener) {
        // Stored only from newInstance and read by both button handlers, which skip the callback
        // when it is null.
        this.mBtnListener = listener;
    }

    /**
     * 点击事件交给继承者处理
     */
    public interface ButtonClickListener {
        /**
         * 点击确定时回调
         *
         * @param dialog 需处理的对话框
         */
        void onClickPositive(WelcomeDialog dialog);

        /**
         * 点击取消时回调
         *
         * @param dialog 需处理的对话框
         */
        void onClickNegative(WelcomeDialog dialog);
    }


    ////////////////////////////////////////////////
    ////////////////   生命周期   ///////////////////
    ////////////////////////////////////////////////

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
