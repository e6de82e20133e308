/*
 * Drives MainActivity through its lifecycle under Robolectric and checks the WebView shadow for
 * its settings, the loaded URL and the script evaluated on leaving. Page stands in for the
 * browser: answer takes the script the activity asked the WebView to run, runs it in Page, and
 * feeds the JSON result to the recorded callback, which is what writes "seconds" to the default
 * SharedPreferences. Tests therefore pause or destroy before answering, and the saved count comes
 * back as the URL query on the next load.
 */
package com.welvadex.patience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ShadowWebView webView() {
        return shadowOf((WebView) controller.get().findViewById(R.id.webView));
    }

    /** Hands the callback that the activity gave its WebView the result of the script that it asked for. */
    private void answer(Page page) {
        webView().getLastEvaluatedJavascriptCallback().onReceiveValue(page.run(webView().getLastEvaluatedJavascript()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void launchSetsUpTheWebViewAndLoadsTheSavedCount() {
        // commit writes synchronously, so onCreate reads 42 and puts it in the URL query.
        preferences.edit().putLong("seconds", 42).commit();
        controller.setup();
        WebView webView = controller.get().findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getLoadWithOverviewMode());
        assertTrue(settings.getUseWideViewPort());
        assertEquals(200, settings.getTextZoom());
        assertFalse(webView.isLongClickable());
        assertEquals("file:///android_asset/index.html?42", webView().getLastLoadedUrl());
    }

    @Test
    public void anInstanceThatIsNotTheTaskRootFinishesAtOnce() {
        // Set before create so the activity sees it during onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void thePageShowsTheCountFromItsQueryAndRaisesItEachSecond() throws Exception {
        Page page = new Page("file:///android_asset/index.html?42");
        // The unquoted 42 means textContent holds a number, since run returns JSON text.
        assertEquals("42", page.run("shown.textContent"));
        // tick is the function the page gave setInterval, so each call advances the count by one
        // second by hand.
        page.run("tick()");
        assertEquals("43", page.run("shown.textContent"));
        assertEquals("43", page.run("getSeconds()"));
    }

    @Test
    public void leavingSavesThePageCountAndFinishes() throws Exception {
        controller.setup();
        Page page = new Page(webView().getLastLoadedUrl());
        page.run("tick(); tick()");
        // Pausing makes the activity evaluate a script; answer runs it on the page, whose count
        // went 0, 1, 2.
        controller.pause();
        answer(page);
        assertEquals(2, preferences.getLong("seconds", -1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aResultThatIsNotANumberSavesNothingAndStillFinishes() {
        // No answer from Page here: the callback gets the JSON null directly.
        controller.setup().destroy();
        webView().getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertFalse(preferences.contains("seconds"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void comingBackGoesOnFromTheSavedCount() throws Exception {
        controller.setup();
        assertEquals("file:///android_asset/index.html?0", webView().getLastLoadedUrl());
        Page page = new Page(webView().getLastLoadedUrl());
        page.run("tick()");
        controller.pause();
        answer(page);
        // Resuming reloads the page with the saved count, 1, as its query.
        controller.resume();
        assertEquals("1", new Page(webView().getLastLoadedUrl()).run("getSeconds()"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/index.html?1", shadowOf((WebView) next.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
