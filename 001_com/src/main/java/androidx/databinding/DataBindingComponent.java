package androidx.databinding;

/**
 * The component that the data binding compiler writes for an app: it holds the instances of the
 * binding adapters that are instance methods. The project has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
