// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.model;

/** One (x, y) point of a line. */
public class PointValue {
    private float x;
    private float y;

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
