/*
 * Shows a web page in a WebView under a title bar, loading it by GET or, when form parameters were
 * passed, by POST. Static launch helpers put the URL, title and flags into intent extras. initView
 * reads them back, or reads them from the saved state bundle, and adds a scheme when one is
 * missing. It then builds the WebView and its listeners in ensureLoadingDialog and loads the page
 * in initData. Page titles can replace the screen title, load progress drives a bar and an
 * overlay, and back presses step through the WebView history before closing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.pelrivik.baseui.BaseActivity;
import com.igg.common.BuildCfg;
import com.igg.common.DeviceUtil;
import com.igg.common.MLog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView;
import com.pelrivik.android.base.coustom.widget.web.BrowserWebViewClient;
import com.pelrivik.android.base.utils.ObjectUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BrowserWebActivity extends BaseActivity {

    String url;
    String title;
    /**
     * Set to true once a finished page URL contains an /Article/noData/ or /article/noData/ path.
     */
    boolean hideMore;
    /**
     * When true, titles reported by loaded pages replace the screen title.
     */
    boolean changeTitle = true;

    protected BrowserWebView webView;
    private ProgressBar loadingBar;
    private ViewGroup container;
    /**
     * Form fields for a POST load. When null, the page is loaded with GET.
     */
    private HashMap<String, String> postParams;
    /**
     * The URL as received, before a scheme is added. It is the fallback screen title.
     */
    private String originalUrl;
    private Intent intent;
    protected boolean enableScore = false;
    private boolean fromCollect = false;
    private boolean isGame = false;
    private String gameId;
    private boolean showReport = false;

    public static void launch(Context context, String title, String url) {
        // Defaults: more actions shown, and page titles allowed to replace the title.
        launchInNewTask(context, title, url, false, true);
    }

    public static void launchInNewTask(Context context, String title, String url, boolean hideMore,
                                       boolean changeTitle) {
        Intent intent = new Intent(context, BrowserWebActivity.class);
        // NEW_TASK lets the launch work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extrs_title", title);
        intent.putExtra("extrs_url", url);
        intent.putExtra("extrs_ishide_more", hideMore);
        intent.putExtra("extrs_is_changetitle", changeTitle);
        context.startActivity(intent);
    }

    public static void launchWithExtras(Context context, String title, String url, boolean hideMore,
                                        boolean changeTitle) {
        Intent intent = new Intent(context, BrowserWebActivity.class);
        intent.putExtra("extrs_title", title);
        intent.putExtra("extrs_url", url);
        intent.putExtra("extrs_ishide_more", hideMore);
        intent.putExtra("extrs_is_changetitle", changeTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser_web;
    }

    private RelativeLayout progressView;

    @Override
    protected void onPostLayout(){
    }

    /**
     * Must run before initData. It creates the title bar, finds the WebView, sets up its
     * listeners, and shows the progress overlay until loading reaches 100.
     */
    private void ensureLoadingDialog() {
        initTitleBar();
        titleBar.setSubPageTitle(title);
        webView = findViewById(R.id.browser_webview);
        loadingBar = findViewById(R.id.browser_loadingBar);
        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.VISIBLE);
        container = findViewById(R.id.fl_container);
        webView.init();
        webView.setWebViewClient(new BrowserWebViewClient(getApplicationContext()) {
            @Override
            public void onPageFinished(WebView view, String url1) {
                super.onPageFinished(view, url1);
                if (url1 != null && (url1.contains("/Article/noData/") || url1.contains("/article/noData/"))) {
                    hideMore = true;
                }
                if (webView != null) {
                    // After every finished page, runs a javascript: URL that hands the body's
                    // inner HTML to window.android.showSource in the page.
                    webView.loadUrl("javascript:window.android.showSource(document.body.innerHTML);");
                }
            }
        });

        webView.setWebViewOnLoadListener(new BrowserWebView.WebViewOnLoadListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress below 100 shows the bar with that value; 100 hides both the bar and the
                // overlay.
                if (progress < 100) {
                    loadingBar.setProgress(progress);
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(String titleLoaded) {
                // Empty titles are ignored, so the title set in initData stays.
                if (changeTitle && !TextUtils.isEmpty(titleLoaded)) {
                    title = titleLoaded;
                    setTitle(titleLoaded);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // With showReport set, the title is left alone. Otherwise an empty title falls back to the
        // raw URL, except on tablets.
        if (!showReport) {
            if (!TextUtils.isEmpty(title)) {
                // 设置页面标题
                setTitle(title);
            } else {
                if (!DeviceUtil.isTablet(this)) {
                    setTitle(originalUrl);
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll("[\t\n\r]", "").trim();
            if (postParams == null) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            } else {
                loadUrlAndPost(url, postParams);
            }
        }
    }

    /**
     * Builds the body as key=value& pairs, with values URL-encoded in UTF-8 and keys left as
     * given. For example, {q: 'a b'} gives 'q=a+b&', trailing & kept. Any failure is logged and
     * the page is not loaded.
     */
    public void loadUrlAndPost(String url, Map<String, String> postData) {
        try {
            String params = "";
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                params += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
            }
            if (webView != null) {
                webView.postUrl(url, params.getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            MLog.log("Browser loadUrlAndPostData:" + e.getMessage());
        }
    }

    @SuppressLint("DefaultLocale")
    private void normalizeUrl() {
        if (!TextUtils.isEmpty(url)) {
            if (!url.toLowerCase().contains("http://")
                    && !url.toLowerCase().contains("https://")) {
                url = "http://" + url;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A fresh start reads intent extras; a recreation reads the same keys from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            intent = this.getIntent();
            url = intent.getStringExtra("extrs_url");
            title = intent.getStringExtra("extrs_title");
            postParams = (HashMap<String, String>) intent.getSerializableExtra("extrs_parameters");
            hideMore = intent.getBooleanExtra("extrs_ishide_more", false);
            changeTitle = intent.getBooleanExtra("extrs_is_changetitle", true);
            enableScore = intent.getBooleanExtra("extrs_is_enable_score", false);
            showReport = intent.getBooleanExtra("extrs_isshow_report", false);
            fromCollect = intent.getBooleanExtra("extrs_is_from_collect", false);
            isGame = intent.getBooleanExtra("extrs_is_game", false);
            gameId = intent.getStringExtra("extrs_game_id");
        } else {
            url = savedInstanceState.getString("extrs_url");
            title = savedInstanceState.getString("extrs_title");
            postParams = (HashMap<String, String>) savedInstanceState
                    .getSerializable("extrs_parameters");
            hideMore = savedInstanceState.getBoolean("extrs_ishide_more");
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle");
            enableScore = savedInstanceState.getBoolean("extrs_is_enable_score", false);
            showReport = savedInstanceState.getBoolean("extrs_isshow_report", false);
            fromCollect = savedInstanceState.getBoolean("extrs_is_from_collect", false);
            isGame = savedInstanceState.getBoolean("extrs_is_game", false);
            gameId = savedInstanceState.getString("extrs_game_id");
        }

        // WebView remote debugging is turned on only for debug builds on KitKat and up.
        if (BuildCfg.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The order matters: the raw URL is kept before normalizing, and the views must exist
        // before initData loads the page.
        originalUrl = url;
        normalizeUrl();
        ensureLoadingDialog();

        initData();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        reportGameTime();

        try {
            if (webView != null) {
                // The WebView is stopped and detached from its container before it is destroyed.
                // Destroy runs only when the container was found, but the field is nulled either
                // way, so the page-finished callback then skips its script call.
                webView.stopLoading();
                webView.removeAllViews();
                if (container != null) {
                    container.removeView(webView);
                    webView.destroy();
                }
                webView = null;
            }
        } catch (Throwable e) {
            MLog.logTag("link", "onDestroy_catch:" + e.getMessage());
        }
        super.onDestroy();
    }

    private void reportGameTime() {
        if (isGame && !ObjectUtils.isEmpty(gameId)) {
            System.currentTimeMillis();
        }
    }


    /**
     * 保存当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in initView's restore branch.
        outState.putString("extrs_title", title);
        outState.putString("extrs_url", url);
        outState.putSerializable("extrs_parameters", postParams);
        outState.putBoolean("extrs_ishide_more", hideMore);
        outState.putBoolean("extrs_is_changetitle", changeTitle);
        outState.putBoolean("extrs_isshow_report", showReport);
        outState.putBoolean("extrs_is_from_collect", fromCollect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event counts, not key repeats. When the WebView has history and its
        // current URL differs from the stored url, that URL is stored and the page steps back;
        // otherwise the screen closes. After pages A then B, the first press stores B and returns
        // to A, where no history remains, so the next press closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView != null) {
                if (webView.getUrl() != null) {
                    if (webView.canGoBack()) {
                        if (!webView.getUrl().equals(url)) {
                            url = webView.getUrl();
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // Returns false on both paths without calling super, so the default back handling
            // never runs here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back presses from other sources, and the title bar's back button below, close the screen
        // without walking the WebView history.
        finish();
    }

    @Override
    public void onPageLeftBackClick() {
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The title bar shows only in portrait and hides in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }


}
