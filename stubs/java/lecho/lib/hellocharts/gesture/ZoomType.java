// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL, HORIZONTAL_AND_VERTICAL
}
