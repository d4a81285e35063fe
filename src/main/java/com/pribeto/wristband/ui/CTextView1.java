/*
 * Displays text in an asset font chosen from the android:textStyle value in the layout. Both
 * constructors read the raw attribute and set the matching typeface. NORMAL (0), BOLD (1) and
 * ITALIC (2) each have a font, while bold|italic (3) falls to the default font.
 */
package com.pribeto.wristband.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CTextView1 extends AppCompatTextView {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    public CTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }


    private void applyCustomFont(Context context, AttributeSet attrs) {
        // The raw integer is read straight from the attribute set, so a missing textStyle counts
        // as NORMAL.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    private Typeface selectTypeface(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.NORMAL: {
                // Each call loads the font from assets again; no typeface is reused.
                return Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
            }
            case Typeface.BOLD: {
                return Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
            }
            case Typeface.ITALIC: {
                return Typeface.createFromAsset(context.getAssets(), "SFProText-SemiBoldItalic.ttf");
            }
            default: {
                return Typeface.createFromAsset(context.getAssets(), "SFProText-Semibold.otf");
            }
        }
    }
}
