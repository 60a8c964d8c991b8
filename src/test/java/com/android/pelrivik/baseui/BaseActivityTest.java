package com.android.pelrivik.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A screen built on BaseActivity gets its layout and runs its set-up hooks in order. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class LoadingScreen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        String shownTitle() {
            return titleBar.getSubPageTitle().toString();
        }

        @Override
        protected int getLayoutId() {
            calls.add("getLayoutId");
            return com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.layout.dialog_loading;
        }

        @Override
        protected void beforeInit() {
            calls.add("beforeInit");
        }

        @Override
        protected void initExtras() {
            calls.add("initExtras");
        }

        @Override
        protected void initTitleBar() {
            super.initTitleBar();
            calls.add("initTitleBar");
        }

        @Override
        protected void initPresenter() {
            calls.add("initPresenter");
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            calls.add("initView");
        }

        @Override
        protected void initListeners() {
            calls.add("initListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void inflatesLayoutAndRunsHooksInOrder() {
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();

        TextView text = screen.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_text);
        assertNotNull(text);
        assertEquals(screen.getString(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.string.label_loading), text.getText().toString());
        assertEquals(Arrays.asList("beforeInit", "getLayoutId", "initExtras", "initTitleBar", "initPresenter",
                "initView", "initData", "initListeners"), screen.calls);
        assertEquals(screen.getString(R.string.app_name_clean), screen.shownTitle());
    }

    @Test
    public void titleBarBackClickClosesTheScreen() {
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        screen.onPageLeftBackClick();
        assertTrue(screen.isFinishing());
    }
}
