package lk.bhasha.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;

/**
 * This creates a dialog which renders Bhasha SETT fonts
 */
public class BhashaAlertDialog {
    /**
     * These listeners receive the Dialog itself rather than Android's DialogInterface and a button
     * index.
     */
    public static class DialogInterface {
        public interface OnClickListener {
            void onClick(Dialog dialog);
        }

        public interface OnCancelListener {
            void onClick(Dialog dialog);
        }
    }

    public static class Builder {
        Context                                  context;
        String                                   title;
        String                                   message;
        Drawable                                 icon;
        String                                   btnLabelPositive;
        DialogInterface.OnClickListener          positiveAction;
        String                                   btnLabelNegative;
        DialogInterface.OnClickListener          NegativeAction;
        String                                   btnLabelNeutral;
        DialogInterface.OnClickListener          neutralAction;
        boolean                                  cancelable = true;
        DialogInterface.OnCancelListener         onCancelAction;
        SettRenderingEngine settRenderingEngine;
        /**
         * The dialog of this builder's latest create(); setAlertText looks its views up here.
         */
        Dialog dialog;

        /**
         * Required constructor. This is the context in which your AlertDialog
         * is shown.
         */
        public Builder(Context context) {
            this.context = context;
            // Each builder converts its title, message and button labels to SETT text through this
            // engine.
            settRenderingEngine = new SettRenderingEngine(context);
        }

        /**
         * Sets the title that will be shown in the AlertDialog
         *
         * @param title The title to be shown
         * @return this builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the message that will be shown in the AlertDialog
         *
         * @param message the message to be shown
         * @return this builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the icon (as Drawable) that will be shown in the AlertDialog
         *
         * @param drawable to be shown
         * @return this builder
         */
        public Builder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        /**
         * Sets the icon that will be shown in the AlertDialog
         *
         * @param resourceId will be the resource id of the image to be shown
         * @return this builder
         */
        public Builder setIcon(int resourceId) {
            this.icon = AppHandler.getDrawable(this.context, resourceId);
            return this;
        }

        /**
         * Sets whether this dialog is cancelable or not.
         *
         * @param cancelable whether the dialog is cancelable
         * @return this builder
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set the Button for the positive button, with the specified text
         *
         * @param btnLabel initial text for the button
         * @param action   listener for the action
         * @return this builder
         */
        public Builder setPositiveButton(String btnLabel, DialogInterface.OnClickListener action) {
            this.btnLabelPositive = btnLabel;
            this.positiveAction = action;
            return this;
        }

        /**
         * Set the Button for the negative button, with the specified text
         *
         * @param btnLabel initial text for the button
         * @param action   listener for the action
         * @return this builder
         */
        public Builder setNegativeButton(String btnLabel, DialogInterface.OnClickListener action) {
            this.btnLabelNegative = btnLabel;
            this.NegativeAction = action;
            return this;
        }

        /**
         * Set the Button for the neutral button, with the specified text
         *
         * @param btnLabel initial text for the button
         * @param action   listener for the action
         * @return this builder
         */
        public Builder setNeutralButton(String btnLabel, DialogInterface.OnClickListener action) {
            this.btnLabelNeutral = btnLabel;
            this.neutralAction = action;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @param action onCancel action
         * @return this builder
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener action) {
            this.onCancelAction = action;
            return this;
        }

        /**
         * Creates a {@link Dialog} from the specified parameters.
         *
         * @return A new {@link Dialog} with the parameters specified.
         */
        public Dialog create() {
            // This assignment must come before setAlertText, which looks views up through the
            // builder's field.
            dialog = new Dialog(this.context);
            dialog.setCancelable(cancelable);
            // Window features must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.component_alert_dialog);

            // A null title or message hides its view.
            setAlertText(title, R.id.txt_title, true);
            setAlertText(message, R.id.txt_message, false);

            if (icon != null) {
                ImageView img = (ImageView) dialog.findViewById(R.id.img_alert_icon);
                img.setImageDrawable(icon);
            } else {
                dialog.findViewById(R.id.img_alert_icon).setVisibility(View.GONE);
            }

            // Buttons map positive to txt_yes, negative to txt_no and neutral to txt_cancel. A
            // null label hides that button.
            createActionButton(dialog, btnLabelPositive, R.id.txt_yes, positiveAction);

            createActionButton(dialog, btnLabelNegative, R.id.txt_no, NegativeAction);

            createActionButton(dialog, btnLabelNeutral, R.id.txt_cancel, neutralAction);

            // Bridges Android's cancel event, such as back or an outside touch, to the builder's
            // listener. Nothing happens if no listener was set.
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialogInterface) {
                    if (onCancelAction != null) {
                        // Passes the dialog that was cancelled.
                        onCancelAction.onClick((Dialog) dialogInterface);
                    }
                }
            });

            return dialog;
        }

        private void setAlertText(String text, int resource, boolean isBold) {
            // The layout's text views must be TextViewPlus, or the generic findViewById cast
            // fails.
            TextViewPlus txt_view = dialog.findViewById(resource);
            if (text != null) {
                String settText = settRenderingEngine.getSettString(text);
                if (isBold) {
                    // Only the title is bolded; the message is set as plain converted text.
                    txt_view.setText(AppHandler.getBoldString(settText));
                } else {
                    txt_view.setText(settText);
                }
                txt_view.setVisibility(View.VISIBLE);
            } else {
                txt_view.setVisibility(View.GONE);
            }
        }

        private void createActionButton(final Dialog dialog, String title, int resource, final DialogInterface.OnClickListener action) {
            TextViewPlus txt_button = dialog.findViewById(resource);
            if (title != null) {
                txt_button.setText(AppHandler.getBoldString(settRenderingEngine.getSettString(title)));
                // The colour is looked up by the resource name "colorAccent".
                txt_button.setTextColor(AppHandler.getResourceColor(context, "colorAccent"));
                txt_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only runs the action and never dismisses the dialog, so the
                        // action must dismiss it if needed. A label with a null action shows a
                        // button that does nothing.
                        if (action != null) {
                            action.onClick(dialog);
                        }
                    }
                });
                txt_button.setVisibility(View.VISIBLE);
            } else {
                txt_button.setVisibility(View.GONE);
            }
        }
    }
}
