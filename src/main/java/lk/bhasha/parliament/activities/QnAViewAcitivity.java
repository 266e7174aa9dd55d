/*
 * Shows the answer to one parliamentary question: who asked it, its order book date and the answer
 * text. onCreate takes the Question from the "question" extra and keeps its number in qNo. It then
 * starts DownloadAnswerByQNo, which posts that number with language and paging fields. The task
 * parses the reply's Answer array with a Gson that reads dates as yyyy-MM-dd and keeps only the
 * first entry. On the UI thread it fills the title, the date from the passed Question, and a
 * WebView that renders the text with a bundled font.
 */
package lk.bhasha.parliament.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.Answer;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Question;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QnAViewAcitivity extends AppCompatActivity {
    public static final String EXTRA_KEY_Q_NO = "qNo";
    /**
     * onCreate reads the question under the literal "question", the same value as this key.
     */
    public static final String EXTRA_KEY_QUESTION = "question";
    /**
     * Sent to the server as question_id. doInBackground reads it from the outer activity, so it
     * has to be set before the task starts.
     */
    private int qNo;
    /**
     * The Question passed in. onPostExecute reads its order book date from here rather than from
     * the downloaded answer.
     */
    private Question ques;
    private TextViewPlus txt_qna_title;
    private TextView txt_date;
    private WebView webView;
    /**
     * Created once in onCreate and reused by onPostExecute for every string it converts.
     */
    private SettRenderingEngine settRenderingEngine;

    /**
     * Indexed by the language constant, so the entries run Sinhala, English, Tamil. The English
     * entry is a prefix ending in a space; the other two are suffixes that start with one.
     */
    public static final String[] QUESTION_ASKED_BY = {" විසින් අසන ලද ප්\u200dරශ්නය",
            "Question Asked by ", " அவர்களினால் கேட்கப்பட்ட வினா"};

    /**
     * Title and text of the Jelly Bean warning dialog. They stay in English whatever language is
     * selected.
     */
    private static final String MESSAGE_TITLE = "Rendering Error";

    private static final String MESSAGE = "Sinhala/Tamil character rendering is not " +
            "properly supported in your Android version (JellyBean). " +
            "Please use the app in English language.";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_n_a_view_acitivity);

        setUpActionBar();
        // Created before the task is started, because onPostExecute uses it.
        settRenderingEngine = new SettRenderingEngine(this);

        txt_qna_title = (TextViewPlus)findViewById(R.id.txt_qna_title);
        txt_date = (TextView)findViewById(R.id.txt_date);
        webView = (WebView)findViewById(R.id.webview);
