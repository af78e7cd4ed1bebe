package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Scene capability flags.
 *
 * Indicates what features a scene supports.
 */
enum class SceneCapability {
    /** Supports environment reflections */
    SUPPORTS_REFLECTIONS,
    
    /** Supports dynamic shadows */
    SUPPORTS_SHADOWS,
    
    /** Supports HDRI lighting */
    SUPPORTS_HDRI,
    
    /** Supports anaglyph rendering */
    SUPPORTS_ANAGLYPH,
    
    /** Has animated scene elements */
    HAS_ANIMATED_ELEMENTS,
    
    /** Has multiple collision regions */
    MULTI_REGION_PHYSICS,
    
    /** Has interactable objects */
    HAS_INTERACTABLES
}
