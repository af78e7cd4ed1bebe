package com.dalvirel.activityframework.tool.mot3d.platform

/**
 * Container for sport-specific editor state.
 */
interface GameModeEditorState
