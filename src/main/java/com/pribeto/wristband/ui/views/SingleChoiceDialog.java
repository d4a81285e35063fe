package com.pribeto.wristband.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pribeto.wristband.presenter.SingleItemContract;

/**
 * Lists {@code presenter.getData(data_type)} under the string resource "title" and hands the
 * picked item to the presenter. The list position goes as the second argument and the "type"
 * argument (may be absent) as the third: the user info presenter reads them as position and
 * field name, the time zone presenter uses only the item.
 */
public class SingleChoiceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final SingleItemContract.Presenter presenter = args.getParcelable("presenter");
        final String[] items = presenter.getData(args.getInt("data_type"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectedItem(items[which], which, args.getString("type"));
                    }
                })
                .create();
    }
}
