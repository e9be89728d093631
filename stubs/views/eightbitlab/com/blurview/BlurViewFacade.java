/*
 * Plain stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves. Blurring
 * is the renderer's part: this BlurView lays out its children and blurs nothing.
 */
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/** What BlurView.setupWith returns: the blur settings, which this stand-in does not apply. */
public class BlurViewFacade {
    public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
        return this;
    }

    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }
}
