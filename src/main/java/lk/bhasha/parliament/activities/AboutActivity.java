/*
 * Shows the About screen with the app version, a description and link rows, all labelled in the
 * selected language, over a blurred copy of a stored screenshot. onCreate looks up the views and
 * picks each label from a three-entry array using the language index from AppHandler. It then
 * wires click handlers that open the store page, the policy screen or the developer site, and
 * finally calls applyBlur. applyBlur waits for the first pre-draw pass, when the wrapper has been
 * measured, and hands the screenshot held by ParliamentController to blur, which redraws and blurs
 * it with RenderScript. That screenshot is shared state on the application object, and
 * onBackPressed clears it.
 */
package lk.bhasha.parliament.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.ParliamentController;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class AboutActivity extends AppCompatActivity {

    private TextViewPlus txtAbout;
    private RelativeLayout privacyPolicy;
    private RelativeLayout rate;
    private RelativeLayout mainWrapper;

    /**
     * Application object cast once. It supplies the screenshot that blur draws and is told to drop
     * it in onBackPressed.
     */
    private ParliamentController aController;

    private RelativeLayout appSupport;

    private static final String EMAIL_SUBJECT = "Puvath Feedback";
    /**
     * The market: scheme is handled by the Play Store app, so ACTION_VIEW with this URI opens the
     * store page for this package.
     */
    private static final String PLAY_LINK = "market://details?id=lk.bhasha.parliament";
    private static final String PLAY_BHASHA = "market://search?q=pub:Bhasha+Lanka+(Pvt)+Ltd";
    private static final String TYPE = "plain/text";
    private static final String SUPPOURT_EMAIL = "support@developer.example";
    private static final String SEND_MAIL = "Send mail...";



     /**
      * Each label array holds three entries indexed by AppHandler.getSelelctedLanguageConstant.
      * The readable entries run Sinhala, English, Tamil, so index 1 is English. Every array must
      * keep that length and order, or a lookup shows the wrong language or goes out of bounds.
      */
     private static final String[] DESCRIPTION = {"\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf \u0db4\u0dcf\u0dbb\u0dca\u0dbd\u0dd2\u0db8\u0dda\u0db1\u0dca\u0dad\u0dd4\u0dc0\u0dda \u0db1\u0dd2\u0dc5 \u0da2\u0d82\u0d9c\u0db8 \u0daf\u0dd4\u0dbb\u0d9a\u0dae\u0db1 \u0dba\u0dd9\u0daf\u0dd4\u0db8","The Official Mobile App of The Parliament of Sri Lanka","\u0b87\u0bb2\u0b99\u0bcd\u0b95\u0bc8 \u0baa\u0bbe\u0bb0\u0bbe\u0bb3\u0bc1\u0bae\u0ba9\u0bcd\u0bb1 \u0b85\u0ba4\u0bbf\u0b95\u0bbe\u0bb0\u0baa\u0bcd\u0baa\u0bc2\u0bb0\u0bcd\u0bb5 \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bcd \u0baa\u0baf\u0ba9\u0bcd\u0baa\u0bbe\u0b9f\u0bcd\u0b9f\u0bc8" };
    private static final String[] VERSION = {"සංස්කරණය","Version" , "பதிப்பு" };
    private static final String[] RATE = {"මෙම යෙදුම අගයන්න","Rate this App", "இந்த பயன்பாட்டை மதிப்பிடுக"  };
    private static final String[] CONTACT = {"යෙදුම් නිර්මාපක අමතන්න","Contact App Developer" , "\u0ba4\u0bca\u0b9f\u0bb0\u0bcd\u0baa\u0bc1 \u0baa\u0baf\u0ba9\u0bcd\u0baa\u0bbe\u0b9f\u0bc1 \u0b9f\u0bc6\u0bb5\u0bb2\u0baa\u0bcd\u0baa\u0bb0\u0bcd"};
    private static final String[] PRIVACY = {"රහස්‍යතා ප්‍රතිපත්තිය","Privacy Policy","தனியுரிமை கொள்கை"};
    private static final String[] SOLUTION = {"තාක්‍ෂණික විසඳුම","Solution by","தொழில்நுட்ப தீர்வு"};

    /**
     * Screen name reported to analytics in onCreate.
     */
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        AppHandler.GoogleAnalyticSendView((ParliamentController)getApplication(),TAG);

        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(this);

        rate = (RelativeLayout) findViewById(R.id.RateLayout);
        privacyPolicy = (RelativeLayout) findViewById(R.id.MoreAppsLayout);
        mainWrapper = (RelativeLayout) findViewById(R.id.scrollwraper);
        appSupport = (RelativeLayout) findViewById(R.id.AppSupportLayout);
        txtAbout = (TextViewPlus) findViewById(R.id.txtAboutVer);
        TextViewPlus txt_description = (TextViewPlus) findViewById(R.id.textView4);
        TextViewPlus txt_rate = (TextViewPlus) findViewById(R.id.tvRate);
        TextViewPlus txt_privacy = (TextViewPlus) findViewById(R.id.tvMoreApps);
        TextViewPlus txt_contact = (TextViewPlus) findViewById(R.id.tvSendFeedBack);
        TextViewPlus txt_solution = (TextViewPlus) findViewById(R.id.TextView02);

        LinearLayout logo_layout = (LinearLayout) findViewById(R.id.layout_bhasha_logo);

        aController = (ParliamentController) getApplication();

        PackageInfo pInfo = null;

        try {
            // Flags 0 return the basic PackageInfo, which already carries versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The localized label and versionName are joined with one space. For English this gives
        // "Version" followed by the version name.
        txtAbout.setText(settRenderingEngine.getSettString(VERSION[AppHandler.getSelelctedLanguageConstant(this)])+" "+pInfo.versionName);
        txt_description.setText(settRenderingEngine.getSettString(DESCRIPTION[AppHandler.getSelelctedLanguageConstant(this)]));
        txt_rate.setText(settRenderingEngine.getSettString(RATE[AppHandler.getSelelctedLanguageConstant(this)]));
        txt_contact.setText(settRenderingEngine.getSettString(CONTACT[AppHandler.getSelelctedLanguageConstant(this)]));
        txt_privacy.setText(settRenderingEngine.getSettString(PRIVACY[AppHandler.getSelelctedLanguageConstant(this)]));
        txt_solution.setText(settRenderingEngine.getSettString(SOLUTION[AppHandler.getSelelctedLanguageConstant(this)]));

        // The rating row sends the user to the store page through PLAY_LINK.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_LINK));
                startActivity(i);
            }
        });
        // This row is bound to the MoreAppsLayout id but opens PolicyViewActivity inside the app.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, PolicyViewActivity.class);
                startActivity(intent);
            }
        });
        appSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
                startActivity(browserIntent);
            }
        });

        // The logo and the support row both open the same developer site.
        logo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
                startActivity(browserIntent);
            }
        });


        // Must run after mainWrapper has been looked up, because the listener it registers reads
        // that field.
        applyBlur();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the screenshot reference held by the application object, so the bitmap is not kept
        // once this screen closes.
        aController.setScreenShot(null);
        finish();
    }


    private void applyBlur() {
        // Waiting for pre-draw ensures the view has been measured. Before layout, getMeasuredWidth
        // and getMeasuredHeight are 0, and Bitmap.createBitmap rejects a zero size.
        mainWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // On SDK 17 and below this block is skipped and the wrapper keeps its layout
                // background.
                if(android.os.Build.VERSION.SDK_INT > 17) {
                    // Removing the listener first makes the blur run once instead of on every
                    // frame.
                    mainWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                    mainWrapper.buildDrawingCache();

                    blur(aController.getScreenShot(), mainWrapper);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg, View view) {
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        float radius = 25;

        // ARGB_8888 gives four 8-bit channels per pixel, matching the U8_4 element the blur
        // intrinsic works on. The overlay is exactly the size of the view.
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the view's position makes the overlay hold only the part of the screenshot
        // behind the view. With top = 200, screenshot row 200 lands on overlay row 0.
        canvas.translate(-view.getLeft(), -view.getTop());
        canvas.drawBitmap(bkg, 0, 0, null);

        RenderScript rs = RenderScript.create(this);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        // The intrinsic is created for the allocation's own element type, so input and output
        // formats match.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        // The same allocation is used as both input and output, so the blurred pixels replace the
        // source in place before copyTo writes them back into the bitmap.
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(overlay);

        view.setBackground(new BitmapDrawable(getResources(), overlay));
        // The RenderScript context is released only after copyTo has finished with the allocation.
        rs.destroy();
    }

}
