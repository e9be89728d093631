/*
 * Plain stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves. Blurring
 * is the renderer's part: this BlurView lays out its children and blurs nothing.
 */
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/** What BlurView.setupWith returns: the blur settings, kept and not applied. */
public class BlurViewFacade {
    private Drawable frameClearDrawable;
    private float blurRadius;

    public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }
}
