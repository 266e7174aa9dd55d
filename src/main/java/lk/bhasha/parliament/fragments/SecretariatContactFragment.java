/*
 * Lets a user pick a secretariat contact, and for one contact also a department and section, then
 * posts a message with their details to the parliament contact API. onCreateView binds the views
 * and, when online, starts GetContacts. Choosing the contact whose id is 5 starts GetDepartments,
 * and choosing a real department starts GetSections; each task fills a spinner and the matching
 * list field. Every list begins with a placeholder at position 0 with id -1, which
 * hasInvalidInputs treats as no choice. The send menu item validates, saves the user's details and
 * runs SendMessageToContact, which reads the form on the UI thread, posts it in the background and
 * shows a toast or a retry dialog.
 */
package lk.bhasha.parliament.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.ContactListSpinnerAdapter;
import lk.bhasha.parliament.adapters.DepartmentListSpinnerAdapter;
import lk.bhasha.parliament.adapters.SectionListSpinnerAdapter;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses the form fields, validation flags, dialogs and progress bars of YourMPContactFragment,
 * and adds the department and section rows.
 */
public class SecretariatContactFragment extends YourMPContactFragment {
    private Spinner departmentList;
    private LinearLayout layoutDepartments;
    private LinearLayout layoutSections;
    private Spinner sectionList;
    private ArrayList<HashMap<String, String>> contacts;
    private ArrayList<HashMap<String, String>> departments;
    private ArrayList<HashMap<String, String>> sections;
    private TextViewPlus tvDepartment;
    private TextViewPlus tvSection;
    /**
     * Both label arrays hold one label per language and are read at the superclass's index, so
     * that index must stay within 0..2.
     */
    private final String[] DEPARTMENT_LABELS = new String[]{"දෙපාර්තමේන්තුව", "Department", "திணைக்களம்"};
    private final String[] SECTION_LABELS = new String[]{"අංශය", "Section", "பிரிவு"};

