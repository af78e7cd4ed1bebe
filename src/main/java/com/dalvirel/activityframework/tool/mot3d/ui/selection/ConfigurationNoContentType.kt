/*
 * Content-type function that ignores the configuration it receives.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration

// Default content type: configurations carry none.
object ConfigurationNoContentType : Function1<SceneConfiguration, Nothing?> {
            override fun invoke(config: SceneConfiguration): Nothing? {
                // Null for every item, so all configuration rows share one content type.
                return null
            }
        }
