/*
 * Plain stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves. Blurring
 * is the renderer's part: this BlurView lays out its children and blurs nothing.
 */
package eightbitlab.com.blurview;

public class RenderEffectBlur implements BlurAlgorithm {
}
