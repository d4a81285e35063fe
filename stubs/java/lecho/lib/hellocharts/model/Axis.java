// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/** An axis: its labelled values and whether its axis lines are drawn. */
public class Axis {
    private List<AxisValue> values = new ArrayList<AxisValue>();
    private boolean hasAxisLines = true;

    public Axis setValues(List<AxisValue> values) {
        this.values = values == null ? new ArrayList<AxisValue>() : values;
        return this;
    }

    public Axis setHasAxisLines(boolean hasAxisLines) {
        this.hasAxisLines = hasAxisLines;
        return this;
    }
}
