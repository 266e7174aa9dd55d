/*
 * Checks shared helpers directly, outside the screens: the language setting's mapping,
 * AppHandler's list cache, CustomJsonDateDeserializer, the sdk's chat history, DownloadData's POST
 * with its null on failure, and Link's tag parsing. The tests are independent; two share the
 * search() form and NEWS_URL, whose replies come from the test network set up by the base class.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.utill.Link;
import lk.bhasha.sdk.SupportActivity;
import lk.bhasha.sdk.model.SupportChat;

/** The rules that the screens rest on: the language, the list cache, dates, the chat history and the request path. */
public class RulesTest extends AppTestBase {

    private static final String NEWS_URL = "https://www.house.example/api/news";

    @Test
    public void languageSettingGivesConstantServerLanguageAndDateFormat() {
        // Clearing the preferences makes the first assertion run with no language stored; both
        // unset and "1" map to constant 0, Sinhala.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        assertLanguage(0, "sin", "yyyy-MM-dd");
        setLanguage("1");
        assertLanguage(0, "sin", "yyyy-MM-dd");
        setLanguage("2");
        // English alone uses the day-first date format.
        assertLanguage(1, "eng", "dd-MM-yyyy");
        setLanguage("3");
        assertLanguage(2, "tam", "yyyy-MM-dd");
    }

    /**
     * The three getters are checked together because each of them depends on the same language
     * setting.
     */
    private void assertLanguage(int constant, String lang, String dateFormat) {
        assertEquals(constant, AppHandler.getSelelctedLanguageConstant(context));
        assertEquals(lang, AppHandler.getSelelctedLanguage(context));
        assertEquals(dateFormat, AppHandler.getDateFormatForlanuage(context));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cachedListRoundTripAndNullCases() {
        News news = new News();
        // A Sinhala title checks that non-Latin text survives the round trip, and the date is
        // compared by its exact millisecond value.
        news.setTitle("පාර්ලිමේන්තුව");
        news.setDate(new Date(1700000000000L));
        AppHandler.writeOnFile(context, "n_news_6", new ArrayList<>(Arrays.asList(news)));
        List<News> read = (List<News>) AppHandler.readFromFile(context, "n_news_6");
        assertEquals(1, read.size());
        assertEquals("පාර්ලිමේන්තුව", read.get(0).getTitle());
        assertEquals(new Date(1700000000000L), read.get(0).getDate());

        // A key never written reads back as null, and so does a key written with null.
        assertNull(AppHandler.readFromFile(context, "never_written"));
        AppHandler.writeOnFile(context, "nothing", null);
        assertNull(AppHandler.readFromFile(context, "nothing"));
        // A write with a null context leaves the earlier contents in place: the list still has one
        // entry.
        AppHandler.writeOnFile(null, "n_news_6", new ArrayList<News>());
        assertEquals(1, ((List<News>) AppHandler.readFromFile(context, "n_news_6")).size());
    }

    @Test
    public void badDateGivesNullWithoutDroppingTheList() throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd")).create();
        // The second object's date uses slashes, which the yyyy-MM-dd pattern cannot parse.
        List<News> list = gson.fromJson("[{\"title\":\"a\",\"date\":\"2024-03-05\"},{\"title\":\"b\",\"date\":\"05/03/2024\"}]",
                new TypeToken<List<News>>() { }.getType());
        // The bad date becomes null while its object and title are kept, so one bad value does not
        // drop the whole list.
        assertEquals(2, list.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), list.get(0).getDate());
        assertEquals("b", list.get(1).getTitle());
        assertNull(list.get(1).getDate());
    }

    @Test
    public void chatHistoryKeepsSavedChatsOldestFirst() {
        assertTrue(lk.bhasha.sdk.util.AppHandler.readChatHistory(context).isEmpty());
        // Two chats with rising timestamps are saved and read back in the order they were saved.
        lk.bhasha.sdk.util.AppHandler.saveChat(context, new SupportChat(SupportActivity.APP_USER, "Hello", 1000L));
        lk.bhasha.sdk.util.AppHandler.saveChat(context, new SupportChat(SupportActivity.SUPPORT_USER, "Hi there", 2000L));
        List<SupportChat> chats = lk.bhasha.sdk.util.AppHandler.readChatHistory(context);
        assertEquals(2, chats.size());
        assertEquals("Hello", chats.get(0).getMessage());
        assertEquals(SupportActivity.APP_USER, chats.get(0).getUser());
        assertEquals(2000L, chats.get(1).getTimeStamp());
        assertEquals(SupportActivity.SUPPORT_USER, chats.get(1).getUser());
    }

    @Test
    public void downloadDataGivesNullOnFailure() {
        // A path the server does not know gives null, and so does the same request once the
        // network is off.
        assertNull(DownloadData.downloadData("https://www.house.example/api/no_such_list", search(null)));
        goOffline();
        assertNull(DownloadData.downloadData(NEWS_URL, search(null)));
    }

    @Test
    public void downloadDataPostsASinhalaSearchThatTheServerFilters() {
        // The same form is posted without and then with a value, and the server filters on that
        // value.
        JsonArray all = JsonParser.parseString(DownloadData.downloadData(NEWS_URL, search(null))).getAsJsonObject().getAsJsonArray("News");
        JsonArray found = JsonParser.parseString(DownloadData.downloadData(NEWS_URL, search("අයවැය"))).getAsJsonObject().getAsJsonArray("News");
        // More than one entry without the value shows that the search really narrowed the list.
        assertTrue(all.size() > 1);
        assertEquals(1, found.size());
        assertEquals("අයවැය විවාදය අවසන් වේ", found.get(0).getAsJsonObject().get("title").getAsString());
    }

    /** The form that the news screen posts for its first page, with a search value when given. */
    private static List<NameValuePair> search(String value) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lang", "sin"));
        pairs.add(new BasicNameValuePair("page", "1"));
        pairs.add(new BasicNameValuePair("length", "20"));
        pairs.add(new BasicNameValuePair("news_category", "6"));
        // The value field is added only when given, so search(null) posts just the four page
        // fields.
        if (value != null) {
            pairs.add(new BasicNameValuePair("value", value));
        }
        return pairs;
    }

    @Test
    public void linkTakesALoneTagsSrcAndTheTitle() {
        Link image = new Link();
        // A lone img tag yields its src.
        image.setLink("<img src=\"https://www.house.example/a.png\">");
        assertEquals("https://www.house.example/a.png", image.getUrl());

        Link link = new Link();
        // An anchor with single-quoted attributes yields its href as the URL and its title
        // attribute as the title.
        link.setLink("<a href='https://www.house.example/' title='Home page'>Home</a>");
        assertEquals("https://www.house.example/", link.getUrl());
        assertEquals("Home page", link.getTitle());
    }
}
