package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The card a result page shows to recommend another feature. The mode is the feature's key (-1:
 * none); the button runs the page's listener and, when that answers true, opens the feature. The
 * card is white with dark text, so it reads on the coloured result pages.
 */
public class FeatureCardView extends LinearLayout {

    /** What the button opens for each feature key. */
    public final Map<Integer, Function0<Unit>> cARDVIEW_RECOMMENDLIST_MAP_Click = new LinkedHashMap<>();

    private final TextView tvTitle;
    private int mode = -1;
    private Function0<Boolean> btnClickListener;

    public FeatureCardView(Context context) {
        this(context, null);
    }

    public FeatureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.t1));
        TextView btnGo = new TextView(context);
        btnGo.setTextSize(16);
        btnGo.setTextColor(ContextCompat.getColor(context, R.color.t3));
        btnGo.setText(R.string.Home_PermissionButtonDetermine);
        addView(tvTitle);
        addView(btnGo);
        btnGo.setOnClickListener(v -> onBtnClick());
        putScreen(0, "ui.clean.TrashListActivity");
        putScreen(2, "ui.accelerate.AccelerateScanAndListActivity");
        putScreen(9, "ui.cpu.CPUScanAndListActivity");
        putScreen(10, "ui.battery.BatteryScanAndListActivity");
        putScreen(21, "ui.depthclean.DepthCleanActivity");
        putScreen(4, "ui.special.clean.AppSpecialCleanActivity");
        putScreen(7, "ui.security.SecurityActivity");
        putScreen(19, "ui.informationprotection.InformationProtectionActivity");
    }

    private void putScreen(int key, String screen) {
        cARDVIEW_RECOMMENDLIST_MAP_Click.put(key, () -> {
            Intent intent = new Intent().setClassName(getContext(),
                    "com.master.phone.cleaner.cleanapp.speed.booster.cooler." + screen);
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
            return Unit.INSTANCE;
        });
    }

    private void onBtnClick() {
        boolean openFeature = btnClickListener == null || Boolean.TRUE.equals(btnClickListener.invoke());
        Function0<Unit> open = cARDVIEW_RECOMMENDLIST_MAP_Click.get(mode);
        if (openFeature && open != null) {
            open.invoke();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        tvTitle.setText(titleOf(mode));
    }

    public void setBtnClickListener(Function0<Boolean> listener) {
        btnClickListener = listener;
    }

    /**
     * The features in the order they are offered, each true when worth recommending: the timed
     * ones when not used in the last ten minutes, the others always.
     */
    public Map<Integer, Boolean> getRecommendlistMap() {
        Map<Integer, Boolean> map = new LinkedHashMap<>();
        map.put(0, idle("last_scanning_time"));
        map.put(2, idle("accelerate_time"));
        map.put(9, idle("cpu_time"));
        map.put(10, idle("battery_time"));
        map.put(21, true);
        map.put(4, true);
        map.put(7, true);
        map.put(19, true);
        return map;
    }

    private static boolean idle(String lastUseKey) {
        return System.currentTimeMillis() - SPHelper.getInstance().getLong(lastUseKey, 0L) > 10 * 60 * 1000L;
    }

    private String titleOf(int mode) {
        switch (mode) {
            case 0: return getContext().getString(R.string.Home_JunkFiles);
            case 2: return getContext().getString(R.string.Home_PhoneBoost);
            case 4: return getContext().getString(R.string.AppCleaning);
            case 7: return getContext().getString(R.string.Safety_Detection);
            case 9: return getContext().getString(R.string.Home_Cooldown);
            case 10: return getContext().getString(R.string.PowerSaving);
            case 19: return getContext().getString(R.string.InformationProtection_Title);
            case 21: return getContext().getString(R.string.JunkFiles_CleaningResult_RecommendedCleaning);
            default: return "";
        }
    }
}
