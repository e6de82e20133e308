/*
 * Builds MainActivity through create, start and resume under Robolectric, then prints the URL its
 * WebView last loaded; nothing is asserted.
 */
package com.welvadex.patience;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher would, with Robolectric standing in for the device; not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // The shadow records loads without running the page, so only the URL and its query are
        // printed.
        System.out.println(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
