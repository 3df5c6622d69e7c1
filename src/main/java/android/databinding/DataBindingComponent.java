package android.databinding;

/**
 * The component the data-binding runtime (library 1.3.1) hands to every binding. The app declares
 * no binding adapters, so it has nothing to provide.
 */
public interface DataBindingComponent {
}
