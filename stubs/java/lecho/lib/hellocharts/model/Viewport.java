// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.model;

/** A rectangle in chart values; top is above bottom, so top > bottom. */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
