/*
 * The constructor runs once per inflated fragment view, in a fixed order. Each required view is
 * looked up in source, cast and stored in a MainFragment field. Every clickable view also gets a
 * debouncing listener and is kept in a private view field, which exists only so that unbind can
 * detach the listener later. The lookups throw if an id is missing from the layout or has the
 * wrong type, so the layout and the field list must change together. unbind reverses all of it,
 * clearing the target, every bound field and every listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.MainPercentView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ObjectRippleView;

import me.grantland.widget.AutofitTextView;

/**
 * Butter Knife binding for MainFragment: fills its @BindView fields and sends clicks on the
 * home cards and buttons (the ids handleClick switches on) to onClick. unbind may run only once.
 */
public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null marks that the bindings are gone.
     */
    private MainFragment target;

    /**
     * One field per view that got a click listener, holding the only reference unbind needs to
     * remove that listener. The names come from the view ids.
     */
    private View viewFanView;
    private View viewOnekeyCleanBtn;
    private View viewFeedbackview;
    private View viewTvAdNo;
    private View viewAdIcon;
    private View viewMenu;
    private View viewLlPermission;
    /**
     * Holds the ll_permission_manage view; unbind uses this same name, so the two places must stay
     * in step.
     */
    private View view7f0a02bd;
    private View viewWhatsappVoice;
    private View viewWhatsappImg;
    private View viewWhatsappVideo;
    private View viewWhatsappFile;
    private View viewLookView;
    private View viewLlBatteryDoctor;
    private View viewTvGameAccelerate;
    private View viewLlInformationProtection;
    private View viewLlFlowMonitoring;
    private View viewTvCpucooling;
    private View viewRamAccelerate;
    private View viewLayoutAppManage;
    private View viewLlRecommend;
    private View viewLayoutUsereport;
    private View viewLlWifi;
    private View viewLayoutImageClean;
    private View viewLayoutLargeFile;
    private View viewLlBattry;
    private View viewTvSecurity;
    private View viewLayoutNotificationManage;
    private View viewDepthCleaning;
    private View viewAppCleaning;

    /**
     * Must run on the main thread because it touches views. source is the root the layout was
     * inflated into, and every id below must be found under it.
     */
    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // Reused for each clickable view, which is found, cast into the target field, saved for
        // unbind and then given its listener.
        View view;
        // The description string appears only in the exception thrown when fanView is missing from
        // source.
        view = Utils.findRequiredView(source, R.id.fanView, "field 'mFanView' and method 'onClick'");
        // castView checks that the found view is an ImageView and throws with the field
        // description if it is not, instead of a bare ClassCastException later.
        target.mFanView = Utils.castView(view, R.id.fanView, "field 'mFanView'", ImageView.class);
        viewFanView = view;
        // A click is dropped while the debounce shared by all these listeners is still blocked
        // from a previous click. So two fast taps, even on different cards, reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // target here is the constructor parameter captured by the listener, not the
                // field. The listener therefore keeps the fragment reachable until unbind removes
                // it.
                target.onClick(clickedView);
            }
        });
        // mOneKeyCleanBtn must be a Button in the layout. Its listener is a new instance, but the
        // debounce state is shared with all the others.
        view = Utils.findRequiredView(source, R.id.onekey_clean_btn, "field 'mOneKeyCleanBtn' and method 'onClick'");
        target.mOneKeyCleanBtn = Utils.castView(view, R.id.onekey_clean_btn, "field 'mOneKeyCleanBtn'", Button.class);
        viewOnekeyCleanBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // No cast is done here: the field takes any View, so only the presence of whatsapp_isntall
        // is checked.
        target.mSizeView = Utils.findRequiredView(source, R.id.whatsapp_isntall, "field 'mSizeView'");
        target.mLayoutTop = Utils.findRequiredView(source, R.id.layout_top, "field 'mLayoutTop'");
        // findRequiredViewAsType looks up and casts in one call. These display-only views get no
        // listener and no private copy.
        target.mTotalStorage = Utils.findRequiredViewAsType(source, R.id.totalStorage, "field 'mTotalStorage'", TextView.class);
        target.mStoragePercentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'mStoragePercentage'", TextView.class);
        target.mPercentViewRom = Utils.findRequiredViewAsType(source, R.id.view_percent, "field 'mPercentViewRom'", MainPercentView.class);
        // Both view_percent and view_percent_ram bind MainPercentView fields, so both ids must
        // hold that custom class.
        target.mPercentViewRam = Utils.findRequiredViewAsType(source, R.id.view_percent_ram, "field 'mPercentViewRam'", MainPercentView.class);
        target.mSizeTxt = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mSizeTxt'", TextView.class);
        target.mUnitTxt = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnitTxt'", TextView.class);
        // tip must be an AutofitTextView in the layout; a plain TextView there fails this cast.
        target.mTipTxt = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTipTxt'", AutofitTextView.class);
        target.mTipDescTxt = Utils.findRequiredViewAsType(source, R.id.tip_desc, "field 'mTipDescTxt'", TextView.class);
        target.mDescTxt = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescTxt'", TextView.class);
        // mFeedbackView is both a field and a click source, so it follows the same find, cast,
        // store and listen steps as fanView.
        view = Utils.findRequiredView(source, R.id.feedbackview, "field 'mFeedbackView' and method 'onClick'");
        target.mFeedbackView = Utils.castView(view, R.id.feedbackview, "field 'mFeedbackView'", FeedbackView.class);
        viewFeedbackview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'mHeadView'", RelativeLayout.class);
        // object_ripple must be an ObjectRippleView; the layout type, not the field name, decides
        // whether this cast passes.
        target.mObjectRippleView = Utils.findRequiredViewAsType(source, R.id.object_ripple, "field 'mObjectRippleView'", ObjectRippleView.class);
        target.mRedDot = Utils.findRequiredViewAsType(source, R.id.menu_point, "field 'mRedDot'", ImageView.class);
        target.mIvHomeArrow = Utils.findRequiredViewAsType(source, R.id.iv_home_arrow, "field 'mIvHomeArrow'", ImageView.class);
        target.mWhatsAppNewFileHint = Utils.findRequiredViewAsType(source, R.id.whatsapp_img_reddot, "field 'mWhatsAppNewFileHint'", ImageView.class);
        // Bound as a plain View, so layout_permission may be any view type.
        target.mLayoutAutoStartProtect = Utils.findRequiredView(source, R.id.layout_permission, "field 'mLayoutAutoStartProtect'");
        target.mIvPermissionControll = Utils.findRequiredViewAsType(source, R.id.iv_permission_controll, "field 'mIvPermissionControll'", ImageView.class);
        target.mTvFlowDesc = Utils.findRequiredViewAsType(source, R.id.tv_flow_desc, "field 'mTvFlowDesc'", TextView.class);
        target.mTvUserReport = Utils.findRequiredViewAsType(source, R.id.tv_user_report, "field 'mTvUserReport'", TextView.class);
        target.mTvPermissionsDesc = Utils.findRequiredViewAsType(source, R.id.tv_permissions_desc, "field 'mTvPermissionsDesc'", TextView.class);
        target.mTvRamAlert = Utils.findRequiredViewAsType(source, R.id.tv_ram_alert, "field 'mTvRamAlert'", TextView.class);
        target.mTvRomAlert = Utils.findRequiredViewAsType(source, R.id.tv_rom_alert, "field 'mTvRomAlert'", TextView.class);
        target.mTvInformationProtectionDesc = Utils.findRequiredViewAsType(source, R.id.tv_informationProtection_desc, "field 'mTvInformationProtectionDesc'", TextView.class);
        target.tvaDepthCleanDesc = Utils.findRequiredViewAsType(source, R.id.tvaDepthCleanDesc, "field 'tvaDepthCleanDesc'", TextView.class);
        // The field is cast to ImageView even though the id is tv_ad_no, so the layout must hold
        // an ImageView under that id.
        view = Utils.findRequiredView(source, R.id.tv_ad_no, "field 'mIvTopNoAd' and method 'onClick'");
        target.mIvTopNoAd = Utils.castView(view, R.id.tv_ad_no, "field 'mIvTopNoAd'", ImageView.class);
        viewTvAdNo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvAppManageIntro = Utils.findRequiredViewAsType(source, R.id.appManageIntroduction, "field 'mTvAppManageIntro'", TextView.class);
        target.tvNotificationManageHint = Utils.findRequiredViewAsType(source, R.id.tvNotificationManageHint, "field 'tvNotificationManageHint'", TextView.class);
        target.mTvImageCleanDescri = Utils.findRequiredViewAsType(source, R.id.imgCleanDescri, "field 'mTvImageCleanDescri'", TextView.class);
        target.mTvLargeFileIntro = Utils.findRequiredViewAsType(source, R.id.tv_largefile_introduction, "field 'mTvLargeFileIntro'", TextView.class);
        // These TextView lookups only fill fields; none of these views reacts to clicks through
        // this class.
        target.mProtectedDays = Utils.findRequiredViewAsType(source, R.id.tv_protected_days, "field 'mProtectedDays'", TextView.class);
        target.mTvReddotFile = Utils.findRequiredViewAsType(source, R.id.tv_whatFile, "field 'mTvReddotFile'", TextView.class);
        // Each WhatsApp red-dot text has a normal id and a Wide id, bound to separate fields, so
        // both variants must be in the layout.
        target.mTvReddotFileWide = Utils.findRequiredViewAsType(source, R.id.tv_whatFileWide, "field 'mTvReddotFileWide'", TextView.class);
        target.mTvReddotImage = Utils.findRequiredViewAsType(source, R.id.tv_whatImgNew, "field 'mTvReddotImage'", TextView.class);
        target.mTvReddotImageWide = Utils.findRequiredViewAsType(source, R.id.tv_whatImgNewWide, "field 'mTvReddotImageWide'", TextView.class);
        target.mTvReddotVideo = Utils.findRequiredViewAsType(source, R.id.tv_whatVideoNew, "field 'mTvReddotVideo'", TextView.class);
        target.mTvReddotVideoWide = Utils.findRequiredViewAsType(source, R.id.tv_whatVideoNewWide, "field 'mTvReddotVideoWide'", TextView.class);
        target.mTvReddotVoice = Utils.findRequiredViewAsType(source, R.id.tv_whatVoiceNew, "field 'mTvReddotVoice'", TextView.class);
        target.mTvReddotVoiceWide = Utils.findRequiredViewAsType(source, R.id.tv_whatVoiceNewWide, "field 'mTvReddotVoiceWide'", TextView.class);
        target.mTvCPUCooling = Utils.findRequiredViewAsType(source, R.id.tv_cpu_1, "field 'mTvCPUCooling'", TextView.class);
        target.mTvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security_1, "field 'mTvSecurity'", TextView.class);
        // Field and id names do not match here: mTvWifiDesc comes from whatsapp_content and
        // mTotalRAM from tv_wifi. Fragment code using these fields works on those ids.
        target.mTvWifiDesc = Utils.findRequiredViewAsType(source, R.id.whatsapp_content, "field 'mTvWifiDesc'", TextView.class);
        target.mTotalRAM = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'mTotalRAM'", TextView.class);
        target.mRamPercentage = Utils.findRequiredViewAsType(source, R.id.tv_percentageRam, "field 'mRamPercentage'", TextView.class);
        target.mTvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'mTvBattery'", TextView.class);
        target.batteryDesc = Utils.findRequiredViewAsType(source, R.id.batteryDesc, "field 'batteryDesc'", TextView.class);
        // adIconView is the last field that takes clicks; the bindings after it are click-only.
        view = Utils.findRequiredView(source, R.id.ad_icon, "field 'adIconView' and method 'onClick'");
        target.adIconView = Utils.castView(view, R.id.ad_icon, "field 'adIconView'", ImageView.class);
        viewAdIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Click-only bindings start here. The view is stored only in this class for unbind, never
        // on the fragment, and reaches the fragment only through onClick with itself as the
        // argument.
        view = Utils.findRequiredView(source, R.id.menu, "method 'onClick'");
        viewMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_permission and ll_permission_manage below are separate ids with separate listeners,
        // each still debounced against the other.
        view = Utils.findRequiredView(source, R.id.ll_permission, "method 'onClick'");
        viewLlPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_permission_manage, "method 'onClick'");
        view7f0a02bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The four WhatsApp media tiles (voice, image, video and file) each get their own listener
        // but the same onClick target.
        view = Utils.findRequiredView(source, R.id.whatsapp_voice, "method 'onClick'");
        viewWhatsappVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.whatsapp_img, "method 'onClick'");
        viewWhatsappImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.whatsapp_video, "method 'onClick'");
        viewWhatsappVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.whatsapp_file, "method 'onClick'");
        viewWhatsappFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // look_view follows the same click-only pattern; if it were absent from the layout, this
        // line would throw and stop the whole binding.
        view = Utils.findRequiredView(source, R.id.look_view, "method 'onClick'");
        viewLookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Every lookup is required, so a layout without ll_battery_doctor, or without any id in
        // this list, fails at bind time rather than at click time.
        view = Utils.findRequiredView(source, R.id.ll_battery_doctor, "method 'onClick'");
        viewLlBatteryDoctor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_game_accelerate is bound only for clicks, so the fragment has no field for it and
        // cannot read it through this binding.
        view = Utils.findRequiredView(source, R.id.tv_game_accelerate, "method 'onClick'");
        viewTvGameAccelerate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_information_protection, "method 'onClick'");
        viewLlInformationProtection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_flow_monitoring gets a listener here too; what a click opens is decided in the
        // fragment, not in this class.
        view = Utils.findRequiredView(source, R.id.ll_flow_monitoring, "method 'onClick'");
        viewLlFlowMonitoring = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_cpucooling takes the click, while tv_cpu_1 was bound above as the display field
        // mTvCPUCooling.
        view = Utils.findRequiredView(source, R.id.tv_cpucooling, "method 'onClick'");
        viewTvCpucooling = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Each lookup is independent, so the order does not change the result. But an exception
        // stops at the first missing id and leaves the earlier fields set.
        view = Utils.findRequiredView(source, R.id.ram_accelerate, "method 'onClick'");
        viewRamAccelerate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_app_manage, "method 'onClick'");
        viewLayoutAppManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recommend, "method 'onClick'");
        viewLlRecommend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // layout_usereport takes clicks, separate from the tv_user_report display field bound
        // above.
        view = Utils.findRequiredView(source, R.id.layout_usereport, "method 'onClick'");
        viewLayoutUsereport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_wifi is a separate id from tv_wifi, which was bound above as the mTotalRAM field.
        view = Utils.findRequiredView(source, R.id.ll_wifi, "method 'onClick'");
        viewLlWifi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // layout_image_clean and layout_large_file are click-only; imgCleanDescri and
        // tv_largefile_introduction were bound above as separate display fields.
        view = Utils.findRequiredView(source, R.id.layout_image_clean, "method 'onClick'");
        viewLayoutImageClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_large_file, "method 'onClick'");
        viewLayoutLargeFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_battry is a different id from ll_battery_doctor above; both send clicks to the same
        // onClick.
        view = Utils.findRequiredView(source, R.id.ll_battry, "method 'onClick'");
        viewLlBattry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_security takes clicks, while tv_security_1 was bound above for display into
        // mTvSecurity.
        view = Utils.findRequiredView(source, R.id.tv_security, "method 'onClick'");
        viewTvSecurity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // layout_notification_manage is click-only; the tvNotificationManageHint text was bound
        // above as a field.
        view = Utils.findRequiredView(source, R.id.layout_notification_manage, "method 'onClick'");
        viewLayoutNotificationManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // depth_cleaning and app_cleaning end the list; unbind detaches the listeners in the same
        // order the constructor attached them.
        view = Utils.findRequiredView(source, R.id.depth_cleaning, "method 'onClick'");
        viewDepthCleaning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_cleaning, "method 'onClick'");
        viewAppCleaning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be nulled at once while the fields below are still
        // cleared through the local.
        MainFragment target = this.target;
        // A second call finds null here and throws IllegalStateException before anything is
        // touched.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the rest, so an exception in a later step still leaves the binder marked
        // as cleared.
        this.target = null;

        // Clearing every bound field drops the fragment's hold on the destroyed view tree;
        // fragment code running after unbind sees null in all of them.
        target.mFanView = null;
        target.mOneKeyCleanBtn = null;
        target.mSizeView = null;
        target.mLayoutTop = null;
        target.mTotalStorage = null;
        target.mStoragePercentage = null;
        target.mPercentViewRom = null;
        target.mPercentViewRam = null;
        target.mSizeTxt = null;
        target.mUnitTxt = null;
        target.mTipTxt = null;
        target.mTipDescTxt = null;
        target.mDescTxt = null;
        target.mFeedbackView = null;
        target.mHeadView = null;
        target.mObjectRippleView = null;
        target.mRedDot = null;
        target.mIvHomeArrow = null;
        target.mWhatsAppNewFileHint = null;
        target.mLayoutAutoStartProtect = null;
        target.mIvPermissionControll = null;
        target.mTvFlowDesc = null;
        target.mTvUserReport = null;
        target.mTvPermissionsDesc = null;
        target.mTvRamAlert = null;
        target.mTvRomAlert = null;
        target.mTvInformationProtectionDesc = null;
        target.tvaDepthCleanDesc = null;
        target.mIvTopNoAd = null;
        target.mTvAppManageIntro = null;
        target.tvNotificationManageHint = null;
        target.mTvImageCleanDescri = null;
        target.mTvLargeFileIntro = null;
        target.mProtectedDays = null;
        target.mTvReddotFile = null;
        target.mTvReddotFileWide = null;
        target.mTvReddotImage = null;
        target.mTvReddotImageWide = null;
        target.mTvReddotVideo = null;
        target.mTvReddotVideoWide = null;
        target.mTvReddotVoice = null;
        target.mTvReddotVoiceWide = null;
        target.mTvCPUCooling = null;
        target.mTvSecurity = null;
        target.mTvWifiDesc = null;
        target.mTotalRAM = null;
        target.mRamPercentage = null;
        target.mTvBattery = null;
        target.batteryDesc = null;
        // Click-only views were never stored on the fragment, so the field clears end with
        // adIconView.
        target.adIconView = null;

        // Removing each listener releases the anonymous class that holds the fragment; the stored
        // view is then nulled, so this binder holds no views either.
        viewFanView.setOnClickListener(null);
        viewFanView = null;
        // Each stored view is non-null here, since the constructor either set all of them or threw
        // before the binder existed.
        viewOnekeyCleanBtn.setOnClickListener(null);
        viewOnekeyCleanBtn = null;
        viewFeedbackview.setOnClickListener(null);
        viewFeedbackview = null;
        viewTvAdNo.setOnClickListener(null);
        viewTvAdNo = null;
        viewAdIcon.setOnClickListener(null);
        viewAdIcon = null;
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewLlPermission.setOnClickListener(null);
        viewLlPermission = null;
        view7f0a02bd.setOnClickListener(null);
        view7f0a02bd = null;
        viewWhatsappVoice.setOnClickListener(null);
        viewWhatsappVoice = null;
        viewWhatsappImg.setOnClickListener(null);
        viewWhatsappImg = null;
        viewWhatsappVideo.setOnClickListener(null);
        viewWhatsappVideo = null;
        viewWhatsappFile.setOnClickListener(null);
        viewWhatsappFile = null;
        viewLookView.setOnClickListener(null);
        viewLookView = null;
        viewLlBatteryDoctor.setOnClickListener(null);
        viewLlBatteryDoctor = null;
        viewTvGameAccelerate.setOnClickListener(null);
        viewTvGameAccelerate = null;
        viewLlInformationProtection.setOnClickListener(null);
        viewLlInformationProtection = null;
        viewLlFlowMonitoring.setOnClickListener(null);
        viewLlFlowMonitoring = null;
        viewTvCpucooling.setOnClickListener(null);
        viewTvCpucooling = null;
        viewRamAccelerate.setOnClickListener(null);
        viewRamAccelerate = null;
        viewLayoutAppManage.setOnClickListener(null);
        viewLayoutAppManage = null;
        viewLlRecommend.setOnClickListener(null);
        viewLlRecommend = null;
        viewLayoutUsereport.setOnClickListener(null);
        viewLayoutUsereport = null;
        viewLlWifi.setOnClickListener(null);
        viewLlWifi = null;
        viewLayoutImageClean.setOnClickListener(null);
        viewLayoutImageClean = null;
        viewLayoutLargeFile.setOnClickListener(null);
        viewLayoutLargeFile = null;
        viewLlBattry.setOnClickListener(null);
        viewLlBattry = null;
        viewTvSecurity.setOnClickListener(null);
        viewTvSecurity = null;
        viewLayoutNotificationManage.setOnClickListener(null);
        viewLayoutNotificationManage = null;
        viewDepthCleaning.setOnClickListener(null);
        viewDepthCleaning = null;
        // app_cleaning got the last listener in the constructor, so after this no view refers back
        // to the fragment through this class.
        viewAppCleaning.setOnClickListener(null);
        viewAppCleaning = null;
    }
}
