package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The in-app web page: a close button, the "open in browser" text and the web view.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final ImageView closeButton;

    public final TextView openInChromeTextView;

    public final WebView webView;

    protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView closeButton, TextView openInChromeTextView, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.openInChromeTextView = openInChromeTextView;
        this.webView = webView;
    }
}
