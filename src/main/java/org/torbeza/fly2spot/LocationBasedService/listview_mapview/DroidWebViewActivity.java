package org.torbeza.fly2spot.LocationBasedService.listview_mapview;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;

/**
 * Shows the page in AllConstants.webUrl under the title in AllConstants.topTitle; links open in
 * the same view.
 */
public class DroidWebViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(AllConstants.topTitle);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AllConstants.webUrl);
    }
}
