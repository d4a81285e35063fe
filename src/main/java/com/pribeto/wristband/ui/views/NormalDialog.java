/*
 * Dialog fragment that edits one profile value, chosen by the string resource id passed under
 * TITLE: name, weight, height, postcode or birthday. onCreateDialog inflates the LAYOUT resource,
 * prefills its inputs from shared preferences, and wires the metric and British unit buttons to
 * onMetricUnitClick and onBritishUnitClick through mClicker. The positive button hands the dialog
 * and its tag to a Callback stored as a Parcelable in the arguments, and that callback can read
 * the edited inputs through getBodyView. mCurrentDialog is shared by creation and the click
 * handlers, so each handler touches only the views its dialog inflated.
 */
package com.pribeto.wristband.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.registration.HeightActivity;
import com.pribeto.wristband.ui.registration.WeightActivity;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.text.NumberFormat;
import java.util.Calendar;

public class NormalDialog extends DialogFragment {
    public static final String TITLE = "title";
    public static final String MSG = "msg";
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    public static final String CALLBACK = "callback";
    public static final String INPUTTYPE = "inputtype";
    public static final String LAYOUT = "layout";

    private View mView;
    private Callback mCallback;
    /**
     * Title string id, also used as the key that selects which inputs are built and how unit
     * clicks behave.
     */
    private int mCurrentDialog;

    private TextView mTxtUnit;
    private NumberPicker mDecimalPicker;
    private Button mBtnMetric;
    private Button mBtnBritish;

    private View mViewBritishSet;
    private View mViewMetricSet;

