// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.gesture;

/** How a chart inside a scrolling container shares scrolling with it. */
public enum ContainerScrollType {
    HORIZONTAL, HORIZONTAL_IN_ScrollView
}
