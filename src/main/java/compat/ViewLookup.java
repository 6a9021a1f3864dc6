/*
 * Static-only wrapper over View.findViewById, which searches root itself and all its descendants.
 */
package compat;

import android.view.View;

public final class ViewLookup {
    private ViewLookup() {}

    /**
     * Finds the view with the given id under root, or null when the layout has none.
     */
    public static View findChildView(View root, int id) {
        return root.findViewById(id);
    }
}
