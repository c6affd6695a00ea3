/*
 * Sends back presses from both the dispatcher callback and the legacy override to a script in the
 * Capacitor WebView, and closes the activity only when the page answers exit.
 */
package store.getsale.app;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
    }

    private void handleBackPress() {
        WebView webView = getBridge() != null ? getBridge().getWebView() : null;
        if (webView == null) {
            // Without a WebView the page cannot handle back, so the activity closes.
            finish();
            return;
        }
        // Every script path except the page hook's own answer, including errors, reports handled,
        // which keeps the app open.
        webView.evaluateJavascript(
            "(function(){try{if(window.__getsaleHandleNativeBack){return window.__getsaleHandleNativeBack();}if(window.history&&window.history.length>1){window.history.back();return 'handled';}return 'handled';}catch(e){return 'handled';}})();",
            result -> {
                // The result arrives JSON-encoded, such as a quoted exit string, so contains is
                // used rather than equals.
                if (result != null && result.contains("exit")) {
                    finish();
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }
}
