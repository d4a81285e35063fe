// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.model;

/** One labelled position on an axis. */
public class AxisValue {
    private float value;
    private char[] label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(char[] label) {
        this.label = label;
        return this;
    }
}
