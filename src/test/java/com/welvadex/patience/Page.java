/*
 * Loads src/main/assets/index.html, stubs the browser objects its script touches, then runs the
 * text between its first <script> and </script> in a Rhino scope. Every run call evaluates in that
 * same scope, so page state such as the count persists between calls.
 */
package com.welvadex.patience;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;

/** Plays the WebView's part: runs index.html's own script, with the loaded URL's query as location.search. */
class Page {
    private final Scriptable scope;

    Page(String url) throws Exception {
        try (Context cx = Context.enter()) {
            scope = cx.initStandardObjects();
        }
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/index.html")), "UTF-8");
        // The URL must contain '?'; the query, e.g. '?42', becomes location.search, and
        // setInterval only stores its callback as tick.
        run("var shown = {}, tick, location = {search: '" + url.substring(url.indexOf('?')) + "'},"
                + " document = {getElementById: function () { return shown; }};"
                + " function setInterval(f) { tick = f; }");
        run(html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")));
    }

    /** Runs the script and gives its result as JSON text, as evaluateJavascript does. */
    String run(String script) {
        try (Context cx = Context.enter()) {
            return String.valueOf(NativeJSON.stringify(cx, scope, cx.evaluateString(scope, script, "page", 1, null), null, null));
        }
    }
}
