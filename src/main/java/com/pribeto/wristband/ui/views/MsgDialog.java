/*
 * Dialog fragment that builds an AlertDialog from title, message and positive-button text, each
 * read as a string from its arguments Bundle. A positive click is reported to a Callback set
 * through setCallback.
 */
package com.pribeto.wristband.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class MsgDialog extends DialogFragment {
    public static final String TITLE = "title";
    public static final String MSG = "msg";
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    public static final String CALLBACK = "callback";
    public static final String INPUTTYPE = "inputtype";
    public static final String LAYOUT = "layout";

    /**
     * The callback is held only in this field and not in the arguments, so a recreated fragment
     * has no callback and the click is ignored.
     */
    private Callback mCallback;

    public static MsgDialog create() {
        MsgDialog d = new MsgDialog();

        return d;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must be set with the TITLE, MSG and POSITIVE keys before the dialog is
        // shown; a null Bundle would throw here.
        Bundle arguments = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(arguments.getString(TITLE))
                .setMessage(arguments.getString(MSG))
                .setPositiveButton(arguments.getString(POSITIVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mCallback != null)
                            mCallback.onPositive();
                    }
                })
                ;
        return builder.create();
    }

    public interface Callback {
        void onPositive();
        void onNegative();
    }

}
