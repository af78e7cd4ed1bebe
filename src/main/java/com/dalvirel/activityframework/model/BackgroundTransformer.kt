/*
 * Turns an asset into a Background with no image loaded yet.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset

object BackgroundTransformer {
    fun transform(asset: Asset): Background {
        return Background(asset)
    }
}
