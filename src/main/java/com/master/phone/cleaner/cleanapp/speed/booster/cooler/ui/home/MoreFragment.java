/*
 * Builds the app's "more" settings screen. The generated MoreFragment_ViewBinding supplies the
 * layout views. onResume refreshes the badge dots, the power-error checkbox and the white-list
 * count from SPHelper preferences and the white-list DAO. A single onClick routes each tapped row
 * to an analytics event plus an activity, popup, store page or share sheet. A language change runs
 * from the popup to RestartDialog. Sharing makes a request whose success and failure both end in a
 * share sheet. The keys show_games_tip, power_error and share_url_key are written here and read
 * back on later resumes or shares.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ShareModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashWhiteListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RestartDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.floatingball.FloatingBallSettingsActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameCenterActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.AboutActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.FeedbackActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip.AutoJunkFileActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip.AutoSafeActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.PopupLanguage;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

public class MoreFragment extends BaseFragment {

    @BindView(R.id.tv_policy_and_service)
    TextView mTvPolicyAndService;
    @BindView(R.id.layout_more_main)
    View mLayoutMain;

    /**
     * Shows or hides both the update dot and the about dot from the one show_update_tip flag, and
     * both stay hidden when the flag was never stored. The null check on the about dot guards both
     * calls because the binding sets and clears the two fields together.
     */
    public void updateAboutRedDot() {
        if (mIvAboutRedDot != null) {
            mIvUpdateRedDot.setVisibility(SPHelper.getInstance().getBoolean("show_update_tip", false) ? View.VISIBLE : View.GONE);
            mIvAboutRedDot.setVisibility(SPHelper.getInstance().getBoolean("show_update_tip", false) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarColorRes(com.pelrivik.android.base.R.color.white);
    }

    @BindView(R.id.iv_update_red_dot)
    ImageView mIvUpdateRedDot;
    @BindView(R.id.iv_about_red_dot)
    ImageView mIvAboutRedDot;
    @BindView(R.id.iv_games_red_dot)
    ImageView mIvGamesRedDot;

    @BindView(R.id.cb_power_error)
    CheckBox mCbPowerError;

    @Override
    public void onResume() {
        super.onResume();
        updateAboutRedDot();

        if (mCbPowerError != null) {
            // power_error defaults to true, so the checkbox starts ticked until the user turns it
            // off.
            mCbPowerError.setChecked(SPHelper.getInstance().getBoolean("power_error", true));
        }

        updateGamesRedDot();

        // The DAO is queried only while the host activity is not finishing. A count of 3 shows the
        // badge text "3", while 0 hides the badge.
        if (getActivity() != null && !getActivity().isFinishing()) {
            long count = TrashWhiteListInfoDaoHelper.getInstance().getShowCount();
            if (count > 0) {
                tvWhiteListSize.setVisibility(View.VISIBLE);
                tvWhiteListSize.setText(count + "");
            } else {
                tvWhiteListSize.setVisibility(View.GONE);
            }
        }
    }

    @BindView(R.id.tv_white_list_size)
    TextView tvWhiteListSize;


    /**
     * The games dot defaults to visible and stays that way until the games row is tapped, which
     * writes false to show_games_tip.
     */
    private void updateGamesRedDot() {
        if (mIvGamesRedDot != null) {
            mIvGamesRedDot.setVisibility(SPHelper.getInstance().getBoolean("show_games_tip", true) ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.tv_language, R.id.tv_share, R.id.layout_update, R.id.layout_about, R.id.tv_feedback, R.id.tv_follow_us
            , R.id.tv_policy, R.id.tv_service, R.id.layout_power_error, R.id.layout_home_ball, R.id.layout_games
            , R.id.layout_safe_detection, R.id.layout_auto_junk_file, R.id.layout_white_list})
    public void onClick(View view) {
        // Every click is dropped while CommonUtil.isFastDoubleClick() returns true.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // Most cases report an analytics event before acting, but the policy and service rows
        // report none.
        switch (view.getId()) {
            case R.id.tv_language:
                reportEvent("Sidebar_Language_Click");
                showLanguagePopup();
                break;
            case R.id.layout_auto_junk_file:
                reportEvent("More_AutoClean_Click");
                openActivity(AutoJunkFileActivity.class);
                break;
            case R.id.layout_safe_detection:
                reportEvent("More_AutoCheck_Click");
                openActivity(AutoSafeActivity.class);
                break;
            case R.id.tv_share:
                reportEvent("Sidebar_Share_Click");
                shareApp();
                break;
            case R.id.layout_update: {
                reportEvent("More_Update_Click");
                // Opens the store page for this app's own package name.
                CommonUtil.openAppInStore(getActivity(), getContext().getPackageName());
            }
            break;
            case R.id.layout_about: {
                reportEvent("Sidebar_About_Click");
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_feedback:
                reportEvent("Sidebar_Feedback_Click");
                // The ticket route is tried first, and FeedbackActivity opens only when that call
                // returns false.
                if (!IntentUtil.openFeedbackTicket(getContext())) {
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                }
                break;
            case R.id.layout_games:
                reportEvent("More_Games_Click");
                openActivity(GameCenterActivity.class);
                // Clearing the flag here makes the next onResume hide the games dot.
                SPHelper.getInstance().putBoolean("show_games_tip", false);
                break;

            case R.id.tv_follow_us:
                reportEvent("Sidebar_FollowUs_Click");
                CommonUtil.openUrl(getContext(), "fb://page", "https://www.facebook.com/");
                break;
            case R.id.tv_policy: {
                BrowserWebActivity.launch(getContext(), getString(com.android.pelrivik.baseui.R.string.PrivatePolicy), "http://www.google.com");
            }
            break;
            case R.id.tv_service: {
                BrowserWebActivity.launch(getContext(), getString(com.android.pelrivik.baseui.R.string.TermsOfService), "http://www.google.com");
            }
            break;
            case R.id.layout_home_ball: {
                reportEvent("More_HomeBall_Click");
                Intent intent = new Intent(getContext(), FloatingBallSettingsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_power_error: {
                // The row toggles the checkbox by hand by taking the inverse of its current state.
                // The new value is then written to power_error and reported, so the checkbox, the
                // stored flag and the event carry the same value.
                boolean enable = !mCbPowerError.isChecked();
                mCbPowerError.setChecked(enable);
                SPHelper.getInstance().putBoolean("power_error", enable);
                UpEventUtil.reportAbnormalPowerUse(enable);
            }
            break;

            case R.id.layout_white_list: {
                reportEvent("More_WhiteList_Click");
                Intent intent = new Intent(getContext(), TrashWhiteListActivity.class);
                startActivity(intent);
            }
            break;

        }
    }

    /**
     * Opens the language popup centred over the main layout. Picking an item passes the popup and
     * the chosen position to onLanguageSelected. The popup is not shown while the activity is
     * finishing.
     */
    private void showLanguagePopup() {
        PopupLanguage popLanguage = new PopupLanguage(getContext());
        popLanguage.setListener((lanItem, position) -> onLanguageSelected(popLanguage, lanItem, position));
        if (!getActivity().isFinishing()) {
            popLanguage.showAtLocation(mLayoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Created on the first language pick and reused for later picks.
     */
    private RestartDialog restartDialog;

    /**
     * Returns null typed as Unit because the popup listener is a Kotlin function type. The cancel
     * callback is reassigned on every pick so that it closes over the popup that produced this
     * selection. The chosen position becomes the dialog's language index before the dialog is
     * shown with its class name as tag.
     */
    private Unit onLanguageSelected(PopupLanguage popLanguage, View lanItem, Integer position) {
        if (restartDialog == null) {
            restartDialog = new RestartDialog();
        }
        restartDialog.setCancelFunc(() -> onRestartConfirmed(popLanguage));
        restartDialog.setLanguageIndex(position);

        if (!getActivity().isFinishing()) {
            restartDialog.show(getActivity().getSupportFragmentManager(), RestartDialog.class.getName());
        }
        return null;
    }

    /**
     * Runs as the dialog's cancel function. It dismisses with state loss allowed, so it does not
     * throw after state was saved, then clears the popup's selection.
     */
    private Unit onRestartConfirmed(PopupLanguage popLanguage) {
        restartDialog.dismissAllowingStateLoss();
        popLanguage.resetSelection();
        return null;
    }


    /**
     * Applies the bindToLifecycle transformer, fetches the share info on the IO scheduler and
     * delivers it on the main thread. A result goes to shareContent and any error goes to
     * onShareError.
     */
    private void shareApp() {
        DataManager.getInstance()
                .requestShareInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::shareContent, this::onShareError);
    }

    /**
     * Stores the returned URL under share_url_key before sharing, so a later failed request can
     * still share the most recent link. share.data is cast to ShareModel for each field it reads.
     */
    private void shareContent(ResponseModel share) {
        SPHelper.getInstance().putString("share_url_key", ((ShareModel) share.data).url);
        CommonUtil.shareText(getContext(), ((ShareModel) share.data).title, getString(com.android.pelrivik.baseui.R.string.Sidebar_Share_SelectShare), ((ShareModel) share.data).content, ((ShareModel) share.data).url);
    }

    // Falls back to the bundled share text and the last stored share URL.
    private void onShareError(Throwable throwable) {
        // The default URL is used only while no successful share has ever stored one under
        // share_url_key.
        CommonUtil.shareText(getContext(), getString(com.cylerix.android.battery.R.string.app_name_clean), getString(com.android.pelrivik.baseui.R.string.Sidebar_Share_SelectShare), getString(com.android.pelrivik.baseui.R.string.Sidebar_Share_Content), SPHelper.getInstance().getString("share_url_key", "https://www.google.com"));
    }

}
