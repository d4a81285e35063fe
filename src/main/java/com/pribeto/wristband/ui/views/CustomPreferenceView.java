package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the user info screen: a title, set by the screen, above its summary, which the data
 * binding sets.
 */
public class CustomPreferenceView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mSummary;

    public CustomPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mSummary = new TextView(context);
        addView(mTitle);
        addView(mSummary);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setSummary(String summary) {
        mSummary.setText(summary);
    }
}