    /**
     * Stores pos under "position" in the arguments, so onCreate can copy it into the superclass's
     * type field even after the system recreates the fragment.
     */
    public static SecretariatContactFragment getInstance(int pos) {
        SecretariatContactFragment instance = new SecretariatContactFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Without the key, type is left unchanged.
            if (args.containsKey("position")) {
                type = args.getInt("position");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view and context are assigned before initialize, which looks every view up through view.
        view = inflater.inflate(R.layout.component_secretariat_contact_fragment, container, false);
        context = view.getContext();
        setHasOptionsMenu(true);
        // initialize must run before setLabelsForViewsByLanguage, because the label step writes to
        // tvDepartment and tvSection, which initialize binds.
        initialize();
        setLabelsForViewsByLanguage();
        getUserDataFromSharedPreference();
        etFrom.setTypeface(AppHandler.getTypeFace(context));
        setUserEmailList();
        // Only the contact list is fetched here; departments and sections load later from spinner
        // choices. When offline nothing is fetched and the dialog's single button just dismisses
        // it, so the contact spinner stays empty and validation rejects any send.
        if (AppHandler.hasInternetConnection(context)) {
            new GetContacts().execute();
        } else {
            String title = "No Internet";
            String msg = "Please enable internet access.";
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            super.showDialog(title, msg, "Ok", null, listener);
        }
        return view;
    }

    @Override
    protected void initialize() {
        // The superclass binding runs first so the shared form views exist; the lookups below add
        // only the secretariat rows.
        super.initialize();
        departmentList = (Spinner) view.findViewById(R.id.spinner_department_list);
        sectionList = (Spinner) view.findViewById(R.id.spinner_section_list);
        layoutSections = (LinearLayout) view.findViewById(R.id.layout_section);
        layoutDepartments = (LinearLayout) view.findViewById(R.id.layout_department);
        tvDepartment = (TextViewPlus)view.findViewById(R.id.tvDepartment);
        tvSection = (TextViewPlus)view.findViewById(R.id.tvSection);
    }

    @Override
    protected void setLabelsForViewsByLanguage() {
        super.setLabelsForViewsByLanguage();
        tvDepartment.setText(renderingEngine.getSettString(DEPARTMENT_LABELS[index]));
        tvSection.setText(renderingEngine.getSettString(SECTION_LABELS[index]));
    }

    @Override
    protected boolean hasInvalidInputs() {
        // The three flags are cleared on every call, so a choice missing in an earlier attempt
        // does not block a later, complete one.
        isInvalidContact = false;
        isInvalidDepartment = false;
        isInvalidSection = false;
        // The superclass checks run before the spinner checks, so its flags and these are all set
        // before the combined result is returned.
        boolean hasInvalidInputs = super.hasInvalidInputs();
        // Position 0 is always the "select" placeholder, and a spinner with no list yet has no
        // position. A shown row whose list has not loaded counts as missing. The else-if chain
        // marks only the first missing choice: contact, then department, then section.
        if (memberList.getSelectedItemPosition() <= 0) {
            isInvalidContact = true;
        } else if (layoutDepartments.getVisibility() == View.VISIBLE && (departments == null || departments.size() > 1 && departmentList.getSelectedItemPosition() <= 0)) {
            isInvalidDepartment = true;
        } else if (layoutSections.getVisibility() == View.VISIBLE && (sections == null || sections.size() > 1 && sectionList.getSelectedItemPosition() <= 0)) {
            isInvalidSection = true;
        }
        return hasInvalidInputs || isInvalidContact || isInvalidDepartment || isInvalidSection;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The send item is forced visible on each menu preparation, after the superclass has
        // prepared the menu.
        menu.findItem(R.id.action_send_email).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds contact_menu's items after whatever the superclass inflates.
        inflater.inflate(R.menu.contact_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_send_email:
                // The send item is consumed here; any other item goes to the superclass.
                sendEmailToSecretariat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sendEmailToSecretariat() {
        // Validation comes first, so onPreExecute can index contacts by the selected position
        // without hitting the placeholder or an empty spinner.
        if (hasInvalidInputs()) {
            showDialogMessage();
        } else {
            // The user's details are saved before sending, so they persist even when the send
            // fails.
            saveUserDataInSharedPreference();
            new SendMessageToContact().execute();
        }
    }

    @Override
    protected void clearInputData() {
        super.clearInputData();
        // Resetting the department spinner to its placeholder lets its listener, when one is set,
        // hide the section row and drop the section list.
        departmentList.setSelection(0, true);
        sectionList.setSelection(0, true);
    }

    /**
     * Posts the form to the contact API. Because an AsyncTask runs only once, each retry needs a
     * new instance.
     */
    private class SendMessageToContact extends AsyncTask<Void, Void, Void> {
        private String name;
        private String phone;
        private String fromEmail;
        private String subject;
        private String message;
        private String contactId;
        private String departmentId;
        private String sectionId;
        /**
         * Starts false for each task and becomes true only on the exact success reply, so a
         * missing response or unreadable JSON leads to the failure dialog.
         */
        private boolean success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All form values are read here on the UI thread, because doInBackground must not
            // touch views; each retry reads the form again.
            progressBig.setVisibility(View.VISIBLE);
            name = etName.getText().toString().trim();
            phone = etPhone.getText().toString().trim();
            fromEmail = etFrom.getText().toString().trim();
            subject = etSubject.getText().toString().trim();
            message = etMessage.getText().toString().trim();
            // Indexing by position relies on hasInvalidInputs having already rejected positions 0
            // and -1.
            contactId = contacts.get(memberList.getSelectedItemPosition()).get("id");
            // A hidden row sends an empty id, so departments and sections, which may be null then,
            // are never read.
            if (layoutDepartments.getVisibility() == View.VISIBLE) {
                departmentId = departments.get(departmentList.getSelectedItemPosition()).get("id");
            } else {
                departmentId = "";
            }
            if (layoutSections.getVisibility() == View.VISIBLE) {
                sectionId = sections.get(sectionList.getSelectedItemPosition()).get("id");
            } else {
                sectionId = "";
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request carries the language plus the form values under the field names the API
            // expects; contact_type comes from the superclass constant.
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/contact_parliament";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("contact_id", String.valueOf(contactId)));
            nameValuePairs.add(new BasicNameValuePair("department_id", String.valueOf(departmentId)));
            nameValuePairs.add(new BasicNameValuePair("section_id", String.valueOf(sectionId)));
            nameValuePairs.add(new BasicNameValuePair("guest_name", name));
            nameValuePairs.add(new BasicNameValuePair("guest_email", fromEmail));
            nameValuePairs.add(new BasicNameValuePair("guest_contact", phone));
            nameValuePairs.add(new BasicNameValuePair("subject", subject));
            nameValuePairs.add(new BasicNameValuePair("message", message));
            nameValuePairs.add(new BasicNameValuePair("guest_ip", ""));
            nameValuePairs.add(new BasicNameValuePair("contact_type", SECRETARIAT_CONTACT_TYPE));
            // A null response skips parsing and leaves success false.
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
            if (success) {
                Toast.makeText(view.getContext(), "Message sent successfully.", Toast.LENGTH_SHORT).show();
                clearInputData();
            } else {
                showFailureMessage();
            }
        }

        private void parseJsonString(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Only this exact reply text counts as sent. Any other text, or a missing reply
                // key caught below, leaves success false.
                if (jsonObject.getString("reply").equals("Message Sent Successfully")) {
                    success = true;
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void showFailureMessage() {
            String title = "Failed Sending Message";
            String msg = "Please try again to send the message to secretariat.";
            // Retry starts a fresh task that re-reads the current form; Cancel only closes the
            // dialog and keeps the entered text.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        new SendMessageToContact().execute();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                }
            };
            // The qualified super call reaches the superclass's showDialog from inside this inner
            // class.
            SecretariatContactFragment.super.showDialog(title, msg, "Retry", "Cancel", listener);
        }
    }

    /**
     * Loads the sections of one department into the section spinner; the department id is the
     * single argument passed to execute.
     */
    private class GetSections extends AsyncTask<Integer, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The row is shown while loading and is hidden again below if no real section arrives.
            layoutSections.setVisibility(View.VISIBLE);
            progressSmall.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Integer... params) {
            int departmentId = params[0];
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/section_list";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("department_id", String.valueOf(departmentId)));
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);
            // Returns null on a missing response or unreadable JSON, which onPostExecute treats as
            // a failure.
            return serverResponse != null ? parseJsonString(serverResponse) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);
            progressSmall.setVisibility(View.GONE);
            if (hashMaps != null) {
                // More than one entry means at least one real section besides the placeholder.
                // Example: an empty Sections array gives a one-entry list, so the row is hidden
                // and hasInvalidInputs skips the section check.
                if (hashMaps.size() > 1) {
                    SectionListSpinnerAdapter adapter = new SectionListSpinnerAdapter(view.getContext(), R.id.spinner_section_list, hashMaps);
                    sectionList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    layoutSections.setVisibility(View.GONE);
                }
            } else {
                // On failure the row is hidden too, so validation does not block a send without a
                // section.
                layoutSections.setVisibility(View.GONE);
                Toast.makeText(view.getContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        private ArrayList<HashMap<String, String>> parseJsonString(String jsonStr) {
            // This local index shadows the superclass's index and comes from the language setting;
            // it picks the SELECT label.
            int index = AppHandler.getSelelctedLanguageConstant(context);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONArray("Sections");
                // The field is replaced during parsing and the same list object is returned, so
                // the adapter and hasInvalidInputs work on one list.
                sections = new ArrayList<>();
                HashMap<String, String> defaultItem = new HashMap<>();
                // The placeholder always sits at position 0, the entry hasInvalidInputs treats as
                // no choice.
                defaultItem.put("id", "-1");
                defaultItem.put("section_name", renderingEngine.getSettString(SELECT[index]));
                sections.add(defaultItem);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each server entry must have id and section_name, or the whole parse returns
                    // null.
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> section = new HashMap<>();
                    section.put("id", object.getString("id"));
                    section.put("section_name", renderingEngine.getSettString(object.getString("section_name")));
                    sections.add(section);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return sections;
        }
    }

    /**
     * Loads the department list after the contact whose id is 5 is chosen, and wires each
     * department choice to a section load.
     */
    private class GetDepartments extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressSmall.setVisibility(View.VISIBLE);
            layoutDepartments.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/department_list";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);
            return serverResponse != null ? parseJsonString(serverResponse) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            progressSmall.setVisibility(View.GONE);
            if (result != null) {
                // The adapter gets result, which is the departments field itself, so the listener
                // below indexes the same list the spinner shows.
                DepartmentListSpinnerAdapter adapter = new DepartmentListSpinnerAdapter(view.getContext(), R.id.spinner_department_list, result);
                departmentList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                departmentList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // departments is null once another contact has been chosen, so a late
                        // callback does nothing.
                        if (departments != null) {
                            // Example: choosing a department with id 12 starts GetSections with
                            // 12, while the placeholder's id -1 hides the section row instead.
                            int departmentId = Integer.parseInt(departments.get(position).get("id"));
                            if (departmentId != -1) {
                                new GetSections().execute(departmentId);
                            } else {
                                layoutSections.setVisibility(View.GONE);
                                // With the row hidden, hasInvalidInputs skips the section check.
                                sections = null;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // A failed load hides the row, so validation skips the department check and the
                // send carries an empty department id.
                layoutDepartments.setVisibility(View.GONE);
                Toast.makeText(view.getContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Same shape as the section parse: the placeholder with id -1 first, then each server
         * entry in order. Here the SELECT label uses the superclass's index.
         */
        private ArrayList<HashMap<String, String>> parseJsonString(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONArray("Departments");
                departments = new ArrayList<>();
                HashMap<String, String> defaultItem = new HashMap<>();
                defaultItem.put("id", "-1");
                defaultItem.put("department_name", renderingEngine.getSettString(SELECT[index]));
                departments.add(defaultItem);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> department = new HashMap<>();
                    department.put("id", object.getString("id"));
                    department.put("department_name", renderingEngine.getSettString(object.getString("department_name")));
                    departments.add(department);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return departments;
        }
    }

    /**
     * Fills the contact spinner at start-up and decides, for each chosen contact, whether the
     * department row is needed.
     */
    private class GetContacts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressSmall.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/contact_list";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);
            return serverResponse != null ? parseJsonString(serverResponse) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            progressSmall.setVisibility(View.GONE);
            if (result != null) {
                // The adapter gets result, which is the contacts field, the same list the listener
                // below indexes.
                ContactListSpinnerAdapter adapter = new ContactListSpinnerAdapter(view.getContext(), R.id.spinner_member_list, result);
                memberList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                memberList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only the contact with id 5 leads to departments, and each time it is
                        // chosen the department list is fetched again and its listener replaced.
                        // The placeholder's id -1 takes the else branch.
                        int contactId = Integer.parseInt(contacts.get(position).get("id"));
                        if (contactId == 5) {
                            new GetDepartments().execute();
                        } else {
                            layoutDepartments.setVisibility(View.GONE);
                            layoutSections.setVisibility(View.GONE);
                            // Validation and onPreExecute ignore the hidden rows; both lists are
                            // nulled.
                            departments = null;
                            sections = null;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // On failure the spinner gets no adapter, so its position stays -1 and
                // hasInvalidInputs marks the contact missing.
                Toast.makeText(view.getContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds the contact list with the placeholder at position 0, followed by the server's
         * contacts in their order; any JSON error returns null.
         */
        private ArrayList<HashMap<String, String>> parseJsonString(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.getJSONArray("Contacts");
                contacts = new ArrayList<>();
                HashMap<String, String> defaultItem = new HashMap<>();
                defaultItem.put("id", "-1");
                defaultItem.put("name", renderingEngine.getSettString(SELECT[index]));
                contacts.add(defaultItem);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> contact = new HashMap<>();
                    contact.put("id", object.getString("id"));
                    contact.put("name", renderingEngine.getSettString(object.getString("name")));
                    contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return contacts;
        }
    }
}
