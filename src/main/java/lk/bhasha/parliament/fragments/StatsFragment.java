/*
 * Shows one statistics web page, member statistics for position 0 and parliament statistics for
 * any other position, with a progress bar shown while the page loads.
 */
package lk.bhasha.parliament.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.AppConfig;
import lk.bhasha.parliament.utill.AppHandler;

/**
 * Shows one statistics page in a WebView. The constructor's position chooses which page; it is
 * kept in the arguments, so a fragment that the system recreates shows the same page.
 */
public class StatsFragment extends Fragment {
    private Context context;
    private int position;
    private ProgressBar statsProgressBar;

    /**
     * Required for recreation by the system; position stays 0 until onCreateView reads the
     * arguments.
     */
    public StatsFragment() {
    }

    public StatsFragment(int position) {
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.component_stats_fragemtn, container, false);
        context = rootView.getContext();
        // The arguments take precedence over the field set by the constructor; without arguments,
        // position keeps its current value, which is 0 after the no-argument constructor.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        statsProgressBar = (ProgressBar)rootView.findViewById(R.id.statsProgressBar);
        // The client only toggles the progress bar: shown when a page starts, hidden when it
        // finishes or a load error is reported.
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                statsProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                statsProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                statsProgressBar.setVisibility(View.GONE);
            }
        };
        // The WebView sits inside the stats_table_one container, so the lookup goes through that
        // container first.
        WebView webViewOne = (WebView) rootView.findViewById(R.id.stats_table_one).findViewById(R.id.webview);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; JavaScript is enabled
        // for the loaded page.
        webViewOne.getSettings().setBuiltInZoomControls(true);
        webViewOne.getSettings().setDisplayZoomControls(false);
        webViewOne.getSettings().setJavaScriptEnabled(true);
        // Position 0 loads member statistics and any other value loads parliament statistics, both
        // in the selected language.
        if (position == 0) {
            webViewOne.loadUrl(AppConfig.serverUrl("https://www.parliament.lk/api/statistics_member_stats?lang=" + AppHandler.getSelelctedLanguage(context)));
        } else {
            webViewOne.loadUrl(AppConfig.serverUrl("https://www.parliament.lk/api/statistics_parliament_stats?lang=" + AppHandler.getSelelctedLanguage(context)));
        }
        webViewOne.setWebViewClient(webViewClient);
        return rootView;
    }
}
