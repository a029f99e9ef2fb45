/*
 * Shows the page named by the url intent extra in a JavaScript-enabled WebView, with a close
 * button and a button that reopens the same url in Chrome. Links with non-http schemes are handed
 * to another app and the screen closes, while http and https links stay in the WebView.
 */
package com.jalnorio.haikujam.refactor.blog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.herokuapp.haikujam.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jalnorio.haikujam.databinding.ActivityWebViewBinding;
import com.jalnorio.haikujam.refactor.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

public class WebViewActivity extends BaseActivity {
	private ActivityWebViewBinding binding;
	private CompositeDisposable disposables;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);

		disposables = new CompositeDisposable();
		setupWebView();
		bindClicks();
	}

	private void bindClicks() {
		disposables.add(RxView.clicks(binding.closeButton).subscribe(this::onBackClicked));
		disposables.add(RxView.clicks(binding.openInChromeTextView).subscribe(this::openInChrome));
	}

	private void setupWebView() {
		setStatusBarColor(R.color.black);
		binding.webView.getSettings().setJavaScriptEnabled(true);
		binding.webView.getSettings().setLoadWithOverviewMode(true);
		binding.webView.getSettings().setUseWideViewPort(true);

		binding.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Hides the loading view once any page finishes loading.
				hideLoadingView();
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				if (url == null) {
					return false;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				// startsWith covers both http and https; a url such as a mailto: link or an app
				// scheme takes the branch below.
				boolean supported = intent.getData().getScheme().startsWith("http");

				if (!supported) {

					Intent outIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(outIntent);
					// After handing off the link, the activity closes as if back had been pressed.
					onBackPressed();
					return true;
				}

				// Keeps http links inside this WebView.
				view.loadUrl(url);
				return false;
			}
		});
		binding.webView.setWebChromeClient(new WebChromeClient());

		binding.webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void onBackClicked(Object obj) throws Exception {
		onBackPressed();
	}

	private void openInChrome(Object obj) throws Exception {
		// Falls back to an empty url when the extra is absent.
		final String urlToOpen = getIntent().getStringExtra("url") != null ? getIntent().getStringExtra("url") : "";
		Intent outIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
		outIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		outIntent.setPackage("com.android.chrome");
		try {
			getSafeActivity().startActivity(outIntent);
		} catch (final ActivityNotFoundException ex) {
			// If Chrome is not installed, clearing the package lets any app that handles the url
			// open it.
			outIntent.setPackage(null);
			getSafeActivity().startActivity(outIntent);
		}
	}
}
