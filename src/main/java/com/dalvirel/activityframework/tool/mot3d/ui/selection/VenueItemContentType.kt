package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene

// Maps a list index to the content type of the venue at that index.
class VenueItemContentType(
            private val contentType: Function1<SportScene, Any?>,
            private val items: List<SportScene>
        ) : Function1<Int, Any?> {

            /**
             * Index must lie within items; items with equal content types may reuse each other's
             * composition.
             */
            override fun invoke(index: Int): Any? {
                return contentType(items[index])
            }
        }
