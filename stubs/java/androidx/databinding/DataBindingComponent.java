/*
 * Stand-in for androidx.databinding.DataBindingComponent, the interface the data-binding build
 * generates into an app. This app has no binding adapters, so it stays empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
