/*
 * Loads a web document into a WebView and shows its title in the toolbar, both passed in the
 * launching intent. onCreate first calls initialize, which binds the views, creates the rendering
 * engine, makes the toolbar the action bar and installs a WebViewClient. Only then does it blank
 * the action bar title, set the converted title and load the URL. The client's callbacks show and
 * hide the shared progress bar, and the home item finishes the screen.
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
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Shows the document at the String extra "url" in a WebView, under a toolbar titled with the
 * String extra "title" (plain Unicode, rendered here).
 */
public class PublicationViewActivity extends AppCompatActivity {

    /**
     * Indexed by the language constant: Sinhala, English, Tamil.
     */
    public static String[] PUBLICATIONS_TITLE = {"ප්‍රකාශන", "Publications", "வெளியீடுகள்"};

    /**
     * The TextViewPlus with id title inside the toolbar; it carries the visible title because the
     * action bar's own title is set to an empty string.
     */
    private TextViewPlus tvToolbarTitle;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Converts the Unicode title for TextViewPlus; it is created in initialize, so it is null
     * until that has run.
     */
    private SettRenderingEngine renderingEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication_view);

        // setSupportActionBar runs inside initialize, so the two getSupportActionBar calls below
        // depend on initialize coming first.
        initialize();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty action bar title keeps it from drawing a second title beside the TextViewPlus
        // one.
        getSupportActionBar().setTitle("");

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // A missing "title" leaves the inflated text untouched and a missing "url" leaves the
        // WebView blank; neither stops the screen.
        if (title != null) {
            tvToolbarTitle.setText(renderingEngine.getSettString(title));
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initialize() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextViewPlus) toolbar.findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.publicationProgressBar);
        renderingEngine = new SettRenderingEngine(this);
        webView = ((WebView) findViewById(R.id.publication_webview));
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));

        // The progress bar shows while a page loads and hides when loading finishes or fails.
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
                // The platform calls this overload from API 23 on. It hides the bar so that a
                // failed load does not leave it spinning.
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        };

        // Without this client the page callbacks above never run and the progress bar stays in its
        // inflated state.
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // android.R.id.home is the up arrow enabled in onCreate, and finish returns to the
        // previous screen. Other items fall through to the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
