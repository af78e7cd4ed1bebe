package com.dalvirel.activityframework.tool.utils

import android.graphics.Point

class GeometryUtil {
    companion object {
        /**
         * Quadrants go clockwise from the top-right: 0 top-right, 1 bottom-right, 2 bottom-left, 3
         * top-left. Points on a midline count as top or left, e.g. (540, 960) on 1080x1920 gives
         * 3.
         */
        fun quadrantFromPoint(touchPoint: Point, width: Int, height: Int): Int {
            return if (touchPoint.y <= height/2) { // top half of screen
                if (touchPoint.x <= width/2) { // left half of screen
                    3
                } else { // right half of screen
                    0
                }
            } else { // bottom half of screen
                if (touchPoint.x <= width/2) { // left half of screen
                    2
                } else { // right half of screen
                    1
                }
            }
        }
        /**
         * Widths up to 1280 get 40, wider ones 50.
         */
        fun targetSize(width: Int): Float {
            if (width <= 1280) return 40f
            return 50f
        }
    }
}
