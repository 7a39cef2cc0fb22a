/*
 * Lets the user type or assemble a web address and passes it, once checked, to ActivityWebShot in
 * a Bundle. init binds the views and wires the preset tag strip, the address field and the next
 * button, while onResume rebuilds the history list from JSON saved in shared preferences each time
 * the screen comes back. Both the next button and a tapped history row go through redirect2Next,
 * which checks the address before leaving. The tag strip is shown only while the soft keyboard is
 * open, placed just above it, and an EventPicResultHome event closes the screen.
 */
package com.alrolix.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.HistoryWebBean;
import com.alrolix.event.EventPicResultHome;
import com.alrolix.util.StringUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.view.adapter.AdapterWebHistory;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.util.sys.StatusBarUtil;
import com.dorvalia.common.weight.RecyclerViewNoScroll;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 网页长截图
 */
public class ActivityWebShotPreview extends BaseActivity {
    private TextView tvNormalTitle;
    private ImageView ivClear;
    private EditText edAddress;
    private TextView tvBtn;
    private LinearLayout llHistory;
    private RecyclerViewNoScroll rvHistory;
    private RelativeLayout rlTags;
    private TagFlowLayout vTag;
    // 历史记录列表
    private List<HistoryWebBean> dataList = new ArrayList<>();
    /**
     * Replaced with a new instance on every onResume, so it never holds rows from an earlier load.
     */
    private AdapterWebHistory historyAdapter;

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        ivClear = findViewById(R.id.ivClear);
        edAddress = findViewById(R.id.edAddress);
        tvBtn = findViewById(R.id.tvBtn);
        llHistory = findViewById(R.id.llHistory);
        rvHistory = findViewById(R.id.rvHistory);
        rlTags = findViewById(R.id.rlTags);
        vTag = findViewById(R.id.vTag);

        tvNormalTitle.setText("网页长截图");

        initTag();

        initEdit();

