package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration

// Maps a list index to the key of the configuration at that index.
class ConfigurationItemKey(private val key: Function1<SceneConfiguration, Any>, private val items: List<SceneConfiguration>) :
            Function1<Int, Any> {
            override fun invoke(index: Int): Any {
                // Returned keys must be unique across items, since duplicate keys make the lazy
                // list throw.
                return key(items[index])
            }
        }
