/*
 * Keeps an edit field's own text invisible and shows a rendered copy of it in a companion
 * TextViewPlus placed in the same parent. Each constructor creates the companion and then calls
 * init. init sets the font when the default language is not English and adds a watcher that
 * converts the whole text after every change. On the first attach, initTextView adds the companion
 * to the parent and makes this view's text, hint and background transparent. setLayoutParams
 * passes the same params to both views.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import lk.bhasha.sdk.SettRenderingEngine;

/**
 * this class extends EditText to render Bhasha SETT fonts in to text views
 */
public class EditTextPlus extends AppCompatEditText {
    private SettRenderingEngine sett;
    private TextViewPlus textView;
    /**
     * Set after the first attach so that later attaches do not add the companion to a parent
     * again. initTextView returns true even when the parent is not a ViewGroup, so no retry
     * happens then.
     */
    private boolean isAdded = false;

    private static final String TAG = EditTextPlus.class.getSimpleName();

    public EditTextPlus(Context context) {
        super(context);
        // The companion must exist before init, because the watcher that init installs writes into
        // it.
        textView = new TextViewPlus(context);
        init();

    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextViewPlus(context, attrs);
        init();
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextViewPlus(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (textView != null && !isAdded) {
            isAdded = initTextView();
        }
    }

    private void init() {
        sett = new SettRenderingEngine(getContext());

        if (SettRenderingEngine.getDefaultLanguage(getContext()) != SettRenderingEngine.Language.english) {
            setCustomFont(getContext(), "fonts/BhashaSETTSinhalaTamil.dat");

        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Converts the full current text rather than the changed range, so the companion
                // always holds the whole converted string.
                String settText = sett.getSettString(getText().toString());
                textView.setText(settText);
                // The companion is forced to black because this view's own text becomes
                // transparent once attached.
                textView.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * returns text view inside the edit text
     *
     * @return the text view that shows the rendered text
     */
    public TextViewPlus getTextView() {
        return textView;
    }

    private boolean initTextView() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) getParent();
            // The companion takes this view's layout params so it fills the same slot.
            // bringToFront then keeps this view above the companion so it still receives touches
            // and input.
            vg.addView(textView, getLayoutParams());
            bringToFront();
        }

        // Hides this view's own glyphs, hint and background, leaving only the companion's rendered
        // text visible.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setHintTextColor(Color.TRANSPARENT);

        textView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // A tap that reaches the companion moves focus back to this edit field, so typing still
        // works.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusableInTouchMode(true);
                requestFocus();
            }
        });
        return true;
    }


    /**
     * set the custom font to text view
     *
     * @param ctx   context
     * @param asset font
     * @return true if the font was set
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }
}