//        Get data from previous activity

        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("question") != null){
            ques = (Question) getIntent().getExtras().getSerializable("question");
            qNo = ques.getQ_no();
        }



        // Page 1 and length 255 go out as form fields alongside question_id. Only the first answer
        // in the reply is used.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setUrl("https://api.legislature.example/api/qanda");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(this));
        downloadParam.setPage(1);
        downloadParam.setLenght(255);

        new DownloadAnswerByQNo().execute(downloadParam);
        AppHandler.showSnackBarOnNoData(txt_qna_title);

        // The dialog needs both a non-English language and an SDK level of 16, 17 or 18. With
        // English, or on any other level, nothing is shown.
        int selectedLangauge = AppHandler.getSelelctedLanguageConstant(this);
        // index 1 is English
        if (selectedLangauge != 1 && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(MESSAGE_TITLE);
            builder.setMessage(MESSAGE);
            // Cancelable, so back or a tap outside also closes it. Ok only dismisses it and the
            // screen stays open.
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }



    private void setUpActionBar(){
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
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            getSupportActionBar().setHomeButtonEnabled(true);//Enable the back button

            getSupportActionBar().setTitle("");
            // Index 2 picks this screen's navigation label. A language code other than eng, sin or
            // tam leaves header empty.
            String header = "";
            if(AppHandler.getSelelctedLanguage(QnAViewAcitivity.this).equals("eng")){
                header = Constantz.navigationItems[2];
            }
            else if (AppHandler.getSelelctedLanguage(QnAViewAcitivity.this).equals("sin")){

                header = Constantz.navigationItemsSi[2];}
            else if (AppHandler.getSelelctedLanguage(QnAViewAcitivity.this).equals("tam")){
                header = Constantz.navigationItemTa[2];
            }
            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus)toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>"+new SettRenderingEngine(this).getSettString(header)+"</b>"));
        }
    }


    /**
     * Returns a single Answer, or null when the download or parse fails or the reply holds no
     * answers.
     */
    private class DownloadAnswerByQNo extends AsyncTask<DownloadParam, Void, Answer> {

        @Override
        protected Answer doInBackground(DownloadParam... params) {
//pass the params

            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String length = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", length));
            // qNo is read from the outer activity when the task runs. The other three fields come
            // from the DownloadParam.
            nameValuePairs.add(new BasicNameValuePair("question_id", String.valueOf(qNo)));

            String serverResponce = DownloadData.downloadData(url, nameValuePairs);


            Type type = new TypeToken<List<Answer>>() {
            }.getType();
            List<Answer> answers = null;
            Answer answer = null;
            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse
                        (serverResponce).getAsJsonObject().get("Answer").getAsJsonArray();

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Date fields in the JSON are parsed through the custom deserializer with the
                // yyyy-MM-dd pattern instead of Gson's default date handling.
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                answers = gson.fromJson(jsonArray, type);
                // Only the first answer is kept. An empty array makes get(0) throw, and the catch
                // turns that into a null result.
                answer = answers.get(0);

            } catch (Exception ex) {
                ex.printStackTrace();
                answer = null;
            }

            return answer;
        }

        @Override
        protected void onPostExecute(Answer answer) {

            // A null answer leaves the title, date and web view untouched, so a failed download
            // shows nothing new.
            if (answer != null) {
                int selectedLangauge = AppHandler.getSelelctedLanguageConstant(QnAViewAcitivity.this);

                // With constant 1 (English) this is "Question Asked by "; with 0 or 2 it is a
                // phrase that follows the name.
                String question_Asked_By = QUESTION_ASKED_BY[selectedLangauge];
                String title;
                // English puts the phrase before the name and converts only the name. Other
                // languages append the phrase to the name and convert the whole string. For an
                // asker A, English gives <b>Question Asked by A</b>, while Sinhala gives the
                // converted A followed by the Sinhala phrase, in bold.
                if (AppHandler.getSelelctedLanguage(QnAViewAcitivity.this).equals("eng")) {
                    title = "<b>" +question_Asked_By + settRenderingEngine.getSettString(answer.getAsked_by())
                            + "</b>";
                } else {
                    title = "<b>" + settRenderingEngine.getSettString(answer.getAsked_by() + question_Asked_By)
                            + "</b>";
                }

                txt_qna_title.setText(Html.fromHtml(title));

                // Without an order book date the date view is left unchanged.
                if (ques.getOrderbook_date() != null) {
                    txt_date.setText(TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(QnAViewAcitivity.this),
                            ques.getOrderbook_date()));
                }


                webView.getSettings().setJavaScriptEnabled(true);
                // The page declares a font face loaded from a font file in the app assets and
                // applies it to a justified, medium-size body. The body is the answer's
                // getQuestion text after getSettString.
                String html = "<html><head>" +
                        "<style type=\"text/css\">" +
                        "@font-face {" +
                        "    font-family: MyFont;" +
                        "    src: url(\"file:///android_asset/fonts/BhashaSETTSinhalaTamil.dat\")" +
                        "}" +
                        "body {" +
                        "    font-family: MyFont;" +
                        "    font-size: medium;" +
                        "    text-align: justify;" +
                        "}" +
                        "</style>" +
                        "</head><body>" + settRenderingEngine.getSettString(answer.getQuestion()) + "</body></html>";

                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }
        }
    }
}
