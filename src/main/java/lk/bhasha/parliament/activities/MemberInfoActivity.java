/*
 * Shows one parliament member's profile. onCreate reads the member id and type from the launching
 * intent, fills the static section titles for the selected language and starts a background task.
 * That task posts to the member_profile endpoint, parses the first MemberProfile entry into a
 * Member with Gson and fills the views on the UI thread. Server text and titles go through
 * SettRenderingEngine.getSettString before display, and long-pressing an address reverses that
 * conversion before copying. The memberId and memberType fields are set in onCreate before the
 * task starts and are then read on the background thread.
 */
package lk.bhasha.parliament.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.CustomSelectLanguageAlertAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Member;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.TextViewIconic;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds view references, the loaded image settings and the last phone dialog as fields, so the
 * async task and the click handlers can reach them after onCreate returns.
 */
public class MemberInfoActivity extends AppCompatActivity {

    /**
     * Intent extra keys a caller must use; memberId is read as an int, and memberType is read only
     * when memberId is present.
     */
    public static final String EXTRA_KEY_MEMBERID = "memberId";
    public static final String EXTRA_KEY_MEMBER_TYPE = "memberType";


    /**
     * Each title array is indexed by AppHandler.getSelelctedLanguageConstant, so all five arrays
     * must keep the same entry order. An index outside 0..2 throws ArrayIndexOutOfBoundsException
     * in onCreate.
     */
    public static final String[] DATE_OF_BIRTH_TITLE = {"උපන් දිනය", "Date of Birth", "பிறந்த திகதி"};
    public static final String[] CONTACT_DETAILS_TITLE = {"ඇමතුම් තොරතුරු", "Contact Details", "தொடர்பு விபரங்கள்"};
    public static final String[] SITTING_DATES_TITLE = {"රැස්වීම් දිනවලදී", "On Sitting Days", "பாராளுமன்ற அமர்வு நாட்களில்"};
    public static final String[] NON_SIITING_DETAILS_TITLE = {"රැස්වීම් නොපැවැත්වෙන දිනවලදී", "On non-siiting Days", "பாராளுமன்ற அமர்வு அல்லாத நாட்களில்"};
    public static final String[] CONTACT_BTN_TITLE = {"අමතන්න", "Contact", "தொடர்பு கொள்க"};

    private TextView memberBirthDay;
    private TextViewPlus memberDistrict, memberMinistry, memberName, memberParty, txtAddressSitting, txtPhoneSitting, txtAddressNonSitting, txtPhoneNonSitting;
    private ImageView memberImage;

    /**
     * Stays 0 when the intent has no memberId extra; it is still sent to the server as member_id
     * "0".
     */
    private int memberId;
    /**
     * Only 0 versus non-zero matters: doInBackground sends 0 for 0 and 1 for any other value.
     */
    private int memberType;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Only the most recently shown phone dialog is kept, so dismissAlertDialog closes that one and
     * no earlier dialog.
     */
    private AlertDialog alert;
    private TextView txtEmail;
    private Button btnContact;
    private TextViewIconic tvIconicPhoneSitting, tvIconicPhoneNonSitting, tvIconicEmail;
    private TextViewPlus titleBirthDay;
    private TextViewPlus titleContactDetails;
    private TextViewPlus titleSittingDetails;
    private TextViewPlus titleNonSittingDetails;
    /**
     * Shared by onCreate and onPostExecute; the long-click listeners build their own engine
     * instead.
     */
    private SettRenderingEngine renderingEngine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        //set up member details views
        memberBirthDay = (TextView) findViewById(R.id.member_birth_day);
        titleBirthDay = (TextViewPlus) findViewById(R.id.lbl_birth_day);
        titleContactDetails = (TextViewPlus) findViewById(R.id.txt_contact_details_title);
        titleSittingDetails = (TextViewPlus) findViewById(R.id.lbl_sitting);
        titleNonSittingDetails = (TextViewPlus) findViewById(R.id.lbl_non_sitting);
        memberDistrict = (TextViewPlus) findViewById(R.id.txt_member_district);
        memberImage = (ImageView) findViewById(R.id.img_member_image);
        memberName = (TextViewPlus) findViewById(R.id.txt_member_name);
        memberParty = (TextViewPlus) findViewById(R.id.txt_member_party);
        memberMinistry = (TextViewPlus) findViewById(R.id.txt_member_ministry);

