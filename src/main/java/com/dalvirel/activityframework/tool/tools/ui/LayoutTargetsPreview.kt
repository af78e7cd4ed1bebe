/*
 * Shows a list of asset images as square ViewCoordinationTarget children and positions them for a
 * given activity type. updateWithTargets clears the children and adds the left targets.
 * updateWithRightTargets then appends right targets after them. layoutSubviews sizes each child
 * and places it through translationX and translationY. The order of subviews and the leftTargets
 * count are shared state: the VISUAL_SEARCH no-go layout treats the first leftTargets children as
 * the top row. Bitmaps load in main-thread coroutines, so a child can be laid out before its image
 * is set.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalvirel.activityframework.tool.tools.coordination.ViewCoordinationTarget
import com.dalvirel.activityframework.tool.utils.MediaManager
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.Asset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LayoutTargetsPreview(context: Context?, attributeSet: AttributeSet?): RelativeLayout(context, attributeSet) {
    /**
     * Children in insertion order, left targets first; layoutSubviews places them by index.
     */
    var subviews = ArrayList<ViewCoordinationTarget>()
    /**
     * Both flags are read inside updateWithTargets, so set them before calling it; isNoGo also
     * selects the two-row VISUAL_SEARCH layout.
     */
    var isNoGo = false
    var isAnaglyphMode = false
    var leftTargets = 0
    var rightTargets = 0

    /**
     * Removes every child and resets both counters, so it must run before updateWithRightTargets.
     * Each target is added and counted at once, while its bitmap loads later. With isVATS set and
     * neither isNoGo nor isAnaglyphMode, the labelled return stops after the first target, so
     * leftTargets ends at 1 for a non-empty list.
     */
    fun updateWithTargets(targets: List<Asset>, isVATS: Boolean) {
        for (o in subviews)
            removeView(o)
        subviews.clear()
        leftTargets = 0
        rightTargets = 0

        run vatsCheck@{
            for (k in targets.indices) {
                val target = ViewCoordinationTarget(context)
                this.addView(target)
                this.subviews.add(target)
                CoroutineScope(Dispatchers.Main).launch {
                    val bitmap = MediaManager.drawable(targets[k], context)
                    target.setTargetImageNormal(bitmap)
                }
                leftTargets++

                // plain VATS shows only the first target
                if (isVATS && !isNoGo && !isAnaglyphMode)
                    return@vatsCheck
            }
        }
    }

    /**
     * Appends without clearing, so right targets land after the left ones in subviews, which the
     * no-go layout relies on.
     */
    fun updateWithRightTargets(targets: List<Asset>) {
        for (k in targets.indices){
            val target = ViewCoordinationTarget(context)
            this.addView(target)
            this.subviews.add(target)
            CoroutineScope(Dispatchers.Main).launch {
                val bitmap = MediaManager.drawable(targets[k], context)
                target.setTargetImageNormal(bitmap)
            }
            rightTargets++
        }
    }

    fun layoutSubviews(gameType: ActivityType, w: Int, h: Int) {
        val center = Point(w / 2, h / 2)
        // Sizes are dp scaled to pixels: at density 2 a 50dp target is 100px and the 10dp gap in
        // xSide is 20px; xCenter is the left edge that centers one target.
        val targetSize = ((if (gameType == ActivityType.RESPONSE_INHIBITION) 75 else 50) * resources.displayMetrics.density).toInt()
        val xCenter = center.x - (targetSize / 2)
        val xSide = (10 * resources.displayMetrics.density).toInt()

        when (gameType) {
            ActivityType.RESPONSE_INHIBITION,
            ActivityType.CHOICE_REACTION,
            ActivityType.SPLIT_ATTENTION -> {
                // A single centered column starting 5px from the top; with 100px targets and a
                // 20px gap the tops fall at 5, 125 and 245.
                var ySide = 5
                for (target in this.subviews) {
                    target.layoutParams = LayoutParams(targetSize, targetSize)
                    target.translationX = xCenter.toFloat()
                    target.translationY = ySide.toFloat()
                    ySide += targetSize + xSide
                }
            }

            ActivityType.SHAPE_CANCELLATION -> {
                var ySide = 5
                var xValue = xCenter
                // more than 4 targets are split into columns of 4
                for (targetI in this.subviews.indices) {
                    // Up to 4 targets keep the centered column. With 5 to 8, two columns sit
                    // either side of center and the row restarts at index 4. Above 8 there are
                    // three columns, with rows restarting at 4 and 8, and every index from 8 on
                    // stays in the third column.
                    if (this.subviews.size > 4) {
                        if (this.subviews.size <= 8) {
                            xValue = if (targetI < 4) center.x - targetSize - xSide else center.x + xSide
                            if (targetI == 4) ySide = 5
                        } else {
                            xValue = if (targetI < 4) center.x - (targetSize / 2) - xSide - targetSize
                            else if (targetI < 8) center.x - (targetSize / 2)
                            else center.x + (targetSize / 2) + xSide
                            if (targetI == 4) ySide = 5
                            if (targetI == 8) ySide = 5
                        }
                    }
                    val target = this.subviews[targetI]
                    target.layoutParams = LayoutParams(targetSize, targetSize)
                    target.translationX = xValue.toFloat()
                    target.translationY = ySide.toFloat()
                    ySide += targetSize + xSide
                }
            }

            ActivityType.VISUAL_SEARCH -> {
                if (this.isNoGo) {
                    // left targets fill the first row, right targets the second
                    var targetIdx = 0
                    while (targetIdx < this.subviews.size) {
                        val target = this.subviews[targetIdx]
                        var ySide = 5
                        var xValue: Int
                        // Top-row slots: index 0 is left of center, 1 is centered, and any later
                        // left target takes the right slot.
                        if (targetIdx < this.leftTargets) {
                            if (targetIdx == 0) {
                                ySide = 5
                                xValue = center.x - (targetSize / 2) - xSide - targetSize
                            } else if (targetIdx == 1) {
                                ySide = 5
                                xValue = center.x - (targetSize / 2)
                            } else {
                                ySide = 5
                                xValue = center.x + (targetSize / 2) + xSide
                            }
                        } else if (targetIdx == this.leftTargets) {
                            ySide = (5 + targetSize + xSide)
                            xValue = center.x - (targetSize / 2) - xSide - targetSize
                        } else if (targetIdx == 1+this.leftTargets) {
                            ySide = (5 + targetSize + xSide)
                            xValue = center.x - (targetSize / 2)
                        } else {
                            ySide = (5 + targetSize + xSide)
                            xValue = center.x + (targetSize / 2) + xSide
                        }
                        target.layoutParams = LayoutParams(targetSize, targetSize)
                        target.translationX = xValue.toFloat()
                        target.translationY = ySide.toFloat()
                        targetIdx++
                    }
                } else {
                    // Without no-go, all targets stack in one centered column.
                    var targetIdx = 0
                    var ySide = 5
                    while (targetIdx < this.subviews.size) {
                        val target = this.subviews[targetIdx]
                        target.layoutParams = LayoutParams(targetSize, targetSize)
                        target.translationX = xCenter.toFloat()
                        target.translationY = ySide.toFloat()
                        ySide += targetSize + xSide
                        targetIdx++
                    }
                }
            }
            else -> {}
        }
    }

}
