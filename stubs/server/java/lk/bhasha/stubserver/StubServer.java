// Replacement of the app's server (stand-in, not the real service), for running and testing the app here.
package lk.bhasha.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Serves every endpoint the app calls, computed from the request and from stub-data.json (beside
 * this class: on the classpath as /stub-data.json, or at stubs/server/data/stub-data.json), and the
 * files under data/files. It keeps the support messages, notification clicks and contact messages
 * it receives (the static accessors).
 */
public class StubServer implements HttpHandler {

    private static final String DATA_DIR = "stubs/server/data/";
    private static final String[] LANGS = {"sin", "eng", "tam"};
    private static final String SENT = "Message Sent Successfully";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^[0-9]{10}$");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<Map<String, String>> SUPPORT_MESSAGES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<Map<String, String>> SUPPORT_CLICKS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<Map<String, String>> CONTACT_MESSAGES = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final String dataText;

    private StubServer(int port) throws IOException {
        dataText = new String(read("stub-data.json"), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base to give the app's setting, e.g. http://127.0.0.1:8080. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Support messages received (form fields app, did, iid, feedback, push_id), oldest first. */
    public static List<Map<String, String>> supportMessages() {
        return copy(SUPPORT_MESSAGES);
    }

    /** Notification-click reports received (form fields app, did, push_id), oldest first. */
    public static List<Map<String, String>> supportClicks() {
        return copy(SUPPORT_CLICKS);
    }

    /** Accepted contact_member / contact_parliament forms, with "path" added, oldest first. */
    public static List<Map<String, String>> contactMessages() {
        return copy(CONTACT_MESSAGES);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + stub.base() + " (run the app with -Dparliament.server=" + stub.base() + ")");
    }

    // ---------------------------------------------------------------- request handling

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Map<String, String> p = params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonObject data = data("http://" + (host != null ? host : "127.0.0.1:" + port()));
            String lang = p.get("lang");
            if (lang == null || !(lang.equals("sin") || lang.equals("eng") || lang.equals("tam"))) {
                lang = "eng";
            }
            String reply = route(path, p, data, lang);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/statistics_")) {
                send(ex, 200, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String route(String path, Map<String, String> p, JsonObject data, String lang) {
        switch (path) {
            case "/api/news":
                return news(p, data, lang);
            case "/api/news_category_list":
                return list("NewsCategories", paged(items(data, "news_categories"), p), lang);
            case "/api/slideshow":
                return list("Slider_News", paged(sortDesc(items(data, "slideshow"), "date"), p), lang);
            case "/api/acts":
                return list("Acts", paged(items(data, "acts"), p), lang);
            case "/api/bills":
                return bills(p, data, lang);
            case "/api/qanda":
                return p.containsKey("question_id") ? answer(p, data, lang) : questions(p, data, lang);
            case "/api/searchqna":
                return searchQuestions(p, data, lang);
            case "/api/calender":
                return list("CalenderEvents", paged(sortAsc(items(data, "events"), "event_start_time"), p), lang);
            case "/api/publications":
                return publications(p, data, lang);
            case "/api/pub_category_list":
                return list("publications_categories", paged(items(data, "publication_categories"), p), lang);
            case "/api/ondemand":
                return onDemand(p, data, lang);
            case "/api/live":
                List<JsonObject> live = new ArrayList<>();
                live.add(data.getAsJsonObject("live"));
                return list("data", live, lang);
            case "/api/member_list":
                return memberList(p, data, lang);
            case "/api/member_profile":
                return memberProfile(p, data, lang);
            case "/api/member_lists_dropdown":
                return membersDropdown(data, lang);
            case "/api/district_list":
                return list("Districts", items(data, "districts"), lang);
            case "/api/legislatures_list":
                return list("legislatures", items(data, "legislatures"), lang);
            case "/api/committee_types":
                return list("committeetypes", items(data, "committee_types"), lang);
            case "/api/session_list":
                return list("sessions", filterInt(items(data, "sessions"), "_legislature", p.get("legislature_id")), lang);
            case "/api/committees":
                return list("committees", filterInt(filterInt(items(data, "committees"), "_legislature", p.get("legislature_id")),
                        "_type", p.get("committee_id")), lang);
            case "/api/contact_list":
                return list("Contacts", items(data, "contacts"), lang);
            case "/api/department_list":
                return list("Departments", items(data, "departments"), lang);
            case "/api/section_list":
                return list("Sections", filterString(items(data, "sections"), "_department", p.get("department_id")), lang);
            case "/api/contact_member":
                return contactMember(p, data);
            case "/api/contact_parliament":
                return contactParliament(p, data);
            case "/api/statistics_member_stats":
                return memberStats(data, lang);
            case "/api/statistics_parliament_stats":
                return parliamentStats(data, lang);
            case "/api/support/message":
                SUPPORT_MESSAGES.add(p);
                return "{\"status\":\"ok\"}";
            case "/api/support/click":
                SUPPORT_CLICKS.add(p);
                return "{\"status\":\"ok\"}";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- lists

    private String news(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "news"), "_category", p.get("news_category"));
        String value = p.get("value");
        if (value != null && !value.isEmpty()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : result) {
                if (contains(text(item, "title", lang), value) || contains(text(item, "desc", lang), value)) {
                    found.add(item);
                }
            }
            result = found;
        }
        return list("News", paged(sortDesc(result, "date"), p), lang);
    }

    private String bills(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "bills"), "_bill_type", p.get("bill_type"));
        result = filterInt(result, "_legislature", p.get("legislature"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bill : result) {
            String year = p.get("year");
            if ((year == null || year.isEmpty() || text(bill, "firstreading_date", lang).startsWith(year))
                    && contains(text(bill, "bill_title", lang), p.get("name"))) {
                found.add(bill);
            }
        }
        return list("Bills", paged(sortDesc(found, "firstreading_date"), p), lang);
    }

