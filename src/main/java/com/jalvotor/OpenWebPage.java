/*
 * Shows a web page whose address and title come from the launching intent, in a zoomable WebView
 * with a progress bar fed by load progress. The view client keeps navigation inside the same
 * WebView. It also clears history whenever a page starts or finishes, so back leaves the activity
 * instead of returning to an earlier page. Leaving deletes WebView database files and the cache.
 * Geolocation requests from a page are answered through a dialog.
 */
package com.jalvotor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class OpenWebPage extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    String url = "";

    @Override
    public void onBackPressed() {
        // Removes the stored WebView database files and the cache before the activity closes.
        deleteDatabase("webviewCookiesChromium.db");
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        webView.clearCache(true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_web_page);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Privacy Policy");
        }
        webView = findViewById(R.id.NewsWebview);
        Intent intent = getIntent();
        // The intent's "title" extra replaces the fixed title set above.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(intent.getStringExtra("title"));
        }
        url += intent.getStringExtra("url");
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        // Wide viewport plus overview mode shows the page zoomed out to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebPageChromeClient());
        webView.setWebViewClient(new WebPageViewClient());
        webView.loadUrl(url);
        progressBar = findViewById(R.id.progressBar);
        // The range 0 to 100 matches the percentage that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, so the same cleanup runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateProgress(final int progress) {
        progressBar.setProgress(progress);
    }

    private class WebPageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing here and in onPageFinished leaves no earlier page to go back to.
            view.clearHistory();
            super.onPageStarted(view, url, favicon);
            OpenWebPage.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.clearHistory();
            super.onPageFinished(view, url);
            OpenWebPage.this.progressBar.setVisibility(View.GONE);
        }
    }

    private class WebPageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Forwards the load percentage to the bar; onPageFinished hides the bar once the page
            // completes.
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Only OK grants location, and the false third argument means the choice is not
            // retained. Cancel and dismissing the dialog both deny.
            new AlertDialog.Builder(OpenWebPage.this)
                    .setMessage(origin + " wants to use your location.")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }
    }
}
