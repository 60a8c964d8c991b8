/*
 * Shows the Huawei auto-start guide: the title names the Huawei setting, and the first tip joins
 * two strings with only the second part coloured. Showing the guide is logged on create. Tapping
 * the got-it button logs two click events, opens the auto-start settings with request code 1112
 * and finishes the guide. A result delivered to this activity brings the app back to the front.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.pelrivik.android.base.utils.ApkUtil;

public class HWAutoStartGuideActivity extends BaseActivity {
    @BindView(R.id.tv_tip1)
    TextView mTvTip1;
    @BindView(R.id.tv_tip2)
    TextView mTvTip2;

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_h_w_auto_start_guide;
    }

    @Override
    protected void onResumeData() {
    }

    @Override
    protected void beforeInit() {
    }

    @Override
    protected void onPostLayout() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged after super.onCreate, so once per creation of the guide rather than on each
        // resume.
        reportEvent("Huawei_Guide_Show");
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        initTitleBar();
        titleBar.setSubPageTitle(getString(R.string.Selfstarting_SelfstartingPermissionHuawei));
        // 第二段提示文字着色
        String guideText = getString(R.string.Selfstarting_HuaweiGuaidConten2);
        String highlightText = getString(R.string.Selfstarting_HuaweiGuaidConten3);
        // The two strings are joined with a full-width comma and only the second part is coloured.
        // indexOf takes the first match, so if highlightText also appears inside guideText the colour
        // lands on that earlier copy. An empty highlightText gives index 0 and a zero-length span.
        String fullText = guideText+"，"+highlightText;
        SpannableString spannableString = new SpannableString(fullText);
        // Worked example: a 10-character guideText and a 4-character highlightText give a
        // 15-character fullText and index 11, so characters 11 to 14 are coloured and the comma at
        // 10 is not.
        int index = fullText.indexOf(highlightText);
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.guide_highlight)), index, index+highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvTip1.setText(spannableString);
    }

    @OnClick({R.id.btn_got})
    public void onGotClick() {
        reportEvent("PermissionManagement_Huawei_Guide_Gotit_Click");
        reportEvent("Huawei_Guide_Gotit_Click");
        // 1112 is the request code that onActivityResult would receive; the third argument is
        // passed as false, and finish follows straight after.
        CleanPermissionHelper.openAutoStartSettings(this, 1112, false);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApkUtil.bringAppToFront(this);
    }
}
