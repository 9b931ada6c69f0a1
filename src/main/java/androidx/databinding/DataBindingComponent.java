package androidx.databinding;

/**
 * The binding component DataBindingUtil asks for. The data-binding processor would write it;
 * the app's layouts use no binding adapters of their own, so it has no members.
 */
public interface DataBindingComponent {
}
