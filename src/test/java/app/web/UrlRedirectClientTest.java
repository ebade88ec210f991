/*
 * Checks which URLs UrlRedirectClient leaves to the WebView. Only URLs whose host equals the host
 * of AppConfig.baseUrl return false and stay; every other URL, whether foreign, a subdomain,
 * unparseable or null, returns true.
 */
package app.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRedirectClientTest {

    @Test
    public void onlyUrlsOfTheBaseHostStayInTheWebView() {
        // Only the host is compared: the allowed URL below differs from the base in its scheme and
        // path.
        AppConfig.baseUrl = "http://store.example/service/";
        UrlRedirectClient client = new UrlRedirectClient();

        assertFalse(client.shouldOverrideUrlLoading(null, "https://store.example/privacy?x=1"));
        assertTrue(client.shouldOverrideUrlLoading(null, "https://other.example/privacy"));
        // A subdomain is not the same host, so the match is exact.
        assertTrue(client.shouldOverrideUrlLoading(null, "https://www.store.example/privacy"));
        // An unparseable string and a null are both sent away rather than raising an error.
        assertTrue(client.shouldOverrideUrlLoading(null, "not a url"));
        assertTrue(client.shouldOverrideUrlLoading(null, (String) null));
    }
}
