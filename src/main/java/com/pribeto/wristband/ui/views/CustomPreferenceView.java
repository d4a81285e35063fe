package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the user info screen: a title (the layout's android:title) above its summary, which
 * the data binding sets.
 */
public class CustomPreferenceView extends LinearLayout {
    private final TextView mSummary;

    public CustomPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        title.setText(a.getText(0));
        a.recycle();
        mSummary = new TextView(context);
        addView(title);
        addView(mSummary);
    }

    public void setSummary(String summary) {
        mSummary.setText(summary);
    }
}
