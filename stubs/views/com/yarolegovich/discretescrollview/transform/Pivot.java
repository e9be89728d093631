/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no registry here
 * serves: only the members that the app calls.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {
    public enum Y {
        TOP, CENTER, BOTTOM;

        void apply(View view) {
            view.setPivotY(this == TOP ? 0 : this == CENTER ? view.getHeight() / 2f : view.getHeight());
        }
    }
}