    private String questions(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterString(items(data, "questions"), "type", p.get("type"));
        return questionList(paged(sortDesc(result, "orderbook_date"), p), data, lang);
    }

    private String searchQuestions(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "questions"), "_asked", p.get("asked"));
        result = filterInt(result, "_respondent", p.get("respondent"));
        result = filterInt(result, "_legislature", p.get("legisid"));
        String qtype = p.get("qtype") == null ? "0" : p.get("qtype");
        String from = p.get("from") == null ? "" : p.get("from").replace('/', '-');
        String to = p.get("to") == null ? "" : p.get("to").replace('/', '-');
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : result) {
            String questionText = text(q, "question_title", lang) + " " + text(q, "question", lang);
            String answerText = text(q, "_answer", lang);
            String keywords = p.get("keywords");
            boolean keywordMatch = qtype.equals("1") ? contains(questionText, keywords)
                    : qtype.equals("2") ? contains(answerText, keywords)
                    : contains(questionText + " " + answerText, keywords);
            String date = text(q, "orderbook_date", lang);
            if (keywordMatch && contains(text(q, "ministry", lang), p.get("ministry"))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                found.add(q);
            }
        }
        return questionList(paged(sortDesc(found, "orderbook_date"), p), data, lang);
    }

    private String questionList(List<JsonObject> questions, JsonObject data, String lang) {
        JsonArray array = new JsonArray();
        for (JsonObject q : questions) {
            JsonObject out = new JsonObject();
            out.add("q_no", q.get("q_no"));
            out.add("orderbook_date", q.get("orderbook_date"));
            out.addProperty("asked_by", memberName(data, q.get("_asked").getAsInt(), lang));
            out.add("type", q.get("type"));
            array.add(out);
        }
        return root("Questions", array);
    }

    private String answer(Map<String, String> p, JsonObject data, String lang) {
        JsonArray array = new JsonArray();
        for (JsonObject q : filterInt(items(data, "questions"), "q_no", p.get("question_id"))) {
            JsonObject out = new JsonObject();
            out.add("q_no", q.get("q_no"));
            out.addProperty("question_title", text(q, "question_title", lang));
            out.addProperty("question", text(q, "question", lang) + text(q, "_answer", lang));
            out.add("question_received_date", q.get("question_received_date"));
            if (q.has("answer_received_date")) {
                out.add("answer_received_date", q.get("answer_received_date"));
            }
            out.addProperty("asked_by", memberName(data, q.get("_asked").getAsInt(), lang));
            out.addProperty("ministry", text(q, "ministry", lang));
            array.add(out);
        }
        return root("Answer", array);
    }

    private String publications(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "publications"), "_type", p.get("publication_type"));
        result = filterString(result, "_date", p.get("date"));
        result = filterInt(result, "_committeetype", p.get("committeetype"));
        result = filterInt(result, "_committee", p.get("committeeid"));
        result = filterInt(result, "_legislature", p.get("legislatureid"));
        result = filterInt(result, "_session", p.get("sessionid"));
        return list("Publications", paged(sortDesc(result, "_date"), p), lang);
    }

    private String onDemand(Map<String, String> p, JsonObject data, String lang) {
        String date = p.get("date");
        if (date == null || date.isEmpty()) {
            return list("VODdays", paged(sortDesc(items(data, "vod_days"), "_date"), p), lang);
        }
        String type = "audio".equals(p.get("ondemand_type")) ? "audio" : "video";
        List<JsonObject> clips = new ArrayList<>();
        JsonObject day = data.getAsJsonObject("vod_clips").getAsJsonObject(date);
        if (day != null && day.has(type)) {
            for (JsonElement element : day.getAsJsonArray(type)) {
                JsonObject clip = element.getAsJsonObject().deepCopy();
                clip.addProperty("date", date);
                clips.add(clip);
            }
        }
        return list("data", paged(clips, p), lang);
    }

    private String memberList(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "members"), "_present", p.get("member_type") == null ? "1" : p.get("member_type"));
        // the app sends -1 when its district or legislature list has not loaded: no filter then
        int district = toInt(p.get("district"));
        result = filterInt(result, "_district", district > 0 ? String.valueOf(district) : null);
        int legislature = toInt(p.get("legislatures"));
        JsonArray array = new JsonArray();
        for (JsonObject m : result) {
            if (!contains(text(m, "member_name", lang), p.get("name"))
                    || (legislature > 0 && !m.getAsJsonArray("_legislatures").contains(new JsonPrimitive(legislature)))) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("member_id", m.get("member_id"));
            out.addProperty("member_name", text(m, "member_name", lang));
            out.addProperty("member_party", partyName(data, m, lang));
            out.addProperty("member_district", districtName(data, m, lang));
            out.add("member_profile_pic", m.get("image"));
            array.add(out);
        }
        return root("ListOfMembers", paged(array, p));
    }

    private String memberProfile(Map<String, String> p, JsonObject data, String lang) {
        List<JsonObject> result = filterInt(items(data, "members"), "member_id", p.get("member_id"));
        result = filterInt(result, "_present", p.get("member_type"));
        JsonArray array = new JsonArray();
        for (JsonObject m : result) {
            JsonObject out = localize(m, lang).getAsJsonObject();
            out.remove("member_id");
            out.addProperty("member_party", partyName(data, m, lang));
            out.addProperty("electrol_district", districtName(data, m, lang));
            array.add(out);
        }
        return root("MemberProfile", array);
    }

    private String membersDropdown(JsonObject data, String lang) {
        JsonArray array = new JsonArray();
        for (JsonObject m : items(data, "members")) {
            JsonObject out = new JsonObject();
            out.add("member_id", m.get("member_id"));
            out.addProperty("member_name", text(m, "member_name", lang));
            array.add(out);
        }
        return root("members", array);
    }

    // ---------------------------------------------------------------- forms

    private String contactMember(Map<String, String> p, JsonObject data) {
        String missing = checkGuest(p);
        if (missing == null && filterInt(items(data, "members"), "member_id", p.get("member_id")).isEmpty()) {
            missing = "member_id";
        }
        return keep("/api/contact_member", p, missing);
    }

    private String contactParliament(Map<String, String> p, JsonObject data) {
        String missing = checkGuest(p);
        if (missing == null) {
            List<JsonObject> contact = filterString(items(data, "contacts"), "id", nonEmpty(p.get("contact_id")));
            if (contact.isEmpty()) {
                missing = "contact_id";
            } else if (contact.get(0).has("_departments")) {
                String department = nonEmpty(p.get("department_id"));
                List<JsonObject> sections = filterString(items(data, "sections"), "_department", department);
                if (filterString(items(data, "departments"), "id", department).isEmpty()) {
                    missing = "department_id";
                } else if (!sections.isEmpty() && filterString(sections, "id", nonEmpty(p.get("section_id"))).isEmpty()) {
                    missing = "section_id";
                }
            }
        }
        return keep("/api/contact_parliament", p, missing);
    }

    /** The checks of the app's form: e-mail required and valid, phone optional (10 digits), subject and message required. */
    private static String checkGuest(Map<String, String> p) {
        String email = p.get("guest_email");
        String phone = p.get("guest_contact");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return "guest_email";
        }
        if (phone != null && !phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            return "guest_contact";
        }
        if (p.get("subject") == null || p.get("subject").trim().isEmpty()) {
            return "subject";
        }
        if (p.get("message") == null || p.get("message").trim().isEmpty()) {
            return "message";
        }
        return null;
    }

    private static String keep(String path, Map<String, String> p, String missing) {
        JsonObject reply = new JsonObject();
        if (missing == null) {
            Map<String, String> message = new LinkedHashMap<>(p);
            message.put("path", path);
            CONTACT_MESSAGES.add(message);
            reply.addProperty("reply", SENT);
        } else {
            reply.addProperty("reply", "Missing or invalid field: " + missing);
        }
        return GSON.toJson(reply);
    }

    // ---------------------------------------------------------------- statistics pages

    private String memberStats(JsonObject data, String lang) {
        JsonObject labels = data.getAsJsonObject("labels");
        Map<String, Integer> perParty = new LinkedHashMap<>();
        for (JsonObject party : items(data, "parties")) {
            perParty.put(text(party, "name", lang), 0);
        }
        int total = 0;
        for (JsonObject m : filterInt(items(data, "members"), "_present", "1")) {
            String party = partyName(data, m, lang);
            perParty.put(party, perParty.get(party) + 1);
            total++;
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, Integer> entry : perParty.entrySet()) {
            rows.append(row(entry.getKey(), String.valueOf(entry.getValue())));
        }
        rows.append(row(text(labels, "total", lang), String.valueOf(total)));
        return page(text(labels, "member_stats", lang), text(labels, "party", lang), text(labels, "members", lang), rows);
    }

    private String parliamentStats(JsonObject data, String lang) {
        JsonObject labels = data.getAsJsonObject("labels");
        Map<String, List<String>> sittingDays = new TreeMap<>();
        for (JsonObject event : filterInt(items(data, "events"), "event_category_id", "4")) {
            String day = text(event, "event_start_time", lang).substring(0, 10);
            List<String> days = sittingDays.get(day.substring(0, 7));
            if (days == null) {
                days = new ArrayList<>();
                sittingDays.put(day.substring(0, 7), days);
            }
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : sittingDays.entrySet()) {
            rows.append(row(entry.getKey(), String.valueOf(entry.getValue().size())));
        }
        rows.append(row(text(labels, "recorded", lang), String.valueOf(items(data, "vod_days").size())));
        rows.append(row(text(labels, "acts", lang), String.valueOf(items(data, "acts").size())));
        rows.append(row(text(labels, "bills", lang), String.valueOf(items(data, "bills").size())));
        rows.append(row(text(labels, "answered", lang), String.valueOf(filterString(items(data, "questions"), "type", "1").size())));
        rows.append(row(text(labels, "to_be_answered", lang), String.valueOf(filterString(items(data, "questions"), "type", "2").size())));
        return page(text(labels, "parliament_stats", lang), text(labels, "month", lang), text(labels, "sittings", lang), rows);
    }

    private static String row(String name, String value) {
        return "<tr><td>" + html(name) + "</td><td>" + html(value) + "</td></tr>\n";
    }

    private static String page(String title, String head1, String head2, StringBuilder rows) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>\n<h3>"
                + html(title) + "</h3>\n<table border=\"1\">\n<tr><th>" + html(head1) + "</th><th>" + html(head2) + "</th></tr>\n"
                + rows + "</table>\n</body></html>\n";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- data helpers

    /** The data with its templates filled for today and for the address the request used. */
    private JsonObject data(String base) {
        LocalDate today = LocalDate.now();
        String text = dataText.replace("{base}", base)
                .replace("{Y}", String.valueOf(today.getYear()))
                .replace("{Y-1}", String.valueOf(today.getYear() - 1))
                .replace("{M-1}", today.minusMonths(1).toString().substring(0, 7))
                .replace("{M0}", today.toString().substring(0, 7))
                .replace("{M1}", today.plusMonths(1).toString().substring(0, 7));
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static List<JsonObject> items(JsonObject data, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** Keeps the items whose key equals the number; an absent or empty value keeps all. */
    private static List<JsonObject> filterInt(List<JsonObject> items, String key, String value) {
        if (value == null || value.trim().isEmpty()) {
            return items;
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.has(key) && item.get(key).getAsInt() == toInt(value)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Keeps the items whose key equals the text; an absent value keeps all. */
    private static List<JsonObject> filterString(List<JsonObject> items, String key, String value) {
        if (value == null) {
            return items;
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.has(key) && item.get(key).getAsString().equals(value)) {
                result.add(item);
            }
        }
        return result;
    }

    private static List<JsonObject> sortDesc(List<JsonObject> items, final String key) {
        List<JsonObject> sorted = sortAsc(items, key);
        Collections.reverse(sorted);
        return sorted;
    }

    private static List<JsonObject> sortAsc(List<JsonObject> items, final String key) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get(key).getAsString().compareTo(b.get(key).getAsString());
            }
        });
        return sorted;
    }

    /** page and length are 1-based; page below 1 or no length gives everything. */
    private static List<JsonObject> paged(List<JsonObject> items, Map<String, String> p) {
        int page = p.containsKey("page") ? toInt(p.get("page")) : 1;
        int length = toInt(p.get("length"));
        if (page < 1 || length < 1) {
            return items;
        }
        int from = Math.min((page - 1) * length, items.size());
        return items.subList(from, Math.min(from + length, items.size()));
    }

    private static JsonArray paged(JsonArray array, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : array) {
            items.add(element.getAsJsonObject());
        }
        JsonArray result = new JsonArray();
        for (JsonObject item : paged(items, p)) {
            result.add(item);
        }
        return result;
    }

    private static String list(String rootKey, List<JsonObject> items, String lang) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(localize(item, lang));
        }
        return root(rootKey, array);
    }

    private static String root(String rootKey, JsonArray array) {
        JsonObject root = new JsonObject();
        root.add(rootKey, array);
        return GSON.toJson(root);
    }

    /** Picks the text of the language from {"sin","eng","tam"} objects and drops the server's own "_" keys. */
    private static JsonElement localize(JsonElement element, String lang) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                array.add(localize(e, lang));
            }
            return array;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.size() == LANGS.length && object.has("sin") && object.has("eng") && object.has("tam")) {
            return object.get(lang);
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                result.add(entry.getKey(), localize(entry.getValue(), lang));
            }
        }
        return result;
    }

    private static String text(JsonObject item, String key, String lang) {
        return item.has(key) ? localize(item.get(key), lang).getAsString() : "";
    }

    private static String memberName(JsonObject data, int memberId, String lang) {
        List<JsonObject> member = filterInt(items(data, "members"), "member_id", String.valueOf(memberId));
        return member.isEmpty() ? "" : text(member.get(0), "member_name", lang);
    }

    private static String partyName(JsonObject data, JsonObject member, String lang) {
        return text(filterInt(items(data, "parties"), "id", member.get("_party").getAsString()).get(0), "name", lang);
    }

    private static String districtName(JsonObject data, JsonObject member, String lang) {
        return text(filterInt(items(data, "districts"), "id", member.get("_district").getAsString()).get(0), "district_name", lang);
    }

    private static boolean contains(String text, String part) {
        return part == null || text.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    private static String nonEmpty(String value) {
        return value == null ? "" : value;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Query and form body (application/x-www-form-urlencoded), UTF-8; a body value wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] body = name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".") ? readOrNull("files/" + name) : null;
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".wav") ? "audio/wav" : "text/plain; charset=utf-8";
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(String name) throws IOException {
        byte[] bytes = readOrNull(name);
        if (bytes == null) {
            throw new IOException("Missing stub data: " + name);
        }
        return bytes;
    }

    /** From the classpath (/name), else from stubs/server/data/name under the working directory. */
    private static byte[] readOrNull(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            File file = new File(DATA_DIR + name);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
