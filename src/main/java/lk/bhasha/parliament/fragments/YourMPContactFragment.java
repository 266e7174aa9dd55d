/*
 * Builds a form for composing a message to a chosen MP and posting it to a remote service. On view
 * creation it binds the views and sets labels for the selected language. It restores the user's
 * saved name, email and phone, and offers device account names as From suggestions. The member
 * spinner is filled from a cached list, then refreshed in the background by GetMemberList. The
 * send menu item validates the form; when it passes, the contact details are saved and
 * SendMessageToMP posts the form, then either clears it or offers a retry. Both tasks share the
 * fragment's views, the language index and the data list.
 */
package lk.bhasha.parliament.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.MemberListSpinnerAdapter;
import lk.bhasha.parliament.model.ListOfMember;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validation results are kept in protected flags that hasInvalidInputs sets and showDialogMessage
 * reads, so the message shown depends on calling them in that order.
 */
public class YourMPContactFragment extends Fragment {

    protected static final String SECRETARIAT_CONTACT_TYPE = "e";
    /**
     * Sent as contact_type with every message that SendMessageToMP posts.
     */
    protected static final String MEMBER_CONTACT_TYPE = "m";
    /**
     * Argument key whose value becomes type; showDialogMessage uses the contact, department and
     * section messages only when type is 0.
     */
    protected static final String POSITION = "position";
    private static final String MEMBER_ID = "member_id";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE);


    /**
     * Each label array holds three entries in the same language order and is read at index, so
     * index must be 0, 1 or 2.
     */
    protected final String[] NAME_LABELS = {"නම", "Name", "பெயர்"};
    protected final String[] PHONE_NO_LABELS = {"දුරකථන අංකය", "Phone no", "தொலைபேசி"};
    protected final String[] FROM_LABELS = {"වෙතින්", "From", "அனுப்புநர்"};
    protected final String[] TO_LABELS = {"වෙත", "To", "கிடைக்கப் பெறுகிறவர்"};
    protected final String[] SUBJECT_HINTS = {"(මාතෘකාව)", "(Subject)", "(விடயம்)"};
    protected final String[] BODY_HINTS = {"(පණිවිඩය)", "(Message)", "(செய்தி)"};
    protected final String[] OPTIONAL_HINTS = {"(\u0d85\u0dad\u0dca\u200d\u0dba\u0dc0\u0dc1\u0dca\u200d\u0dba \u0db1\u0dd0\u0dad)", "(Optional)", "(விருப்பு)"};
    protected final String[] EMAIL_HINT = {"(ඔබේ ඊමේල් ලිපිනය)", "(Enter your email)", "(உங்கள் மின்னஞ்சல்)"};
    /**
     * Text for the placeholder entry that parseJsonString puts at spinner position 0.
     */
    protected String[] SELECT = {"තෝරන්න", "Select", "தெரிவு செய்யவும்"};
    protected SettRenderingEngine renderingEngine;
    protected Context context;
    protected EditTextPlus etName, etPhone,
            etSubject, etMessage;
    protected AutoCompleteTextView etFrom;
    protected Spinner memberList;
    protected ProgressBar progressSmall, progressBig;
    /**
     * Reset at the start of every hasInvalidInputs call, so only the latest attempt decides the
     * dialog text.
     */
    protected boolean
            isFromFieldEmpty, isSubjectFieldEmpty,
            isMsgFieldEmpty, isFromEmailInvalid, isPhoneInvalid,
            isToFieldEmpty;
    /**
     * Read by showDialogMessage only when type is 0.
     */
    protected boolean isInvalidContact, isInvalidDepartment,
            isInvalidSection;
    /**
     * index comes from the selected language constant; type comes from the POSITION argument.
     */
    protected int index, type;
    protected TextViewPlus tvName, tvPhone, tvFrom, tvTo;
    protected View view;
    /**
     * -1 means no member should be preselected; setAdapter checks for it.
     */
    private int memberId;
    /**
     * Set only by a successful GetMemberList parse and holds the placeholder at 0. While it is
     * null, a list read from the cache alone never preselects a member.
     */
    private ArrayList<ListOfMember> data;

    /**
     * Stores the position and member id as fragment arguments, which Android restores when it
     * recreates the fragment.
     */
    public static YourMPContactFragment getInstance(int position, int memberId) {
        YourMPContactFragment enquiriesFragment = new YourMPContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putInt(MEMBER_ID, memberId);
        enquiriesFragment.setArguments(bundle);
        return enquiriesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey(POSITION)) {
                type = bundle.getInt(POSITION);
            }
            if (bundle.containsKey(MEMBER_ID)) {
                memberId = bundle.getInt(MEMBER_ID);
            } else {
                // Marks that no member was requested, so setAdapter skips preselection.
                memberId = -1;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.component_secretariat_contact_fragment, container, false);
        context = view.getContext();
        renderingEngine = new SettRenderingEngine(context);
        view = inflater.inflate(R.layout.component_secretariat_contact_fragment, container, false);
        setHasOptionsMenu(true);
        // Must run before the next calls, because they use the views and renderingEngine that it
        // assigns.
        initialize();
        setLabelsForViewsByLanguage();
        getUserDataFromSharedPreference();
        setUserEmailList();
        // The cached list lets the spinner show members before the network reply arrives. It is
        // null when nothing has been cached, and setAdapter ignores null.
        ArrayList<ListOfMember> members = (ArrayList<ListOfMember>)
                AppHandler.readFromFile(context, "general_members");
        setAdapter(members);
        if (AppHandler.hasInternetConnection(context)) {
            String title, msg, positive, negative;
            DialogInterface.OnClickListener listener;
            if (AppHandler.hasInternetConnection(context)) {
                // Replaces the cached list and rewrites the cache when the reply arrives.
                new GetMemberList().execute();
            } else {
                title = "No Internet";
                msg = "Please enable internet access.";
                positive = "Ok";
                negative = null;
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                showDialog(title, msg, positive, negative, listener);
            }
        }
        return view;
    }

    /*Initialize the UI views*/
    protected void initialize() {
        // Views are looked up on the inflated view field, so that field must already be set.
        renderingEngine = new SettRenderingEngine(view.getContext());
        memberList = (Spinner) view.findViewById(R.id.spinner_member_list);
        progressSmall = (ProgressBar) view.findViewById(R.id.progressMemberLsit);
        progressBig = (ProgressBar) view.findViewById(R.id.progressBar);
        etName = (EditTextPlus) view.findViewById(R.id.edt_name);
        etPhone = (EditTextPlus) view.findViewById(R.id.edt_phone);
        etFrom = (AutoCompleteTextView)
                view.findViewById(R.id.edt_from_email);
        etSubject = (EditTextPlus) view.findViewById(R.id.edt_subject);
        etMessage = (EditTextPlus) view.findViewById(R.id.edt_message);
        tvName = (TextViewPlus) view.findViewById(R.id.tvPlusName);
        tvPhone = (TextViewPlus) view.findViewById(R.id.tvPlusPhone);
        tvFrom = (TextViewPlus) view.findViewById(R.id.tvPlusFrom);
        tvTo = (TextViewPlus) view.findViewById(R.id.tvPlusTo);
        // etFrom is a plain AutoCompleteTextView, so its typeface comes from AppHandler rather
        // than from an EditTextPlus.
        etFrom.setTypeface(AppHandler.getTypeFace(context));
    }

    /*Show list of user email address*/
    protected void setUserEmailList() {
        // The HashSet drops duplicate account names that match; the suggestion order is whatever
        // the set yields.
        Account[] accounts = AccountManager.get(context).getAccounts();
        Set<String> emailSet = new HashSet<String>();
        for (Account account : accounts) {
            if (EMAIL_PATTERN.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        etFrom.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line,
                new ArrayList<String>(emailSet)));
    }

    protected void setLabelsForViewsByLanguage() {
        // The same index also picks the placeholder text in GetMemberList.parseJsonString.
        index = AppHandler.getSelelctedLanguageConstant(view.getContext());
        tvName.setText(renderingEngine.getSettString(NAME_LABELS[index]));
        tvPhone.setText(renderingEngine.getSettString(PHONE_NO_LABELS[index]));
        tvFrom.setText(renderingEngine.getSettString(FROM_LABELS[index]));
        tvTo.setText(renderingEngine.getSettString(TO_LABELS[index]));
        // Name and phone are optional, so both get the same optional hint.
        etName.getTextView().setHint(renderingEngine.getSettString(OPTIONAL_HINTS[index]));
        etPhone.getTextView().setHint(renderingEngine.getSettString(OPTIONAL_HINTS[index]));
        etFrom.setHint(renderingEngine.getSettString(EMAIL_HINT[index]));
        etSubject.getTextView().setHint(renderingEngine.getSettString(SUBJECT_HINTS[index]));
        etMessage.getTextView().setHint(renderingEngine.getSettString(BODY_HINTS[index]));
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. The same listener serves
     * both buttons and must check which button was pressed.
     */
    protected void showDialog(String title, String msg, String positiveBtnLabel,
                              String negativeBtnLabel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtnLabel, listener);
        if (negativeBtnLabel != null)
            builder.setNegativeButton(negativeBtnLabel, listener);
        builder.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the send item from contact_menu visible whenever the menu is prepared.
        menu.findItem(R.id.action_send_email).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contact_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isSelected;
        switch (id) {
            case R.id.action_send_email:
                // Returning true marks the item as handled, so it is not passed further.
                sendEmailToMP();
                isSelected = true;
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isSelected;
    }

    /*Send the message to the MP if validations are success, otherwise show the alert dialog*/
    private void sendEmailToMP() {
        // Details are saved before the task starts, so they persist even if sending fails.
        if (hasInvalidInputs()) {
            showDialogMessage();
        } else {
            saveUserDataInSharedPreference();
            new SendMessageToMP().execute();
        }
    }

    /*Return TRUE if there is any invalid input.*/
    protected boolean hasInvalidInputs() {
        // Without this reset a flag set on an earlier failed attempt would still block sending.
        isFromFieldEmpty = false;
        isSubjectFieldEmpty = false;
        isMsgFieldEmpty = false;
        isFromEmailInvalid = false;
        isPhoneInvalid = false;
        isToFieldEmpty = false;
        // An empty From sets only the empty flag. Otherwise find() accepts text that contains an
        // address anywhere in it.
        if (etFrom.getText().toString() == null ||
                etFrom.getText().toString().equals("")) {
            isFromFieldEmpty = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(
                etFrom.getText().toString()).find()) {
            isFromEmailInvalid = true;
        }
        // Phone is optional, but when given it must be exactly ten digits. "0771234567" passes;
        // "077123456" fails on length; "07712345a7" fails the digit pattern.
        if (etPhone.getText().toString() != null &&
                !etPhone.getText().toString().equals("")) {
            if (etPhone.getText().toString().length() == 10) {
                Pattern regex = Pattern.compile("^[0-9]+$");
                Matcher matcher = regex.matcher(etPhone.getText().toString());
                isPhoneInvalid = !matcher.find();
            } else {
                isPhoneInvalid = true;
            }
        }
        if (etSubject.getText().toString() == null ||
                etSubject.getText().toString().equals("")) {
            isSubjectFieldEmpty = true;
        }
        if (etMessage.getText().toString() == null ||
                etMessage.getText().toString().equals("")) {
            isMsgFieldEmpty = true;
        }
        // A spinner with no list yet has no position (-1), which counts as no member chosen.
        if (memberList.getSelectedItemPosition() <= 0) {
            isToFieldEmpty = true;
        }

        // True if any one flag is set; showDialogMessage then reports just one of them.
        return (isFromFieldEmpty || isSubjectFieldEmpty || isMsgFieldEmpty
                || isFromEmailInvalid || isPhoneInvalid || isToFieldEmpty);
    }

    /*Show dialog with message depending on validation*/
    protected void showDialogMessage() {
        // Only the first matching case is reported. For example, an empty subject together with a
        // bad phone shows only "Fill required fields".
        String title = "Invalid Input";
        String msg = "";
        if (isFromFieldEmpty || isSubjectFieldEmpty || isMsgFieldEmpty) {
            msg = "Fill required fields";

        } else if (isFromEmailInvalid) {
            msg = "Incorrect email address";
        } else if (isPhoneInvalid) {
            msg = "Invalid phone number";
        } else if (isToFieldEmpty && type != 0) {
            msg = "Select a MP";
        } else if (type == 0) {
            if (isInvalidContact) {
                msg = "Please select a contact.";
            } else if (isInvalidDepartment) {
                msg = "Please select a department.";
            } else if (isInvalidSection) {
                msg = "Please select a section.";
            }
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        showDialog(title, msg, "Ok", null, listener);
    }

    /*Save user name, email and phone number for future use*/
    protected void saveUserDataInSharedPreference() {
        // Email is always written. Phone and name are written only when non-empty, so clearing
        // those fields keeps the values saved earlier. apply() writes asynchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Parliamnet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userEmail", etFrom.getText().toString().trim());
        if (!etPhone.getText().toString().equals("")) {
            editor.putString("userPhone", etPhone.getText().toString().trim());
        }
        if (!etName.getText().toString().equals("")) {
            editor.putString("userName", etName.getText().toString().trim());
        }
        editor.apply();
    }

    /*Retrieve user name, email and phone number if it is available*/
    protected void getUserDataFromSharedPreference() {
        // Each field falls back to "" when nothing has been saved yet.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Parliamnet", Context.MODE_PRIVATE);
        etName.setText(sharedPreferences.getString("userName", ""));
        etFrom.setText(sharedPreferences.getString("userEmail", ""));
        etPhone.setText(sharedPreferences.getString("userPhone", ""));
    }

    /*Set members list to the spinner*/
    private void setAdapter(ArrayList<ListOfMember> listOfMembers) {
        // A null list leaves the spinner's current adapter in place.
        if (listOfMembers != null) {
            MemberListSpinnerAdapter adapter =
                    new MemberListSpinnerAdapter
                            (context, R.id.spinner_member_list, listOfMembers);
            memberList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Preselection needs both a parsed list in data and a requested member id.
            if (data != null && memberId != -1) {
                memberList.setSelection(getItemPositionForMemberId(), true);
            }
        }
    }

    /**
     * Linear search over data. It returns 0, the placeholder, when no entry matches. With data
     * [placeholder, id 12, id 7] and memberId 7, it returns 2.
     */
    private int getItemPositionForMemberId() {
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            ListOfMember memberItem = data.get(i);
            if (memberItem.getMember_id() == memberId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /*Clear the input views*/
    protected void clearInputData() {
        etName.setText("");
        etPhone.setText("");
        etFrom.setText("");
        // Position 0 is the placeholder, which the next validation treats as no member chosen.
        memberList.setSelection(0, true);
        etSubject.setText("");
        etMessage.setText("");
    }

    /*Async task class to send message to the selected MP*/
    private class SendMessageToMP extends AsyncTask<Void, Void, Void> {
        private boolean success;
        private String name, phone, fromEmail, subject, message;
        private int memberId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The large progress bar stays visible until onPostExecute hides it.
            progressBig.setVisibility(View.VISIBLE);
            name = etName.getText().toString().trim();
            phone = etPhone.getText().toString().trim();
            fromEmail = etFrom.getText().toString().trim();
            subject = etSubject.getText().toString().trim();
            message = etMessage.getText().toString().trim();
            // Runs on the UI thread so the values are read before the background work starts. The
            // selected item is the member; validation has already rejected the placeholder at
            // position 0. This memberId shadows the fragment field of the same name.
            memberId = ((ListOfMember) memberList.getSelectedItem()).getMember_id();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The language is sent so the service can work in the user's language.
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/contact_member";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("member_id", String.valueOf(memberId)));
            nameValuePairs.add(new BasicNameValuePair("guest_name", name));
            nameValuePairs.add(new BasicNameValuePair("guest_email", fromEmail));
            nameValuePairs.add(new BasicNameValuePair("guest_contact", phone));
            nameValuePairs.add(new BasicNameValuePair("subject", subject));
            nameValuePairs.add(new BasicNameValuePair("message", message));
            // guest_ip is always sent empty, and emp_intranet_id repeats the member id.
            nameValuePairs.add(new BasicNameValuePair("guest_ip", ""));
            nameValuePairs.add(new BasicNameValuePair("contact_type", MEMBER_CONTACT_TYPE));
            nameValuePairs.add(new BasicNameValuePair("emp_intranet_id", String.valueOf(memberId)));
            // Network call that blocks, which is why it runs here on the background thread.
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);
            if (serverResponse != null) {
                parseJsonString(serverResponse);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBig.setVisibility(View.GONE);
            // The form is cleared only on success, so a failed send keeps the user's text for a
            // retry.
            if (success) {
                Toast.makeText(view.getContext(), "Message sent successfully.", Toast.LENGTH_SHORT).show();
                clearInputData();
            } else {
                showFailureMessage();
            }
        }

        /**
         * Only the exact reply text sets success. A missing reply key throws a JSONException,
         * which is caught and leaves success false.
         */
        private void parseJsonString(String serverResponse) {
            try {
                JSONObject jsonObject = new JSONObject(serverResponse);
                String reply =
                        jsonObject.getString("reply");
                if (reply.equals("Message Sent Successfully")) {
                    success = true;
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*Show message dialog when sending fails*/
        private void showFailureMessage() {
            String title = "Failed Sending Message";
            String msg = "Please try again to send the message to MP.";

            DialogInterface.OnClickListener onClickListener
                    = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // An AsyncTask instance runs only once, so a retry needs a new task; its
                        // onPreExecute reads the form again.
                        new SendMessageToMP().execute();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                }
            };
            showDialog(title, msg, "Retry", "Cancel", onClickListener);
        }
    }

    /**
     * Fetches the member list in the current language and hands it to setAdapter and the file
     * cache.
     */
    private class GetMemberList extends AsyncTask<Void, Void, ArrayList<ListOfMember>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown until onPostExecute hides it, whether or not a list arrived.
            progressSmall.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ListOfMember> doInBackground(Void... params) {
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/member_lists_dropdown";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            // A null response, or one that is not the member list, leaves the list null.
            // onPostExecute still writes the cache and calls setAdapter, which both ignore null.
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);
            if (serverResponse != null) {
                try {
                    // Gson and JsonParser report malformed or unexpected JSON as runtime
                    // exceptions, so catching them turns a bad reply into a null list.
                    return parseJsonString(serverResponse);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ListOfMember> listOfMembers) {
            super.onPostExecute(listOfMembers);
            AppHandler.writeOnFile(context, "general_members", listOfMembers);
            setAdapter(listOfMembers);
            progressSmall.setVisibility(View.GONE);
        }

        /**
         * Expects a JSON object whose members field is an array of member objects.
         */
        private ArrayList<ListOfMember> parseJsonString(String serverResponse) {
            JsonParser parser = new JsonParser();
            JsonArray jsonArray =
                    parser.parse(serverResponse).getAsJsonObject()
                            .get("members")
                            .getAsJsonArray();
            Type listType = new TypeToken<List<ListOfMember>>() {
            }.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Also assigns the fragment's data field, which getItemPositionForMemberId reads later
            // on the UI thread.
            data = gson.fromJson
                    (jsonArray, listType);
            // Each member name is passed through renderingEngine before display, just like the
            // labels.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setMember_name(
                        renderingEngine.getSettString(
                                data.get(i).getMember_name()));
            }
            // Placeholder with id -1 at position 0. Validation treats it as no member chosen, and
            // clearInputData returns the spinner to it.
            ListOfMember temp = new ListOfMember();
            temp.setMember_name(renderingEngine.getSettString(SELECT[index]));
            temp.setMember_id(-1);
            data.add(0, temp);
            return data;
        }
    }

}
