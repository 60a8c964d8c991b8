package com.pelrivik.android.base.coustom.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The in-app browser's WebView: {@link #init()} turns on what pages need and reports load
 * progress and page titles to the {@link WebViewOnLoadListener}.
 */
public class BrowserWebView extends WebView {

    /** Load progress (0..100) and the page's title. */
    public interface WebViewOnLoadListener {
        void onProgressChanged(int progress);

        void onReceivedTitle(String title);
    }

    private WebViewOnLoadListener onLoadListener;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onLoadListener != null) {
                    onLoadListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onLoadListener != null) {
                    onLoadListener.onReceivedTitle(title);
                }
            }
        });
    }

    public void setWebViewOnLoadListener(WebViewOnLoadListener listener) {
        this.onLoadListener = listener;
    }
}
