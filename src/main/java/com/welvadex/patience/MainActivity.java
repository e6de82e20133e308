/*
 * Keeps a seconds count across sessions by running a bundled web page in a WebView and storing the
 * page's count in default shared preferences under "seconds". Loading passes the stored value to
 * the page as its query string. Pausing or destroying asks the page for its count through a script
 * call, stores it, then finishes the activity. Resuming reloads the page from the last saved
 * value.
 */
package com.welvadex.patience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class MainActivity extends Activity {

    void doSaveSeconds() {
        WebView webView = findViewById(R.id.webView);
        // The reply arrives later as the script's result in string form; finish() sits in finally,
        // so the activity closes even when parsing or saving fails.
        webView.evaluateJavascript("javascript:getSeconds()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    long seconds = Long.parseLong(value);
                    saveSeconds(seconds);
                }
                catch (Exception ignored) {
                }
                finally {
                    finish();
                }
            }
        });
    }

    void loadUrl() {
        SharedPreferences mySharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Defaults to 0 when nothing is saved yet, so the first load requests "index.html?0".
        long seconds = mySharedPreferences.getLong("seconds", 0);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/index.html?" + seconds);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (!isTaskRoot()) {
            finish();
            return;
        }

        WebView webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        final float scale = getResources().getDisplayMetrics().density;
        // Text zoom follows screen density, e.g. density 2.0 gives 200 percent.
        int zoomTextSize = (int) (100 * scale);
        webView.getSettings().setTextZoom(zoomTextSize);
        webView.setLongClickable(false);

        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doSaveSeconds();
    }

    @Override
    public void onPause() {
        super.onPause();
        doSaveSeconds();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUrl();
    }

    void saveSeconds(long seconds) {
        SharedPreferences mySharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong("seconds", seconds);
        // commit() writes synchronously, so the value is stored before finish() runs in the
        // callback.
        editor.commit();
    }
}
