/*
 * Robolectric tests check that the agreement and privacy links in the welcome dialog, and on both
 * register screens, open the protocol screen with the right title and page. openLink picks a
 * ClickableSpan from a view's spanned text and checks the text it covers. It clicks the span and
 * returns the activity the click started, using follow from the shared test base. title reads that
 * page's toolbar title. The first test also checks how each page gets the app and company names:
 * the agreement page through a JavaScript bridge that the bundled HTML reads, the privacy page as
 * URL query parameters.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProtocolTest extends AppTestBase {

    @Test
    public void dialogLinksOpenAgreementAndPrivacyPages() throws Exception {
        Activity welcome = launch(WelcomeActivity.class, null);
        TextView content = dialog().findViewById(R.id.tvContent);
        Activity agreement = openLink(welcome, content, 0, "《用户协议》");
        assertEquals("用户协议", title(agreement));
        ShadowWebView page = shadowOf((WebView) agreement.findViewById(R.id.webView));
        assertEquals("file:///android_asset/protocol.html", page.getLastLoadedUrl());
        // The bridge is looked up under the name the page's script uses. The cast fails if a
        // different type is registered under that name.
        ProtocolActivity.JsInterface names = (ProtocolActivity.JsInterface) page.getJavascriptInterface("DuanZiObject");
        assertEquals("手机定位", names.getAppName());
        assertEquals("示例网络科技有限公司", names.getCompanyName());
        // Reading the asset ties the bridge's method names to the script that calls them, so
        // renaming either side fails the test.
        try (InputStream in = app.getAssets().open("protocol.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("fill('app-name', src.getAppName())") && html.contains("fill('company', src.getCompanyName())"));
        }
        Activity privacy = openLink(welcome, content, 1, "《隐私政策》");
        assertEquals("隐私协议", title(privacy));
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        // Passing url as the message shows the actual loaded URL when the check fails.
        assertTrue(url, url.contains("?n=手机定位&gs=示例网络科技有限公司"));
    }

    @Test
    public void registerScreensLinkBothPages() {
        // Both register variants use the same checkbox id for the agreement text, so one loop
        // covers them.
        for (Class<? extends Activity> type : Arrays.asList(RegisterActivity.class, RegisterSmsActivity.class)) {
            Activity register = launch(type, null);
            TextView box = register.findViewById(R.id.cbAgreement);
            assertEquals("用户协议", title(openLink(register, box, 0, "《用户协议》")));
            assertEquals("隐私协议", title(openLink(register, box, 1, "《隐私政策》")));
        }
    }

    /** Taps the index-th link of the view's text, which must read text, and shows the page it opens. */
    private Activity openLink(Activity from, TextView view, int index, String text) {
        Spanned shown = (Spanned) view.getText();
        // index counts spans in the order getSpans returns them. The assert on the covered text
        // catches a span picked out of order.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[index];
        assertEquals(text, shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        // Calling onClick directly skips touch dispatch. follow then returns the activity this
        // click started.
        link.onClick(view);
        return follow(from);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
