// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The lines of a line chart, its bottom axis and its background bitmap. */
public class LineChartData {
    private List<Line> lines = new ArrayList<Line>();
    private Axis axisXBottom;
    private Bitmap bitmap;

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
        return this;
    }

    public void setAxisXBottom(Axis axisX) {
        this.axisXBottom = axisX;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
