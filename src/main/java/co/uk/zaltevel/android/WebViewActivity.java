/*
 * Shows one web page whose title and URL come from the launching intent, optionally sending the
 * session token as an Authorization header. A progress bar follows loading, and dark mode is
 * forced on API level 29 and later when the configuration is in night mode. Load errors become a
 * message through showErrorMessage, and HTTP authentication challenges are refused.
 */
package co.uk.zaltevel.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import co.uk.zaltevel.android.base.BaseActivity;

import zaltevel.rest.api.core.manager.SessionManager;

import helpers.util.CommonUtils;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enable the window progress feature
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // requestFeature only works before content is added to the window, which is why it runs
        // before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String url = intent.getStringExtra("URL");
        // Defaults to false, so the token is sent only when the caller asks for it.
        boolean useToken = intent.getBooleanExtra("Token", false);
        setTitle(title);
        WebView webView = findViewById(R.id.webView1);
        final ProgressBar progressBar = findViewById(R.id.pB1);
        // setForceDark exists from API level 29, so it is applied only there and only when the
        // current configuration is in night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar reappears for each new load below 100 and is hidden again at 100, so it
                // shows only while loading.
                if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorMessage;

                // Offline failures get the no-internet message; otherwise the generic text is
                // followed by a blank line and the WebView's description.
                if (!CommonUtils.hasInternet(getBaseContext())) {
                    errorMessage = getString(R.string.internet_unavailable_error);
                } else {
                    errorMessage = getString(R.string.generic_sorry_error) + "\n\n" + description;
                }

                showErrorMessage(errorMessage, false);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Every HTTP authentication challenge is cancelled, so pages behind one do not
                // load.
                handler.cancel();
            }
        });
        SessionManager sessionManager = SessionManager.getInstance(this);
        // The header is attached only when requested and a token exists. Headers given to loadUrl
        // apply to that load only, not to pages reached later by links.
        if (useToken && sessionManager.hasToken()) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", sessionManager.getToken());

            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
