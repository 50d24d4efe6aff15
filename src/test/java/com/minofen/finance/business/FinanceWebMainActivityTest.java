/*
 * Builds FinanceWebMainActivity with the "business" extra and uses Robolectric's WebView shadow to
 * check two loads in turn. First comes the page chosen by that extra. Then, after page finish,
 * comes a javascript: URL that assigns the info given to FinanceInitor.setBusinessInfo to
 * window.financeBusinessInfo.
 */
package com.minofen.finance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welreno.slzb.R;
import com.minofen.finance.common.FinanceInitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The instalment entry: the page comes from the "business" extra, and the page gets the business info. */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebMainActivityTest {

    @Test
    public void creditOpensTheCreditPageAndHandsItTheBusinessInfo() {
        // as MyInfoFrament.openFenQi opens it
        FinanceInitor.setBusinessInfo("{\"partnerNo\":\"YOUR_PARTNER_NO\",\"thirdUserNo\":\"p'1\",\"userPhone\":\"13800000000\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceWebMainActivity.class);
        intent.putExtra("business", "mshua_credit");
        // setup() takes the activity through create, start and resume, so the WebView's first load
        // has already been recorded when get() returns.
        FinanceWebMainActivity finance = Robolectric.buildActivity(FinanceWebMainActivity.class, intent).setup().get();
        WebView web = (WebView) finance.findViewById(R.id.finance_webview);

        assertEquals("https://pay.finance.example/fcp/fcp-sdk/msglogin?msh=credit", shadowOf(web).getLastLoadedUrl());

        // Robolectric never calls the WebViewClient itself, so the test fires onPageFinished by
        // hand; that callback is what makes the activity load the info.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Worked escaping: each " of the JSON becomes \" and the ' in p'1 becomes \', so the value
        // stays inside one single-quoted JavaScript literal.
        assertEquals("javascript:window.financeBusinessInfo='{\\\"partnerNo\\\":\\\"YOUR_PARTNER_NO\\\",\\\"thirdUserNo\\\":\\\"p\\'1\\\","
                + "\\\"userPhone\\\":\\\"13800000000\\\"}';", shadowOf(web).getLastLoadedUrl());
    }
}
