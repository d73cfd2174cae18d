package androidx.databinding;

/**
 * The interface the data-binding compiler generates for each app. This app binds no adapters
 * through a component, so it has no methods.
 */
public interface DataBindingComponent {
}
