/*
 * The media list arrives through the IntentModel singleton, not the Intent: initView takes it,
 * clears the slot, and passes it with the extras to a new AppSpecialMediaChooseFragment that is
 * committed at once. The two buttons call the fragment's presenter directly and do nothing while
 * it is null. refreshButtonState switches both buttons together and starts them disabled.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.android.pelrivik.baseui.BaseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;

import java.util.ArrayList;

/**
 * Chooser of one kind of chat-app media (1 pictures, 2 videos, 3 files, 4 voice) handed over
 * through IntentModel. It hosts an AppSpecialMediaChooseFragment and its bottom buttons delete or
 * back up (calculate type 0) / share (calculate type 1) the chosen files.
 */
public class AppSpecialMediaChooseActivity extends BaseActivity {

    private AppSpecialMediaChooseFragment fragment;
    private View btnCollect;
    private View btnDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_media_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        btnCollect = findViewById(R.id.btn_collect);
        btnDelete = findViewById(R.id.btn_delete);
        ArrayList<Media> mediaList = IntentModel.INSTANCE.getMediaList();
        // Cleared right after reading, so the singleton no longer holds the list; a later initView
        // gets whatever is stored then, which is null unless it was set again.
        IntentModel.INSTANCE.setMediaList(null);
        // When the extras are absent, the file type defaults to 1 and the calculate type to 0.
        int fileType = getIntent().getIntExtra("intent_app_special_file_type", 1);
        int calculateType = getIntent().getIntExtra("intent_app_special_image_calculate_type", 0);
        fragment = new AppSpecialMediaChooseFragment();
        fragment.setParams(mediaList, getIntent().getBooleanExtra("is_zq", false),
                getIntent().getBooleanExtra("extra_from_clear", false), fileType, calculateType);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_by_type", 0);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // commitNow runs the transaction before initView returns, while commit would only queue
        // it.
        transaction.commitNow();
        refreshButtonState(0);
    }

    @Override
    protected void initListeners() {
        btnDelete.setOnClickListener(v -> {
            if (fragment.presenter != null) {
                fragment.presenter.deleteSelected();
            }
        });
        btnCollect.setOnClickListener(v -> {
            if (fragment.presenter != null) {
                fragment.presenter.shareOrBackup();
            }
        });
    }

    /** Enables the bottom buttons while files are chosen (state 1 or 2). */
    public void refreshButtonState(int state) {
        // Any non-zero state counts as chosen. Example: state 2 enables and selects both buttons,
        // and state 0 disables both.
        boolean chosen = state != 0;
        btnDelete.setEnabled(chosen);
        btnDelete.setSelected(chosen);
        btnCollect.setEnabled(chosen);
        btnCollect.setSelected(chosen);
    }
}