    /**
     * Routes clicks by view id, so one listener serves the unit buttons of both the weight and
     * height layouts.
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_british_unit: {
                    onBritishUnitClick(view);
                }
                break;
                case R.id.btn_metric_unit: {
                    onMetricUnitClick(view);
                }
                break;

            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Bundle arguments = getArguments();
        // A missing TITLE reads as 0, which sets no title and matches no case below.
        mCurrentDialog = arguments.getInt(TITLE);
        if (mCurrentDialog > 0) {
            builder.setTitle(mCurrentDialog);
        }

        final int layout = arguments.getInt(LAYOUT);
        // Bundle.getInt returns 0 for a missing key, so only an explicit -1 skips inflation. For a
        // title outside the cases, mView stays null.
        if (layout != -1) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (mCurrentDialog) {
                case R.string.name: {
                    mView = inflater.inflate(layout, null);
                    EditText txt = (EditText) mView.findViewById(R.id.edit_bar);
                    // The input type comes from the caller through INPUTTYPE, and the field starts
                    // with the saved name.
                    txt.setInputType(arguments.getInt(INPUTTYPE));
                    txt.setText(SharePreferenceManager.getInstance().getSharePreference().getString("name", ""));
                }
                break;
                case R.string.weight: {
                    mView = inflater.inflate(layout, null);
                    mBtnMetric = (Button) mView.findViewById(R.id.btn_metric_unit);
                    mBtnMetric.setOnClickListener(mClicker);

                    mBtnBritish = (Button) mView.findViewById(R.id.btn_british_unit);
                    mBtnBritish.setOnClickListener(mClicker);

                    // The weight dialog opens in pounds, matching the British button being
                    // selected.
                    mBtnMetric.setSelected(false);
                    mBtnBritish.setSelected(true);

                    int intWeight = 0;
                    int intWeight_Decimal;
                    float weight = SharePreferenceManager.getInstance().getSharePreference().getFloat("weight_kg", 0.0f);
                    // Stored weight is in kilograms; dividing by 0.45359236 gives pounds, e.g. 70
                    // kg becomes about 154.32 lb.
                    weight = weight / 0.45359236f;//convert to pound
                    double wg = weight;

                    NumberFormat format = Tool.getDecimalFormat("#.0");
                    String[] weightParts;

                    try {
                        // The formatted weight is split at the dot into whole and tenths parts for
                        // the two pickers, e.g. text 154.3 gives 154 and 3.
                        weightParts = format.format(wg).split("\\.");

                        if (weightParts.length < 2) {
                            intWeight = 0;
                            intWeight_Decimal = 0;
                            WeightActivity.setupPicker(mView, intWeight, intWeight_Decimal);
                        } else {
                            // An empty part counts as 0, e.g. text starting with the dot gives a
                            // whole part of 0.
                            intWeight = weightParts[0].equals("") ? 0 : Integer.valueOf(weightParts[0]);
                            intWeight_Decimal = weightParts[1].equals("") ? 0 : Integer.valueOf(weightParts[1]);
                            WeightActivity.setupPicker(mView, intWeight, intWeight_Decimal);
                        }

                        intWeight = weightParts[0].equals("") ? 0 : Integer.valueOf(weightParts[0]);
                        intWeight_Decimal = weightParts[1].equals("") ? 0 : Integer.valueOf(weightParts[1]);
                        WeightActivity.setupPicker(mView, intWeight, intWeight_Decimal);

                    } catch (NumberFormatException e) {
                        // Non-numeric parts fall back to a zero weight in the pickers.
                        e.printStackTrace();
                        WeightActivity.setupPicker(mView, 0, 0);
                    }

                    // These two views are assigned only for the weight dialog, and the click
                    // handlers use them only when mCurrentDialog is weight.
                    mTxtUnit = (TextView) mView.findViewById(R.id.txt_unit);
                    mDecimalPicker = (NumberPicker) mView.findViewById(R.id.decimal_picker);
                    mTxtUnit.setText(getText(R.string.unit_pound));
                }
                break;
                case R.string.height: {
                    mView = inflater.inflate(layout, null);
                    int intHeight;
                    int intFoot;
                    int intInch;
                    float height = SharePreferenceManager.getInstance().getSharePreference().getFloat("height_cm", 0);
                    //height set defalut value
                    if (height == 0) {
                        // With no saved height, the British pickers start at 1 ft 0 in.
                        intFoot = 1;
                        intInch = 0;
                    } else {
                        // Converts centimetres to inches. Feet are the whole inches divided by 12,
                        // and the inch remainder is truncated, e.g. 180 cm is 70.87 in, giving 5
                        // ft and 10 in.
                        float val = height / 2.54f;
                        int pp = (int) (val);
                        try {
                            intFoot = pp / 12;
                            intInch = (int) (val - (intFoot * 12));
                        } catch (Exception e) {
                            e.printStackTrace();
                            intFoot = 0;
                            intInch = 0;
                        }
                    }

                    // The metric picker gets the saved centimetres truncated to a whole number.
                    intHeight = (int) height;
                    HeightActivity.setupPicker(mView, intHeight, intFoot, intInch);


                    mViewMetricSet = mView.findViewById(R.id.metric_unit_set);
                    mViewBritishSet = mView.findViewById(R.id.british_unit_set);

                    mBtnMetric = (Button) mView.findViewById(R.id.btn_metric_unit);
                    mBtnMetric.setOnClickListener(mClicker);

                    mBtnBritish = (Button) mView.findViewById(R.id.btn_british_unit);
                    mBtnBritish.setOnClickListener(mClicker);

                    mBtnMetric.setSelected(false);
                    mBtnBritish.setSelected(true);
                }
                break;
                case R.string.postcode: {
                    mView = inflater.inflate(layout, null);
                    EditText txt = (EditText) mView.findViewById(R.id.edit_bar);
                    txt.setInputType(arguments.getInt(INPUTTYPE));
                    txt.setText(SharePreferenceManager.getInstance().getSharePreference().getString("ZipCode", ""));
                }
                break;
                case R.string.birthday: {
                    mView = inflater.inflate(layout, null);
                    String birthday = SharePreferenceManager.getInstance().getSharePreference().getString("birthday", "");
                    Calendar c = Calendar.getInstance();

                    // The saved birthday is split on dashes as year-month-day. The year ranges
                    // from 1900 to the current year, the month from 1 to 12 and the day from 1 to
                    // 31 for every month.
                    NumberPicker year = (NumberPicker) mView.findViewById(R.id.year_picker);
                    NumberPicker month = (NumberPicker) mView.findViewById(R.id.month_picker);
                    NumberPicker day = (NumberPicker) mView.findViewById(R.id.day_picker);
                    String[] da = birthday.split("-");
                    try {
                        // When the value does not have exactly three parts, only the first part is
                        // passed as the year and month and day start at 1, e.g. 1990-05 gives
                        // 1990, 1, 1.
                        if (birthday.equals("") || da.length != 3) {
                            UiTool.customPicker(year, 1900, c.get(Calendar.YEAR), Integer.valueOf(da[0]));
                            UiTool.customPicker(month, 1, 12, 1);
                            UiTool.customPicker(day, 1, 31, 1);
                        } else {
                            Log.d("mmm", da[0] + da[1] + da[2]);
                            Log.d("mmm", "" + Integer.valueOf(da[2]));
                            UiTool.customPicker(year, 1900, c.get(Calendar.YEAR), Integer.valueOf(da[0]));
                            UiTool.customPicker(month, 1, 12, Integer.valueOf(da[1]));
                            UiTool.customPicker(day, 1, 31, Integer.valueOf(da[2]));
                        }
                    } catch (NumberFormatException e) {
                        // Any non-numeric part lands here, and the pickers fall back to 1953, 1,
                        // 1.
                        e.printStackTrace();
                        UiTool.customPicker(year, 1900, c.get(Calendar.YEAR), 1953);
                        UiTool.customPicker(month, 1, 12, 1);
                        UiTool.customPicker(day, 1, 31, 1);
                    }
                }
                break;

                default:{}
                break;
            }

            builder.setView(mView);
        }

        // MSG and POSITIVE are string resource ids; 0 or a missing key leaves out the message or
        // the positive button.
        if (arguments.getInt(MSG) > 0)
            builder.setMessage(arguments.getInt(MSG));

        if (arguments.getInt(POSITIVE) > 0)
            builder.setPositiveButton(arguments.getInt(POSITIVE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (arguments != null) {
                        // The object stored under CALLBACK must implement both Parcelable and
                        // Callback. The tag lets one callback tell dialogs apart, and the dialog
                        // reference gives access to getBodyView.
                        Callback cb = arguments.getParcelable(CALLBACK);
                        cb.onPositiveClick(getTag(), NormalDialog.this);
                    }
                }
            });

        // The negative button is always added with the NEGATIVE text id. Its listener does
        // nothing, so clicking it only triggers the dismissal AlertDialog performs on any button
        // click.
        builder.setNegativeButton(arguments.getInt(NEGATIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        return builder.create();
    }

    /**
     * Selects the clicked button and clears the British one. For weight it switches the label to
     * kilograms and sets the decimal picker to WeightActivity's metric decimal value; for height
     * it shows the metric picker set and hides the British set.
     */
    public void onMetricUnitClick(View view) {
        view.setSelected(true);
        mBtnBritish.setSelected(!view.isSelected());
        switch (mCurrentDialog) {
            case R.string.weight: {
                mTxtUnit.setText(getText(R.string.unit_kg));
                WeightActivity.setPickerValue(mDecimalPicker, WeightActivity.sMetric_decimal);
            }
            break;
            case R.string.height: {
                mViewMetricSet.setVisibility(View.VISIBLE);
                mViewBritishSet.setVisibility(View.GONE);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Mirror of onMetricUnitClick: selects British and shows pounds or the British height set,
     * while other dialogs only toggle the buttons.
     */
    public void onBritishUnitClick(View view) {
        view.setSelected(true);
        mBtnMetric.setSelected(!view.isSelected());
        switch (mCurrentDialog) {
            case R.string.weight: {
                mTxtUnit.setText(getText(R.string.unit_pound));
                WeightActivity.setPickerValue(mDecimalPicker, WeightActivity.sBritish_decimal);
            }
            break;
            case R.string.height: {
                mViewBritishSet.setVisibility(View.VISIBLE);
                mViewMetricSet.setVisibility(View.GONE);
            }
            break;
        }

    }

    /**
     * Returns the inflated content so a callback can read its inputs; it is null when no layout
     * was inflated.
     */
    public View getBodyView() {
        return mView;
    }

    public interface Callback {
        void onPositiveClick(String tag, NormalDialog dialog);
    }

}