        //set up contac details of member
        txtAddressNonSitting = (TextViewPlus) findViewById(R.id.txt_address_non_sitting);
        txtAddressSitting = (TextViewPlus) findViewById(R.id.txt_address_sitting);
        txtPhoneNonSitting = (TextViewPlus) findViewById(R.id.txt_phone_number_non_sitting);
        txtPhoneSitting = (TextViewPlus) findViewById(R.id.txt_phone_number_sitting);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        btnContact = (Button) findViewById(R.id.btn_contact);

        // The address text is stored in converted form, so the listener reverses the conversion
        // before putting plain text on the clipboard. Returning true consumes the long press.
        txtAddressSitting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SettRenderingEngine renderingEngine = new SettRenderingEngine(MemberInfoActivity.this);

                //Get the text view
                TextViewPlus theTextView = (TextViewPlus) v;
                // getText() holds the result of Html.fromHtml on converted text, and
                // getReverseSettString turns it back before copying.
                String copiedText = renderingEngine.getReverseSettString(theTextView.getText().toString());

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copiedText);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(MemberInfoActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Same copy behaviour as the sitting-days address, applied to the non-sitting address
        // view.
        txtAddressNonSitting.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                SettRenderingEngine renderingEngine = new SettRenderingEngine(MemberInfoActivity.this);
                //Get the text view
                TextViewPlus theTextView = (TextViewPlus) v;

                String copiedText = renderingEngine.getReverseSettString(theTextView.getText().toString());
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copiedText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MemberInfoActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        tvIconicPhoneSitting = (TextViewIconic) findViewById(R.id.icon_phone_sitting);
        tvIconicPhoneNonSitting = (TextViewIconic) findViewById(R.id.icon_phone_non_sitting);
        tvIconicEmail = (TextViewIconic) findViewById(R.id.icon_email);


        // Without the memberId extra, both memberId and memberType keep their default of 0.
        if (getIntent().hasExtra(EXTRA_KEY_MEMBERID)) {
            this.memberId = getIntent().getIntExtra(EXTRA_KEY_MEMBERID, 0);
            this.memberType = getIntent().getIntExtra(EXTRA_KEY_MEMBER_TYPE, 0);
        }

        // SET -UP RENDERING ENGINE
        renderingEngine = new SettRenderingEngine(this);


        // A failed load shows the launcher icon. Images are cached in memory and on disc, and
        // ImageScaleType.NONE decodes them at full size.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // ImageLoader is a process-wide singleton, so the isInited check keeps whichever
        // configuration was applied first.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(config);
        }


        // One index picks the entry from every title array below, so all titles on the screen use
        // the same language.
        int lang = AppHandler.getSelelctedLanguageConstant(MemberInfoActivity.this);
        String dateOfBirthTitle = DATE_OF_BIRTH_TITLE[lang];
        String ContactDetailsTitle = CONTACT_DETAILS_TITLE[lang];
        String sittingDateTitle = SITTING_DATES_TITLE[lang];
        String nonSittingTitle = NON_SIITING_DETAILS_TITLE[lang];
        String contactBtnTitle = CONTACT_BTN_TITLE[lang];

        //translating
        titleBirthDay.setText(Html.fromHtml("<b>" + renderingEngine.getSettString(dateOfBirthTitle) + "</b>"));
        titleContactDetails.setText(Html.fromHtml("<b>" + renderingEngine.getSettString(ContactDetailsTitle) + "</b>"));
        titleSittingDetails.setText(renderingEngine.getSettString(sittingDateTitle));
        titleNonSittingDetails.setText(renderingEngine.getSettString(nonSittingTitle));
        btnContact.setTypeface(AppHandler.getTypeFace(MemberInfoActivity.this));
        btnContact.setText(Html.fromHtml("<b>" + renderingEngine.getSettString(contactBtnTitle) + "</b>"));


        //set up action tool bar
        setUpActionBar();
        // Page 1 with length 1 asks for a single profile record, which is all that doInBackground
        // reads.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setUrl("https://www.parliament.lk/api/member_profile");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(MemberInfoActivity.this));
        downloadParam.setPage(1);
        downloadParam.setLenght(1);

        GetMemberDetails getMemberDetails = new GetMemberDetails();
        // execute returns at once, so the profile views fill in later in onPostExecute; until then
        // they show their layout contents.
        getMemberDetails.execute(downloadParam);
        AppHandler.showSnackBarOnNoData(titleBirthDay);

    }

    /**
     * Makes the whole phone text clickable. A single number opens the dialer, and several numbers
     * separated by "/" open a chooser dialog.
     */
    private void setPhoneNo(final String phone, TextView textView) {

        Spannable span = new SpannableString(phone);
        ForegroundColorSpan foreGroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black));

        final ClickableSpan clickableSpan;
        // For example, "0112 111 111/0777 222 222" splits into two entries, so a tap shows the
        // list. A value with no "/" gives length 1 and is dialed whole. Split entries keep any
        // spaces around the slash.
        final String[] phoneNumbers = phone.split("/");
        if (phoneNumbers.length == 1) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    // Checking resolveActivity first avoids an ActivityNotFoundException on
                    // devices that have no app for ACTION_DIAL.
                    if (callIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(callIntent);
                    }
                }
            };
        } else {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    showPhoneList(phoneNumbers);
                }
            };
        }

        // Both spans cover the full string from 0 to phone.length(), so any tap on the text
        // triggers the click span.
        span.setSpan(foreGroundColorSpan, 0, phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(clickableSpan, 0, phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the TextView does not pass touches on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Installs the toolbar as the action bar, makes its navigation icon finish the activity and
     * writes a localized bold header into the toolbar's own title view.
     */
    private void setUpActionBar() {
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

            try {
                // Assertions are not enforced at runtime on Android, so a missing action bar shows
                // up as the NullPointerException caught below.
                assert getSupportActionBar() != null;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle("");
                // The header stays empty when the language code is not "eng", "sin" or "tam".
                // Index 6 takes the same position from each language's navigation array.
                String header = "";
                if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                    header = Constantz.navigationItems[6];

                } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                    header = Constantz.navigationItemsSi[6];

                } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                    header = Constantz.navigationItemTa[6];
                }

                // The built-in title is cleared so that only the custom R.id.title view shows
                // text. A missing title view throws an NPE, which the catch absorbs.
                getSupportActionBar().setTitle("");
                TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
                txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(header) + "</b>"));

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the split numbers into a list and shows them in a cancelable dialog built on a
     * RecyclerView. The dialog is stored in alert before it is shown. It always returns true.
     */
    private boolean showPhoneList(final String[] phones) {
        //Alert DialogAdapter Data
        final ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items, phones);

        AlertDialog.Builder builder = new AlertDialog.Builder(MemberInfoActivity.this);
        View view = View.inflate(MemberInfoActivity.this, R.layout.custom_alert_dialog, null);
        builder.setView(view);
        alert = builder.create();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.alertRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(MemberInfoActivity.this, LinearLayoutManager.VERTICAL, false));
        // The item count is passed along with the RecyclerView so AppHandler can size it for the
        // number of phone entries.
        AppHandler.setHeights(MemberInfoActivity.this, items.size(), recyclerView);
        CustomSelectLanguageAlertAdapter adapter = new CustomSelectLanguageAlertAdapter(MemberInfoActivity.this, items);
        recyclerView.setAdapter(adapter);
        alert.setCancelable(true);
        alert.show();
        return true;

    }

    /**
     * Public so that code holding this activity can close the phone dialog. It does nothing if no
     * dialog has been created yet.
     */
    public void dismissAlertDialog() {
        if (alert != null) {
            alert.dismiss();
        }
    }


    /**
     * A non-static inner class, so it reads memberId and memberType and writes the activity's
     * views directly. onPostExecute runs on the UI thread.
     */
    private class GetMemberDetails extends AsyncTask<DownloadParam, Void, Member> {

        @Override
        protected Member doInBackground(DownloadParam... params) {
            // Only the first DownloadParam is used; any further arguments to execute are ignored.
            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String lenght = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();


            String restult;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("member_id", String.valueOf(memberId)));

            // Maps memberType to the server flag: 0 stays "0", and any other value, such as 2 or
            // -1, becomes "1".
            if (memberType == 0) {
                nameValuePairs.add(new BasicNameValuePair("member_type", String.valueOf(0)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("member_type", String.valueOf(1)));
            }
            // A null reply ends the task with null, and onPostExecute then leaves every view
            // unchanged.
            restult = DownloadData.downloadData(url, nameValuePairs);
            Log.d("Server", "" + restult);
            if (restult == null) return null;


            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(restult).getAsJsonObject();
                // Only element 0 of MemberProfile is read. A missing key, a non-array value or an
                // empty array throws, and the catch below turns that into null.
                JsonObject memberProfile = jsonObject.get("MemberProfile").getAsJsonArray().get(0).getAsJsonObject();
                // Gson fills Member fields whose names match the JSON keys; keys with no matching
                // field are dropped.
                return new Gson().fromJson(memberProfile, Member.class);
            } catch (Exception e) {
                // An unparsable reply or an empty MemberProfile array leaves the profile unloaded.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Member member) {
            // Each field is checked for null separately, so a partial profile fills only the views
            // it has data for.
            if (member != null) {
                if (member.getDob() != null){
                    memberBirthDay.setText(member.getDob());
                }
                if (member.getElectrol_district() != null) {
                    memberDistrict.setText(renderingEngine.getSettString(member.getElectrol_district()));
                }

                // The image URL is passed as received, and a failed load shows the launcher icon
                // configured in options.
                imageLoader.displayImage(member.getImage(), memberImage, options);
                if (member.getMember_name() != null) {
                    memberName.setText(Html.fromHtml("<b>" + renderingEngine.getSettString(member.getMember_name()) + "</b>"));
                }
                if (member.getMember_party() != null) {
                    memberParty.setText(renderingEngine.getSettString(member.getMember_party()));
                }
                // Ministry is hidden when the portfolio is null or empty, so members without a
                // portfolio show no blank line.
                if (member.getPortfolio() != null && !member.getPortfolio().equals("")) {
                    memberMinistry.setText(renderingEngine.getSettString(member.getPortfolio()));
                } else {

                    memberMinistry.setVisibility(View.GONE);
                }


                // The phone text and its icon are shown or hidden together, based on whether the
                // sitting-days number is non-empty.
                if (member.getTel() != null && !member.getTel().equals("")) {
                    setPhoneNo(member.getTel(), txtPhoneSitting);

                    txtPhoneSitting.setVisibility(View.VISIBLE);
                    tvIconicPhoneSitting.setVisibility(View.VISIBLE);


                } else {
                    txtPhoneSitting.setVisibility(View.GONE);
                    tvIconicPhoneSitting.setVisibility(View.GONE);
                }
                // The same show or hide rule applies to the non-sitting-days number and its icon.
                if (member.getTel_no_sitting_days() != null && !member.getTel_no_sitting_days().equals("")) {

                    setPhoneNo(member.getTel_no_sitting_days(), txtPhoneNonSitting);

                    tvIconicPhoneNonSitting.setVisibility(View.VISIBLE);
                    txtPhoneNonSitting.setVisibility(View.VISIBLE);
                } else {
                    tvIconicPhoneNonSitting.setVisibility(View.GONE);
                    txtPhoneNonSitting.setVisibility(View.GONE);
                }
                String addressNonSitting = "";
                String addressSitting = "";

                if (member.getAddress1() != null && member.getAddress1().length() > 0) {
                    addressNonSitting = member.getAddress1();
                }
                if (member.getAddress2() != null && member.getAddress2().length() > 0) {
                    addressNonSitting = addressNonSitting + "<br/>" + member.getAddress2();

                }
                if (member.getAddress3() != null && member.getAddress3().length() > 0) {
                    addressNonSitting = addressNonSitting + "<br/>" + member.getAddress3();
                }
                if (member.getAddress1_sitting_days() != null && member.getAddress1_sitting_days().length() > 0) {
                    addressSitting = member.getAddress1_sitting_days();
                }
                if (member.getAddress2_sitting_days() != null && member.getAddress2_sitting_days().length() > 0) {
                    addressSitting = addressSitting + "<br/>" + member.getAddress2_sitting_days();

                }
                if (member.getAddress3_sitting_days() != null && member.getAddress3_sitting_days().length() > 0) {
                    addressSitting = addressSitting + "<br/>" + member.getAddress3_sitting_days();
                }

                // Only null hides the email. An empty string still shows the empty text and its
                // icon.
                if (member.getEmail() != null) {
                    txtEmail.setText(member.getEmail());
                    txtEmail.setVisibility(View.VISIBLE);
                    tvIconicEmail.setVisibility(View.VISIBLE);

                } else {
                    txtEmail.setVisibility(View.GONE);
                    tvIconicEmail.setVisibility(View.GONE);
                }
                // The contact button gets its listener only here, so until a profile loads this
                // class gives it no click action.
                btnContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MemberInfoActivity.this, ContactActivity.class);
                        // These extra keys are read by ContactActivity, so their spelling must
                        // match there. The email passed is always empty, and the member id goes
                        // under contact_minister_id.
                        intent.putExtra("contatc_email", "");
                        intent.putExtra("contact_minister_id", memberId);
                        startActivity(intent);
                    }
                });
                // The conversion runs on the raw markup, and Html.fromHtml then turns each "<br/>"
                // into a line break. An empty address leaves the view blank.
                txtAddressSitting.setText(Html.fromHtml(renderingEngine.getSettString(addressSitting)));
                txtAddressNonSitting.setText(Html.fromHtml(renderingEngine.getSettString(addressNonSitting)));

            }
        }


    }


}
