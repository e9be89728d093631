/*
 * Plain stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves. Blurring
 * is the renderer's part: this BlurView lays out its children and blurs nothing.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        return new BlurViewFacade();
    }
}
