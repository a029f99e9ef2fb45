package androidx.databinding;

/**
 * Written by the data binding compiler in an Android Gradle build (this build has no such step).
 * The app declares no instance binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
