/*
 * Asks the user for one line of text in an AlertDialog built from the fragment's arguments.
 * newInstance packs the icon, title, hint, initial text, layout, button labels and an optional
 * caller Bundle into those arguments, and onCreateDialog reads them back. Each button reports to
 * the hosting activity only if it implements InputDialogListener, passing back the caller's Bundle
 * (and the typed text on confirm), and then dismisses the dialog. An activity that does not
 * implement the listener gets no callback.
 */
package com.ralnerex.base.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralnerex.sideline.R;

public class InputDialog extends DialogFragment {

    private static final String INITIAL_VALUE = "initial_value";
    private static final String TITLE_RES_ID = "title_res_id";
    private static final String HINT_RES_ID = "hint_res_id";
    private static final String POSITIVE_BUTTON_LABEL_RES_ID = "positive_button_label_res_id";
    private static final String NEGATIVE_BUTTON_LABEL_RES_ID = "negative_button_label_res_id";

    private static final String LAYOUT_RES_ID = "layout_res_id";
    private static final String PARAMS = "params";
    private static final String ICON_RES_ID = "icon_res_id";

    private EditText inputTextField;

    public static InputDialog newInstance(int titleResId, int defaultTextResId,
                                          Bundle params) {
        // The icon -1 means no icon to onCreateDialog; the other defaults are an empty initial
        // text, the generic input layout and OK/Cancel labels.
        return newInstance(-1, titleResId, defaultTextResId, params, "",
                R.layout.generic_input_dialog_layout, 
                R.string.ok, R.string.cancel);
    }

    public static InputDialog newInstance(int iconResId, int titleResId, int defaultTextResId,
                                          Bundle params) {
        // Takes the same defaults as the overload above but with an icon; an id of 0 or less still
        // shows none.
        return newInstance(iconResId, titleResId, defaultTextResId, params, "",
                R.layout.generic_input_dialog_layout, 
                R.string.ok, R.string.cancel);
    }

    public static InputDialog newInstance(int iconResId, int titleResId, int defaultTextResId,
            Bundle params, String initialText,
            int layoutId, int positiveButtonId, int negativeButtonId) {
        InputDialog f = new InputDialog();

        // Pass the params to the fragment as arguments
        Bundle args = new Bundle();
        // Values go into the arguments Bundle rather than fields because the framework restores a
        // fragment's arguments when it recreates it, while constructor state would be lost.
        args.putInt(ICON_RES_ID, iconResId);
        args.putInt(TITLE_RES_ID, titleResId);
        args.putInt(HINT_RES_ID, defaultTextResId);

        // A null initialText leaves INITIAL_VALUE unset, so getString later yields null and the
        // field starts empty.
        if (initialText != null) {
            args.putString(INITIAL_VALUE, initialText);
        }
        args.putInt(LAYOUT_RES_ID, layoutId);

        args.putInt(POSITIVE_BUTTON_LABEL_RES_ID, positiveButtonId);
        args.putInt(NEGATIVE_BUTTON_LABEL_RES_ID, negativeButtonId);

        // params is optional; when it is absent, the listener methods receive null for it.
        if (params != null) {
            args.putBundle(PARAMS, params);
        }

        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // The inflated layout is cast straight to EditText, so its root view must be one or this
        // throws ClassCastException.
        inputTextField = (EditText) View.inflate(getActivity(), arguments.getInt(LAYOUT_RES_ID), null);
        inputTextField.setText(arguments.getString(INITIAL_VALUE));
        inputTextField.setHint(arguments.getInt(HINT_RES_ID));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // An icon is set only for a positive id, which is how the -1 default shows none.
        if(arguments.getInt(ICON_RES_ID) > 0) {
            builder.setIcon(arguments.getInt(ICON_RES_ID));
        }

        final Dialog d = builder.setTitle(arguments.getInt(TITLE_RES_ID))
                .setView(inputTextField)
                .setPositiveButton(arguments.getInt(POSITIVE_BUTTON_LABEL_RES_ID),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                InputDialog.this.onPositiveClick(dialog);
                            }
                        })
                .setNegativeButton(arguments.getInt(NEGATIVE_BUTTON_LABEL_RES_ID),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                InputDialog.this.onNegativeClick(dialog);
                            }
                        })
                .create();

        // When the field gains focus, the dialog's window is told to keep the soft keyboard
        // visible. The listener uses the dialog d, so it can only be attached after create().
        inputTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean p_hasFocus) {
                if (p_hasFocus) {
                    d.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        return d;
    }

    /**
     * Reports cancellation when the activity implements InputDialogListener and dismisses in every
     * case; subclasses may override this to route the event elsewhere.
     */
    protected void onNegativeClick(DialogInterface dialog) {
        if (getActivity() instanceof InputDialogListener) {
            ((InputDialogListener) getActivity()).onInputDialogNegativeClick(this, getArguments()
                    .getBundle(PARAMS));
        }

        dismiss();
    }

    /**
     * Reads the field's text at click time and passes it with the caller's Bundle before
     * dismissing.
     */
    protected void onPositiveClick(DialogInterface dialog) {
        if (getActivity() instanceof InputDialogListener) {
            ((InputDialogListener) getActivity()).onInputDialogPositiveClick(this,
                    getArguments().getBundle(PARAMS), inputTextField.getText().toString());
        }

        dismiss();
    }

    /**
     * Implemented by the hosting activity; params is the Bundle given to newInstance, or null if
     * none was given.
     */
    public interface InputDialogListener {
        void onInputDialogPositiveClick(InputDialog inputDialog, Bundle params, String text);

        void onInputDialogNegativeClick(InputDialog inputDialog, Bundle params);
    }
}
