/*
 * Robolectric test that starts MainActivity with a registered WebView package and an inert service
 * worker controller, checks the first page load, then drives back presses and JavaScript answers
 * to show the activity finishes only on an "exit" answer.
 */
package store.getsale.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {
    /** Stand-in for the device WebView's service worker controller, which Robolectric lacks. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // Ignores the client and returns null settings, so getInstance yields an object whose
            // calls have no effect.
            return new ServiceWorkerController() {
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }

    @Test
    public void startsTheWebAppAndClosesOnlyWhenThePageAnswersExit() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0";
        // Registers a current WebView package, version "120.0", for any setup code that queries
        // it.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView page = shadowOf(activity.getBridge().getWebView());
        assertEquals("https://localhost", page.getLastLoadedUrl());

        activity.onBackPressed();
        // evaluateJavascript results arrive JSON-encoded, hence the quotes; "handled" and a null
        // result must both leave the activity open.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"handled\"");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(null);

        // A second back press, through the dispatcher, registers a new callback; finishing must
        // wait for its answer.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"exit\"");
        assertTrue(activity.isFinishing());
    }
}
