/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no registry here
 * serves: only the members that the app calls.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: -1 left of the centre, 0 at it, 1 right of it. */
    void transformItem(View item, float position);
}
