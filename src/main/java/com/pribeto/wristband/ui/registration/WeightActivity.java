/*
 * Lets the user pick a body weight as a whole part plus one tenths digit on two NumberPickers, in
 * kilograms or pounds. The pickers sit in static fields set by setupPicker, which onResume calls
 * with the last stored picker positions, so the unit handlers and onStop depend on onResume having
 * run. onStop joins the two picker values into a decimal, converts pounds to kilograms, and stores
 * the unit type, the weight and the raw picker positions. onDestroy clears the static picker
 * references.
 */
package com.pribeto.wristband.ui.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.utility.UiTool;

public class WeightActivity extends BaseActivity {

    private Button mBtnMetric, mBtnBritish;
    private TextView mTxtUnit;

    /**
     * Min and max pairs for setPickerValue, with index 0 as min and 1 as max: whole kilograms 10
     * to 180, whole pounds 22 to 396, tenths 0 to 9.
     */
    public static final int[] sMetric_decimal = new int[]{10, 180};
    public static final int[] sMetric_point = new int[]{0, 9};
    public static final int[] sBritish_decimal = new int[]{22, 396};
    public static final int[] sBritish_point = new int[]{0, 9};
    /**
     * Together with DEFAULT_WEIGHT_POINT this gives 63.0 when nothing is stored yet.
     */
    private static final int DEFAULT_WEIGHT_DECI = 63;
    private static final int DEFAULT_WEIGHT_POINT = 0;
    /**
     * Preference keys for the raw picker positions, kept separate from the converted weight.
     */
    private static final String DECIMAL = "decimal";
    private static final String POINT = "point";

    /**
     * Static, so shared by all instances; assigned in setupPicker and set to null in onDestroy.
     */
    private static NumberPicker mDecimalPicker, mPointPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        TextView titleTv = findViewById(R.id.txt_title);
        titleTv.setText(R.string.q_weight);
        findViewById(R.id.txt_subtitle).setVisibility(View.GONE);


        mBtnMetric = (Button) findViewById(R.id.btn_metric_unit);
        // The unit stored in type_weight is selected on create; metric when none is stored.
        boolean british = SharePreferenceManager.getInstance().getSharePreference().getInt("type_weight", 1) == 2;
        mBtnMetric.setSelected(!british);
        mBtnBritish = (Button) findViewById(R.id.btn_british_unit);
        mBtnBritish.setSelected(british);
        mTxtUnit = (TextView) findViewById(R.id.txt_unit);
        if (british) mTxtUnit.setText(getText(R.string.unit_pound));
        View btn = findViewById(R.id.btn_next);
        btn.setSelected(true);

    }

    public static void setupPicker(View view, int decimal, int point) {
        // Both values zero are treated as unset and replaced with 63 and 0.
        if (decimal == 0 && point == 0) {
            decimal = DEFAULT_WEIGHT_DECI;
            point = DEFAULT_WEIGHT_POINT;
        }

        mDecimalPicker = (NumberPicker) view.findViewById(R.id.decimal_picker);
        // The whole-number picker gets the pound range here whichever unit button is selected.
        setPickerValue(mDecimalPicker, sBritish_decimal);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so it
        // changes only by scrolling.
        mDecimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        UiTool.setDividerColor(mDecimalPicker, Color.TRANSPARENT);
        mDecimalPicker.setValue(decimal);

        mPointPicker = (NumberPicker) view.findViewById(R.id.point_picker);
        setPickerValue(mPointPicker, sBritish_point);
        mPointPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        UiTool.setDividerColor(mPointPicker, Color.TRANSPARENT);
        mPointPicker.setValue(point);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing keys fall back to 63 and 0, which setupPicker then applies.
        setupPicker(findViewById(R.id.root),
                SharePreferenceManager.getInstance().getSharePreference().getInt(DECIMAL, DEFAULT_WEIGHT_DECI),
                SharePreferenceManager.getInstance().getSharePreference().getInt(POINT, DEFAULT_WEIGHT_POINT));
        if (mBtnMetric.isSelected()) {
            setPickerValue(mDecimalPicker, sMetric_decimal);
        }
    }

    public static void setPickerValue(NumberPicker picker, int[] value) {
        // Sets min first and then max from the pair.
        picker.setMinValue(value[0]);
        picker.setMaxValue(value[1]);
    }

    public void onMetricUnitClick(View view) {
        view.setSelected(true);
        // The tapped button is now selected, so this always deselects the pound button.
        mBtnBritish.setSelected(!view.isSelected());
        mTxtUnit.setText(getText(R.string.unit_kg));
        setPickerValue(mDecimalPicker, sMetric_decimal);
        // Every switch to metric resets the whole-number picker to 63.
        mDecimalPicker.setValue(DEFAULT_WEIGHT_DECI);
    }

    public void onBritishUnitClick(View view) {
        view.setSelected(true);
        mBtnMetric.setSelected(!view.isSelected());
        mTxtUnit.setText(getText(R.string.unit_pound));
        // The pound range is applied, but the current value is not reset here.
        setPickerValue(mDecimalPicker, sBritish_decimal);
    }

    public void onNextClick(View view) {
        // This screen is not finished, so Back returns here; the weight is saved in onStop once
        // the next screen covers this one.
        Intent intent = new Intent(this, EmergencyContactPersonActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Joins the whole part and the tenths digit as text: 63 and 5 give "63.5", which parses to
        // 63.5.
        Float weight = Float.valueOf(mDecimalPicker.getValue() + "." + mPointPicker.getValue());

        // Pounds are stored as kilograms
        if (mBtnBritish.isSelected())
            weight = weight * 0.45359236F;

        SharePreferenceManager.getInstance().getEditor()
                .putInt("type_weight", mBtnMetric.isSelected() ? 1 : 2).apply();
        SharePreferenceManager.getInstance().getEditor().putFloat("weight", weight).apply();
        // The raw picker positions are stored unconverted, so onResume restores the same positions
        // the user left.
        SharePreferenceManager.getInstance().getEditor().putInt(DECIMAL, mDecimalPicker.getValue()).apply();
        SharePreferenceManager.getInstance().getEditor().putInt(POINT, mPointPicker.getValue()).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDecimalPicker = null;
        mPointPicker = null;
    }
}
