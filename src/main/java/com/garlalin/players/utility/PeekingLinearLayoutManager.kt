/*
 * Makes every RecyclerView child fill the whole inner space along the scroll axis. All three
 * layout-param factories pass through scaledLayoutParams, which overwrites width for horizontal
 * lists or height for vertical ones and leaves the other dimension as the parent produced it.
 */
package com.garlalin.players.utility

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PeekingLinearLayoutManager : LinearLayoutManager {
    /**
     * Fraction of the inner space each child takes; at 1.0f one child spans it fully.
     */
    private val ratio = 1.0f

    @JvmOverloads
    constructor(
        context: Context?,
        orientation: Int = RecyclerView.VERTICAL,
        reverseLayout: Boolean = false
    ) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return scaledLayoutParams(super.generateDefaultLayoutParams())
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        return scaledLayoutParams(super.generateLayoutParams(lp))
    }

    override fun generateLayoutParams(
        c: Context?,
        attrs: AttributeSet?
    ): RecyclerView.LayoutParams {
        return scaledLayoutParams(super.generateLayoutParams(c, attrs))
    }

    /**
     * Example: a horizontal list 1080 px wide with 24 px start and end padding gives each child a
     * width of (1.0 × 1032).toInt() = 1032.
     */
    private fun scaledLayoutParams(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        when (orientation) {
            HORIZONTAL -> {
                layoutParams.width = (ratio * horizontalSpace).toInt()
            }
            VERTICAL -> {
                layoutParams.height = (ratio * verticalSpace).toInt()
            }
        }

        return layoutParams
    }

    /**
     * Read at call time, so params made before the list is measured see a width or height of 0.
     */
    private val horizontalSpace: Int
        get() = width - paddingStart - paddingEnd
    private val verticalSpace: Int
        get() = height - paddingTop - paddingBottom
}
