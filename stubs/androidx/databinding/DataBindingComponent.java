// Stand-in for AndroidX data binding's runtime (androidx.databinding), which no registry here serves:
// not the real library, only what the app's generated binding code calls.
package androidx.databinding;

public interface DataBindingComponent {
}