        initNext();
    }

    // 历史记录 datas
    private void initHistory() {
        try {
            // Layout manager and adapter are set before the cache is read, so the list is attached
            // even when nothing is stored.
            rvHistory.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = new AdapterWebHistory(this);
            rvHistory.setAdapter(historyAdapter);
            // The empty-string default stands for "no history saved"; null and empty both skip
            // parsing.
            String cache = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history_web, "");
            if (null != cache && !"".equals(cache)) {
                Type type = new TypeToken<List<HistoryWebBean>>() {
                }.getType();
                // Malformed JSON throws here and is caught below, so the adapter stays empty and
                // the screen stays usable.
                List<HistoryWebBean> cacheList = new Gson().fromJson(cache, type);
                loadHistoryData(cacheList);
            }
        } catch (Exception e) {
            LogUtil.e(AppConfig.APP_TAG + "ActivityWebShotPreview", "initHistory:" + e.toString());
        }
    }

    /**
     * 加载历史数据
     */
    private void loadHistoryData(List<HistoryWebBean> cacheList) {
        // A null or empty list leaves llHistory's visibility as it was and does not touch the
        // adapter.
        if (null != cacheList && cacheList.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            // dataList is pointed at the parsed list so that the click handler indexes the same
            // rows the adapter shows.
            dataList = cacheList;
            historyAdapter.setDataList(dataList);
            historyAdapter.setIHistory(new AdapterWebHistory.IHistory() {
                @Override
                public void onClickItem(int position) {
                    try {
                        UMUtil.getInstance(ActivityWebShotPreview.this).functionAction("WEB_History", "选择历史记录");
                        String address = dataList.get(position).getAddress();
                        redirect2Next(address);
                    } catch (Exception e) {
                        // Any failure while reading the tapped row, such as a stale position, ends
                        // in this toast instead of a crash.
                        ToastUtil.showToast(ActivityWebShotPreview.this, "加载失败");
                    }
                }
            });
        }
    }

    // 预设tags
    private void initTag() {
        final List<String> strs = Arrays.asList(getResources().getStringArray(R.array.http_help_str));
        vTag.setAdapter(new TagAdapter<String>(strs) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                // Each tag gets its own view; the parent is passed without attaching so that
                // FlowLayout adds it itself.
                View inflate = LayoutInflater.from(ActivityWebShotPreview.this).inflate(R.layout.item_http_tag, parent, false);
                TextView vTag = inflate.findViewById(R.id.tvTag);
                vTag.setText(strs.get(position));
                return inflate;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                UMUtil.getInstance(ActivityWebShotPreview.this).functionAction("WEB_Pick", "选择地址辅助输入标签：" + strs.get(position));
                if (!TextUtils.isEmpty(edAddress.getText())) {
                    String address = edAddress.getText().toString();
                    int selectionStart = edAddress.getSelectionStart();
                    String address1 = address.substring(0, selectionStart);
                    String address2 = address.substring(selectionStart);
                    edAddress.setText(address1 + strs.get(position) + address2);
                    edAddress.setSelection(selectionStart + strs.get(position).length());
                } else {
                    // With an empty field the tag becomes the whole text and the cursor goes to
                    // its end.
                    edAddress.setText(strs.get(position));
                    edAddress.setSelection(edAddress.length());
                }
            }
        });
    }

    private void initNext() {
        // 点击下一步
        tvBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // tvBtn's selected state works as its enabled flag; the text watcher sets it only
                // while the field is non-empty.
                if (tvBtn.isSelected()) {
                    String address = edAddress.getText().toString();
                    UMUtil.getInstance(ActivityWebShotPreview.this).functionAction("WEB_DiZhi", "打开网页");
                    redirect2Next(address);
                }
            }
        });
    }

    private void redirect2Next(String address) {
        try {
            // This only checks that the scheme appears somewhere in the text, not that it is a
            // prefix, so the pattern check below is the stricter gate.
            if (!address.contains("http://") && !address.contains("https://")) {
                ToastUtil.showToast(this, "加载地址错误，请重新输入地址");
                return;
            }
            if (!Patterns.WEB_URL.matcher(address).matches()) {
                ToastUtil.showToast(this, "加载地址错误，请重新输入地址");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.WEB_URL, address);
                redirectTo(ActivityWebShot.class, false, bundle);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "加载地址错误，请重新输入地址");
        }
    }

    @Subscribe
    public void onEvent(EventPicResultHome event) {
        // Closes this screen when an EventPicResultHome is delivered to this subscriber.
        back();
    }

    private void initEdit() {
        edAddress.setFocusable(true);
        edAddress.setFocusableInTouchMode(true);
        edAddress.requestFocus();
        // Asks for the keyboard to stay visible so that typing can start at once on the focused
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so typing, pasting, inserting a tag and clearing all update
                // the button state.
                if (!StringUtil.isEmpty(s.toString())) {
                    tvBtn.setSelected(true);
                } else {
                    tvBtn.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMUtil.getInstance(ActivityWebShotPreview.this).functionAction("WEB_Clear", "清空输入地址");
                // Clearing the text triggers onTextChanged, which deselects tvBtn.
                edAddress.setText("");
            }
        });
    }

    @Override
    protected void onKeyBroadOpen(int height) {
        super.onKeyBroadOpen(height);
        // The cast assumes rlTags sits inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTags.getLayoutParams();
        // The bottom margin is the keyboard height minus the status bar height, e.g. 900 − 60 =
        // 840 px, which lifts the strip just above the keyboard.
        params.setMargins(0, 0, 0, height - StatusBarUtil.getStatusBarHeight(this));
        rlTags.setLayoutParams(params);
        rlTags.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onKeyBroadClose() {
        super.onKeyBroadClose();
        // GONE rather than INVISIBLE, so the strip takes no layout space while the keyboard is
        // closed.
        rlTags.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the history in step with preferences each time the user returns to
        // this screen.
        initHistory();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_web_shot_preview;
    }
}
