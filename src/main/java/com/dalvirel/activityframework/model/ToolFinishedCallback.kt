/*
 * Finish event whose type is always GAME_FINISHED, carrying the run's statistics list and no
 * message.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics

class ToolFinishedCallback(
    val statistics: List<ActivityGenericStatistics>,
) : ToolCallback(type = ToolCallbackType.GAME_FINISHED)
