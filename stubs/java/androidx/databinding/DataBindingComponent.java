// Stand-in for the interface that the data binding annotation processor generates into every app
// (androidx.databinding.DataBindingComponent). The build here runs no annotation processor, and
// databinding-runtime refers to this type without holding it. The app declares no instance
// binding adapters, so the generated interface would have no members either.
package androidx.databinding;

public interface DataBindingComponent {
}
