package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene

// Maps a list index to the key of the venue at that index.
class VenueItemKey(private val key: Function1<SportScene, Any>, private val items: List<SportScene>) :
            Function1<Int, Any> {

            /**
             * Returned keys must be unique across items; lazy lists reject duplicate keys.
             */
            override fun invoke(index: Int): Any {
                return key(items[index])
            }
        }
