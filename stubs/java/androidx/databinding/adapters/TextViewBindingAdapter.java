/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter of the data-binding runtime,
 * which no registry serves.
 */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Sets the text only when it differs from the shown one, so the cursor and layout are left
     * alone on a rebind with the same text. Null shows as "".
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence now = text == null ? "" : text;
        CharSequence old = view.getText();
        if (now instanceof Spanned ? now.equals(old) : TextUtils.equals(now, old)) {
            return;
        }
        view.setText(now);
    }
}
