package com.dalvirel.activityframework.tool.mot3d.game

/**
 * Game MOT Phases:
 * - IDLE: Waiting to start
 * - DESIGNATION: Target balls are shown
 * - TRACKING: All balls move, participant tracks the targets
 * - QUERY: Participant must select targets
 * - FEEDBACK: Show correct answers
 */
enum class GamePhase {
    /**
     * Every new GameSession starts in IDLE, with trialNumber at zero.
     */
    IDLE,
    DESIGNATION,
    TRACKING,
    QUERY,
    FEEDBACK
}
