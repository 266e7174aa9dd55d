/*
 * Shows the privacy policy in a WebView, with a toolbar title in the selected language. onCreate
 * must call initialize first: it finds the views, creates renderingEngine, configures the WebView
 * with a client that drives the progress bar, and installs the toolbar as the action bar. The
 * policy body always uses the English text, whatever the language. The up arrow is handled in
 * onOptionsItemSelected, which finishes the activity.
 */
package lk.bhasha.parliament.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class PolicyViewActivity extends AppCompatActivity {

    private TextViewPlus tvToolbarTitle;
    private WebView webView;
    private ProgressBar progressBar;

    private SettRenderingEngine renderingEngine;

    /**
     * Position 1 holds the English title, and onCreate reads the entry at the index from
     * AppHandler.getSelelctedLanguageConstant.
     */
    private final String[] POLICY_TOOLBAR_TITLE = {"\u0dbb\u0dc4\u0dc3\u0dca\u200d\u0dba\u0dad\u0dcf \u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db4\u0dad\u0dca\u0dad\u0dd2\u0dba", "Privacy Policy", "\u0ba4\u0ba9\u0bbf\u0baf\u0bc1\u0bb0\u0bbf\u0bae\u0bc8 \u0b95\u0bca\u0bb3\u0bcd\u0b95\u0bc8"};
    /**
     * Entry 1 is HTML: the <br> tags make the line breaks, while the "\n" collapses to whitespace
     * when the WebView renders it.
     */
    private final String[] POLICY_CONTENT = {"", "This privacy policy is intended to give you confidence in the privacy and security of the" +
            " personal information we obtain from you and the user permissions we obtain from your device " +
            "when you are installing and using this app.\n<br>" +
            "When you install this app, you may be asked for app user permissions: Network, Identity, Contacts, " +
            "Files and Storage and by installing the app you automatically grant those permissions to be used by the services in the app.<br><br>" +
            "" + "Network permission will be used to retrieve content data for the app from Parliament servers via the Internet. " +
            "Identity and Contacts permissions will be used to automatically retrieve your email" +
            " address when contacting the Members and the Parliament secretariat. Files and Storage permissions will be used " +
            "to cache the downloaded data temporarily in your device storage in order to use when you are not connected to the Internet.<br><br>" +
            "When you use this app, you may be asked for personally identifiable information" +
            " such as your name, email address, telephone number. By giving us such information, you will need to consent to our using it in " +
            "the manner described in this policy.<br>" +
            "<br>" + "The personal information will be used to process your contact requests, provide access to privileged persons and personalise " +
            "your user experience of this app. We may occasionally use the information also to do usage analysis and research which " +
            "will offer you a better service via this app.<br><br>" +
            "" + "Changes in this policy will be posted on the Parliament website." +
            " You are advised to check the website regularly to view our most recent privacy policy.", ""};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_view);

        // initialize installs the toolbar as the action bar and sets tvToolbarTitle and
        // renderingEngine, and the next lines depend on all three.
        initialize();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int index = AppHandler.getSelelctedLanguageConstant(this);
        // A language index outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        tvToolbarTitle.setText(renderingEngine.getSettString(POLICY_TOOLBAR_TITLE[index]));

        // This uses the same bundled font as the news view; the inline body margin adds padding
        // around the text.
        String webString = "<html><head><style type=\"text/css\">@font-face {" +
                "    font-family: MyFont;" +
                "    src: url(\"file:///android_asset/fonts/BhashaSETTSinhalaTamil.dat\")" +
                "}" +
                "body {" +
                "    font-family: MyFont;" +
                "    font-size: medium;" +
                "    text-align: justify;" +
                "}" +
                "</style></head><body style=\"margin:15px 10px 10px 15px\">";
        // The policy text is only available in English
        webString += renderingEngine.getSettString(POLICY_CONTENT[1]);
        webString += "</body></html>";
        // Loading this string fires the client callbacks set in initialize, which show and then
        // hide the progress bar.
        webView.loadDataWithBaseURL("", webString, "text/html", "UTF-8", "");
    }

    private void initialize() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title view is found inside the toolbar, not the whole layout.
        tvToolbarTitle = (TextViewPlus) toolbar.findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.policyProgressBar);
        renderingEngine = new SettRenderingEngine(this);
        webView = ((WebView) findViewById(R.id.policy_webview));
        // Built-in zoom is on with the on-screen zoom buttons hidden, so only pinch zoom is
        // available.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        setSupportActionBar(toolbar);

        // The client shows the progress bar when a page starts and hides it when the page finishes
        // or fails, so it does not stay visible after an error.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // android.R.id.home is the up arrow enabled in onCreate; returning true marks the event as
        // handled so it is not passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
