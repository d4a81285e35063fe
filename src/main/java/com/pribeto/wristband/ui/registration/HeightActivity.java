package com.pribeto.wristband.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.utility.UiTool;

/**
 * Registration step for the height, in centimetres or feet and inches, before WeightActivity. Like
 * WeightActivity it stores the unit in "type_height" (1 metric, 2 imperial) and the value always
 * in centimetres ("height", "height_cm").
 */
public class HeightActivity extends BaseActivity {
    /**
     * Used when nothing is stored yet: 170 cm, 5 ft 7 in.
     */
    private static final int DEFAULT_CM = 170;
    private static final int DEFAULT_FEET = 5;
    private static final int DEFAULT_INCH = 7;

    private View mBtnMetric, mBtnBritish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        mBtnMetric = findViewById(R.id.btn_metric_unit);
        mBtnBritish = findViewById(R.id.btn_british_unit);
        float cm = SharePreferenceManager.getInstance().getSharePreference().getFloat("height_cm", 0);
        int inches = Math.round(cm / 2.54f);
        setupPicker(findViewById(R.id.root), (int) cm, inches / 12, inches % 12);
        View.OnClickListener unitClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUnit(v == mBtnMetric);
            }
        };
        mBtnMetric.setOnClickListener(unitClick);
        mBtnBritish.setOnClickListener(unitClick);
        selectUnit(true);
    }

    /**
     * Fills the metric and imperial pickers found under root; zero values mean unset and get the
     * defaults. Also used for the height dialog of the user info screen (NormalDialog).
     */
    public static void setupPicker(View root, int cm, int feet, int inch) {
        if (cm == 0 && feet == 0 && inch == 0) {
            cm = DEFAULT_CM;
            feet = DEFAULT_FEET;
            inch = DEFAULT_INCH;
        }
        UiTool.customPicker((NumberPicker) root.findViewById(R.id.metric_hight_picker), 50, 250, Math.max(50, cm));
        UiTool.customPicker((NumberPicker) root.findViewById(R.id.british_feet_picker), 1, 8, Math.max(1, feet));
        UiTool.customPicker((NumberPicker) root.findViewById(R.id.british_inch_picker), 0, 11, inch);
    }

    /**
     * Shows the picker set of the chosen unit and marks its button.
     */
    private void selectUnit(boolean metric) {
        mBtnMetric.setSelected(metric);
        mBtnBritish.setSelected(!metric);
        findViewById(R.id.metric_unit_set).setVisibility(metric ? View.VISIBLE : View.GONE);
        findViewById(R.id.british_unit_set).setVisibility(metric ? View.GONE : View.VISIBLE);
    }

    public void onNextClick(View view) {
        float cm;
        if (mBtnMetric.isSelected()) {
            cm = ((NumberPicker) findViewById(R.id.metric_hight_picker)).getValue();
        } else {
            int feet = ((NumberPicker) findViewById(R.id.british_feet_picker)).getValue();
            int inch = ((NumberPicker) findViewById(R.id.british_inch_picker)).getValue();
            cm = (feet * 12 + inch) * 2.54f;
        }
        SharePreferenceManager.getInstance().getEditor()
                .putInt("type_height", mBtnMetric.isSelected() ? 1 : 2)
                .putFloat("height", cm)
                .putFloat("height_cm", cm).apply();
        startActivity(new Intent(this, WeightActivity.class));
    }
}
