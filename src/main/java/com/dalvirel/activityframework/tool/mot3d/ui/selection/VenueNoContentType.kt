/*
 * Content-type function for venues that returns null for every scene, so all venue rows share one
 * type.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene

// Default content type: venues carry none.
object VenueNoContentType : Function1<SportScene, Nothing?> {
            override fun invoke(scene: SportScene): Nothing? {
                return null
            }
        }
