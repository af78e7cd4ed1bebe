/*
 * Gives SportScene implementations defaults: an empty description, no icon, no animations, and a
 * default configuration id derived from sceneConfigurations.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

abstract class AbstractSportScene : SportScene {
    override val description: String = ""
    override val iconResource: String? = null
    override val animations: List<SceneAnimation> = emptyList()

    override val defaultSceneConfigurationId: String? get() {
        // Takes the first configuration marked isDefault, else the first one listed; null when
        // sceneConfigurations is empty.
        return sceneConfigurations.find { it.isDefault }?.id
            ?: sceneConfigurations.firstOrNull()?.id
    }
}
