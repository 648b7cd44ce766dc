// Stand-in for AndroidX data binding's runtime (androidx.databinding), which no registry here serves:
// not the real library, only what the app's generated binding code calls.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * Keeps only the root and ignores the component and field count, unlike the library.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
