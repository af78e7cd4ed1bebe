package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration

// Maps a list index to the content type of the configuration at that index.
class ConfigurationItemContentType(
            private val contentType: Function1<SceneConfiguration, Any?>,
            private val items: List<SceneConfiguration>
        ) : Function1<Int, Any?> {
            /**
             * Index must lie within items; configurations with equal content types may reuse each
             * other's composition.
             */
            override fun invoke(index: Int): Any? {
                return contentType(items[index])
            }

        }
