/*
 * Shows one News item received in the intent under EXTRA_KEY_NEWS. The title goes through
 * SettRenderingEngine, the date is formatted in the language's pattern, and the body is shown in a
 * WebView that loads a font from the app assets. On API levels 16 to 18, when the language index
 * is not 1, a dismissible dialog warns about rendering. Without a news extra, only that check and
 * the toolbar run.
 */
package lk.bhasha.parliament.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class NewsViewActivity extends AppCompatActivity {

    public final static String EXTRA_KEY_NEWS = "news";
    /**
     * The message is shown verbatim in English, whatever the selected language.
     */
    private final static String MESSAGE = "Sinhala/Tamil character rendering is not properly supported in your Android version (JellyBean). Please use the app in English language.";
    private final static String MESSAGE_TITLE = "Rendering Error";

    private SettRenderingEngine settRenderingEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);

        settRenderingEngine = new SettRenderingEngine(this);
        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(this);
        TextViewPlus txt_news_title = (TextViewPlus) findViewById(R.id.txt_news_title);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        WebView webView = (WebView) findViewById(R.id.webview);

        News news = null;
        // With no extras, news stays null, and the title, date and web view keep their layout
        // defaults.
        if (getIntent().getExtras() != null) {
            news = (News) getIntent().getExtras().getSerializable(EXTRA_KEY_NEWS);
        }

        int index = AppHandler.getSelelctedLanguageConstant(this);
        // API levels 16, 17 and 18 are the JellyBean releases named in the message; the warning
        // appears for any index other than 1, which the message pairs with English. For example,
        // SDK 17 with index 0 shows the dialog, while SDK 19 never does.
        if (index != 1 && (Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17|| Build.VERSION.SDK_INT == 18)){
            AlertDialog.Builder  builder = new AlertDialog.Builder(this);
            builder.setTitle(MESSAGE_TITLE);
            builder.setMessage(MESSAGE);
            // Being cancelable lets the back button or a tap outside close the dialog as well as
            // the Ok button.
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        if (news != null) {

            txt_news_title.setText(settRenderingEngine.getSettString(news.getTitle()));

            // The date is optional; when it is null, txt_date keeps its layout text.
            if (news.getDate() != null) {
                txt_date.setText(TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(this), news.getDate()));
            }

            webView.getSettings().setJavaScriptEnabled(true);

            // The @font-face rule points the body font at the font file bundled under
            // android_asset, so the converted body text uses that face.
            String webString = "<html><head><style type=\"text/css\">@font-face {" +
                    "    font-family: MyFont;" +
                    "    src: url(\"file:///android_asset/fonts/BhashaSETTSinhalaTamil.dat\")" +
                    "}" +
                    "body {" +
                    "    font-family: MyFont;" +
                    "    font-size: medium;" +
                    "    text-align: justify;" +
                    "}" +
                    "</style></head><body>";

            // The description is inserted as raw HTML after conversion, so any markup it contains
            // is rendered, not escaped.
            webString += settRenderingEngine.getSettString(news.getDesc());
            webString += "</body></html>";

            // The page is passed as a string with an explicit text/html type and UTF-8 encoding,
            // not loaded from a URL.
            webView.loadDataWithBaseURL("", webString, "text/html", "UTF-8", "");
        }
        // The header always uses entry 0 of the navigation arrays, the same as NewsActivity.
        setUpActionBar();
        AppHandler.showSnackBarOnNoData(txt_news_title);
    }

    private void setUpActionBar() {

        // Initializing Toolbar and setting it as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            /* Use toolbar instead of action bar */

            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            String header = "";
            if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                header = Constantz.navigationItems[0];
            } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                header = Constantz.navigationItemsSi[0];
            } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                header = Constantz.navigationItemTa[0];
            }

            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(header) + "</b>"));
        }
    }
}
