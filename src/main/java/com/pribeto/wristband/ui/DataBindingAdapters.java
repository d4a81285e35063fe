/*
 * Sets a TextView's left compound drawable from a resource id; 0 shows none.
 */
package com.pribeto.wristband.ui;

import android.widget.TextView;

public class DataBindingAdapters {

    public static void  setImageResource(TextView view, int resourceId){
        // The other three sides are passed 0, which clears them.
        view.setCompoundDrawablesWithIntrinsicBounds(resourceId,0,0,0);
    }
}
