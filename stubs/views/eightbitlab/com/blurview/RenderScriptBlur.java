/*
 * Plain stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves. Blurring
 * is the renderer's part: this BlurView lays out its children and blurs nothing.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }
}
