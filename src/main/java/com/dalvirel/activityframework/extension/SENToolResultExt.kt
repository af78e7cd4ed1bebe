/*
 * Turns a finished SENToolResult into the two shapes used elsewhere: an ActivityResult, picked by
 * toActivityResultUpdate from a caller-given type, and a StatsData record, picked by toStatsData
 * from the result's own activityType. Each converter reads one of four sources: keyed values
 * through getResultAsDouble or getResultAsInt, the per-tool statistics object at an index of
 * statistics, positional strings in uiValues cleaned by sanitize, or screenshotPaths. The
 * statistics-based converters break figures down by quadrant, half and circle, and key their maps
 * through the enum mappers near the end. Small rounding and percentage helpers fix how decimals
 * come out.
 */
package com.dalvirel.activityframework.extension

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.tool.cr.ChoiceReactionStatistics
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationStatistics
import com.dalvirel.activityframework.tool.ri.ResponseInhibitionStatistics
import com.dalvirel.activityframework.tool.sa.SplitAttentionStatistics
import com.dalvirel.activityframework.util.frmt
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.CentralPeripheralAreaType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.constant.QuadrantLocation
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultChoiceReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultCopyAndTrace
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthPerception
import com.dalvirel.baseframework.model.activityresult.ActivityResultDynamicVision
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeHandCoordination
import com.dalvirel.baseframework.model.activityresult.ActivityResultKeepAway
import com.dalvirel.baseframework.model.activityresult.ActivityResultMOT3D
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarShift
import com.dalvirel.baseframework.model.activityresult.ActivityResultRecognitionSpeed
import com.dalvirel.baseframework.model.activityresult.ActivityResultResponseInhibition
import com.dalvirel.baseframework.model.activityresult.ActivityResultShapeCancellation
import com.dalvirel.baseframework.model.activityresult.ActivityResultSpatialMemory
import com.dalvirel.baseframework.model.activityresult.ActivityResultSpatialSequence
import com.dalvirel.baseframework.model.activityresult.ActivityResultSplitAttention
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualSearch
import com.dalvirel.baseframework.model.statistics.ChoiceReactionStatsData
import com.dalvirel.baseframework.model.statistics.CopyAndTraceStatsData
import com.dalvirel.baseframework.model.statistics.DBStatsData
import com.dalvirel.baseframework.model.statistics.DepthPerceptionStatsData
import com.dalvirel.baseframework.model.statistics.DynamicVisionStatsData
import com.dalvirel.baseframework.model.statistics.EyeHandCoordinationStatsData
import com.dalvirel.baseframework.model.statistics.KeepAwayStatsData
import com.dalvirel.baseframework.model.statistics.MOT3DStatsData
import com.dalvirel.baseframework.model.statistics.NearFarShiftStatsData
import com.dalvirel.baseframework.model.statistics.PosturalSwayStatsData
import com.dalvirel.baseframework.model.statistics.RecognitionSpeedStatsData
import com.dalvirel.baseframework.model.statistics.ResponseInhibitionStatsData
import com.dalvirel.baseframework.model.statistics.ShapeCancellationStatsData
import com.dalvirel.baseframework.model.statistics.SpatialMemoryStatsData
import com.dalvirel.baseframework.model.statistics.SpatialSequenceStatsData
import com.dalvirel.baseframework.model.statistics.SplitAttentionStatsData
import com.dalvirel.baseframework.model.statistics.StatsData
import com.dalvirel.baseframework.model.statistics.UnavailableStatsData
import com.dalvirel.baseframework.model.statistics.VisualSearchStatsData
import korlibs.math.roundDecimalPlaces

/**
 * Dispatches on the activityType argument, not on this.activityType, so a caller can convert a
 * result under a type it chooses. index is passed only to the three converters that read the
 * statistics list; the rest read keyed values. INVALID gives null, and so does every type not
 * listed, such as DYNAMIC_BALANCE and POSTURAL_SWAY, rather than throwing, so callers must handle
 * a null result.
 */
fun SENToolResult.toActivityResultUpdate(activityType: ActivityType, index: Int = 0): ActivityResult? {
    val activityResult = when(activityType) {
        ActivityType.INVALID -> null
        ActivityType.KEEP_AWAY -> this.toKeepAwayActivityResult()
        ActivityType.RECOGNITION_SPEED -> this.toRecognitionSpeedActivityResult()
        // index selects which statistics entry is converted.
        ActivityType.CHOICE_REACTION -> this.toChoiceReactionActivityResult(index)
        ActivityType.SPLIT_ATTENTION -> this.toSplitAttentionActivityResult(index)
        ActivityType.EYE_HAND_COORDINATION -> this.toEyeHandCoordinationActivityResult(index)
        ActivityType.DYNAMIC_VISION -> this.toDynamicVisionActivityResult()
        ActivityType.RESPONSE_INHIBITION -> this.toResponseInhibitionActivityResult()
        ActivityType.SPATIAL_SEQUENCE -> this.toSpatialSequenceActivityResult()
        ActivityType.SPATIAL_MEMORY -> this.toSpatialMemoryActivityResult()
        ActivityType.DEPTH_PERCEPTION -> this.toDepthPerceptionActivityResult()
        ActivityType.NEAR_FAR_SHIFT -> this.toNearFarShiftActivityResult()
        ActivityType.SHAPE_CANCELLATION -> this.toShapeCancellationActivityResult()
        ActivityType.COPY_AND_TRACE -> this.toCopyAndTraceActivityResult()
        ActivityType.VISUAL_SEARCH -> this.toVisualSearchActivityResult()
        ActivityType.MOT_3D -> this.toMOT3DActivityResult()
        else -> null
    }
    return activityResult
}

/**
 * Splits the stored distances text into single numeric tokens. Groups are separated by " ::: "
 * with a space on each side, and values inside a group by "-"; blank pieces are dropped at both
 * levels. Any piece that still holds ":::", as when the separator lacks its spaces, is dropped
 * whole. Example: "12-30 ::: 7-" gives groups "12-30" and "7-", then tokens "12", "30", "7".
 * Because "-" is always a separator, no token keeps a leading minus. Empty or blank input yields
 * an empty list.
 */
private fun parseAndFlattenDistances(distancesString: String): List<String> {
    return distancesString
        .trim()
        .split(" ::: ")
        .filter { it.isNotBlank() }
        .flatMap { it.split("-").filter { it.isNotBlank() } }
        .filterNot { it.contains(":::") }
}

fun SENToolResult.toSpatialMemoryActivityResult(): ActivityResultSpatialMemory {
    // The `as String?` cast throws ClassCastException for a stored value of another type, while a
    // missing value becomes an empty string and so an empty list. Each token is parsed as a Double
    // and truncated to Int, so "3.7" becomes 3, and a token that isn't a number becomes 0 instead
    // of failing. score and speedOverall are truncated the same way, while accuracyOverall keeps
    // its decimals.
    val distancesString = this.toolResultValues[Keys.distances] as String?
    val distances: List<Int> = parseAndFlattenDistances(distancesString ?: "").map { it.toDoubleOrNull()?.toInt() ?: 0 }
    return ActivityResultSpatialMemory(
        score = this.getResultAsDouble(Keys.score).toInt(),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        speedOverall = this.getResultAsDouble(Keys.speedOverall).toInt(),
        distances = distances
    )
}

fun SENToolResult.toSpatialSequenceActivityResult(): ActivityResultSpatialSequence {
    // Reads the same keys and uses the same token parsing as the spatial memory converter, so the
    // two results carry identical data in different classes.
    val distancesString = this.toolResultValues[Keys.distances] as String?
    val distances: List<Int> = parseAndFlattenDistances(distancesString ?: "").map { it.toDoubleOrNull()?.toInt() ?: 0 }
    return ActivityResultSpatialSequence(
        score = this.getResultAsDouble(Keys.score).toInt(),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        speedOverall = this.getResultAsDouble(Keys.speedOverall).toInt(),
        distances = distances
    )
}

/**
 * Only the score is carried over, read as a Double and truncated to Int.
 */
fun SENToolResult.toResponseInhibitionActivityResult(): ActivityResultResponseInhibition {
    return ActivityResultResponseInhibition(
        score = this.getResultAsDouble(Keys.score).toInt(),
    )
}

/**
 * score is read as a Double and truncated, whereas the counts and timing settings come straight
 * from getResultAsInt; accuracy and speed keep their Double form.
 */
fun SENToolResult.toDynamicVisionActivityResult(): ActivityResultDynamicVision {
    return ActivityResultDynamicVision(
        score = this.getResultAsDouble(Keys.score).toInt(),
        hits = this.getResultAsInt(Keys.hits),
        misses = this.getResultAsInt(Keys.misses),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        speedOverall = this.getResultAsDouble(Keys.speedOverall),
        finalTargetDisplayTimeReached = this.getResultAsInt(Keys.finalTargetDisplayTimeReached),
        reducePerLevelTime = this.getResultAsInt(Keys.reducePerLevelTime),
        startingPursuitMovementTime = this.getResultAsInt(Keys.startingPursuitMovementTime),
        startingTargetDisplayTime = this.getResultAsInt(Keys.startingTargetDisplayTime)
    )
}

/**
 * Rounds to two decimals while still a Float and then widens; the Double holds the nearest Float
 * value, so a figure such as 0.83 may print with extra trailing digits.
 */
fun Float.toRoundedDouble(): Double {
    return this.roundDecimalPlaces(2).toDouble()
}
/**
 * Converts the eye-hand coordination statistics at index into the activity result, keeping INNER
 * and OUTER circles, the four halves and every quadrant.
 */
fun SENToolResult.toEyeHandCoordinationActivityResult(index: Int): ActivityResultEyeHandCoordination {
    // The `as EyeHandCoordinationStatistics?` cast lets a null entry reach the
    // IllegalArgumentException, but an entry of another class fails earlier with
    // ClassCastException; the StatsData converters further down use `as?` and turn both cases into
    // IllegalArgumentException.
    val statistics = this.statistics[index] as EyeHandCoordinationStatistics? ?: throw IllegalArgumentException("Statistics is null")
    // Accuracy and precision figures are rounded to two decimals through toRoundedDouble, but
    // reaction times are only widened. Quadrant lists follow the declaration order of
    // Quadrant.entries, so one list index means the same quadrant in accuracyQuadrants,
    // speedQuadrants, precisionQuadrants and totalTargetsIn. Target counts come from totalStimuli
    // of the accuracy breakdown: per circle for targetsShownIn and targetsShownOut, per quadrant
    // for totalTargetsIn.
    return ActivityResultEyeHandCoordination(
        score = statistics.getScore(),
        accuracyOverall = statistics.accuracy.average().spatialHittingAccuracy.toRoundedDouble(),
        speedOverall = statistics.reactionTime.average().toDouble(),
        precisionOverall = statistics.precision.average().toRoundedDouble(),
        accuracyIn = statistics.accuracy.getFor(CircleType.INNER).spatialHittingAccuracy.toRoundedDouble(),
        accuracyOut = statistics.accuracy.getFor(CircleType.OUTER).spatialHittingAccuracy.toRoundedDouble(),
        accuracyTop = statistics.accuracy.getFor(PositionArea.TOP).spatialHittingAccuracy.toRoundedDouble(),
        accuracyBottom = statistics.accuracy.getFor(PositionArea.BOTTOM).spatialHittingAccuracy.toRoundedDouble(),
        accuracyLeft = statistics.accuracy.getFor(PositionArea.LEFT).spatialHittingAccuracy.toRoundedDouble(),
        accuracyRight = statistics.accuracy.getFor(PositionArea.RIGHT).spatialHittingAccuracy.toRoundedDouble(),
        accuracyQuadrants = Quadrant.entries.map { statistics.accuracy.getFor(it).spatialHittingAccuracy.toRoundedDouble() },
        speedIn = statistics.reactionTime.getFor(CircleType.INNER).toDouble(),
        speedOut = statistics.reactionTime.getFor(CircleType.OUTER).toDouble(),
        speedTop = statistics.reactionTime.getFor(PositionArea.TOP).toDouble(),
        speedBottom = statistics.reactionTime.getFor(PositionArea.BOTTOM).toDouble(),
        speedLeft = statistics.reactionTime.getFor(PositionArea.LEFT).toDouble(),
        speedRight = statistics.reactionTime.getFor(PositionArea.RIGHT).toDouble(),
        speedQuadrants = Quadrant.entries.map { statistics.reactionTime.getFor(it).toDouble() },
        precisionIn = statistics.precision.getFor(CircleType.INNER).toRoundedDouble(),
        precisionOut = statistics.precision.getFor(CircleType.OUTER).toRoundedDouble(),
        precisionTop = statistics.precision.getFor(PositionArea.TOP).toRoundedDouble(),
        precisionBottom = statistics.precision.getFor(PositionArea.BOTTOM).toRoundedDouble(),
        precisionLeft = statistics.precision.getFor(PositionArea.LEFT).toRoundedDouble(),
        precisionRight = statistics.precision.getFor(PositionArea.RIGHT).toRoundedDouble(),
        precisionQuadrants = Quadrant.entries.map { statistics.precision.getFor(it).toRoundedDouble() },
        targetsShownIn = statistics.accuracy.getFor(CircleType.INNER).totalStimuli,
        targetsShownOut = statistics.accuracy.getFor(CircleType.OUTER).totalStimuli,
        totalTargetsIn = Quadrant.entries.map { statistics.accuracy.getFor(it).totalStimuli }
    )
}

fun SENToolResult.toSplitAttentionActivityResult(index: Int): ActivityResultSplitAttention {
    val statistics = this.statistics[index] as SplitAttentionStatistics? ?: throw IllegalArgumentException("Statistics is null")
    // scoreHitsTask and scoreHitsTarget are correct minus incorrect hits, so 10 correct and 3
    // incorrect give 7, and more incorrect than correct hits gives a negative value.
    // hitsTaskMissed takes incorrectRejections of the task breakdown. peripheralAccuracy.average()
    // is called afresh for each field that needs it.
    return ActivityResultSplitAttention(
        accuracyOverall = statistics.globalAccuracy.standardAccuracy.roundDecimalPlaces(2),
        speedOverall = statistics.globalReactionTime,
        precisionOverall = statistics.globalPrecision.roundDecimalPlaces(2),
        score = statistics.getScore(),
        correctHits = statistics.globalAccuracy.correctHits,
        incorrectHits = statistics.globalAccuracy.incorrectHits,
        scoreHitsTask = statistics.taskAccuracy.correctHits - statistics.taskAccuracy.incorrectHits,
        scoreHitsTarget = statistics.peripheralAccuracy.average().correctHits - statistics.peripheralAccuracy.average().incorrectHits,
        hitsTargetValid = statistics.peripheralAccuracy.average().correctHits,
        hitsTargetInvalid = statistics.peripheralAccuracy.average().incorrectHits,
        hitsTaskValid = statistics.taskAccuracy.correctHits,
        hitsTaskInvalid = statistics.taskAccuracy.incorrectHits,
        hitsTaskMissed = statistics.taskAccuracy.incorrectRejections,
        precisionQuadrants = Quadrant.entries.map { statistics.peripheralPrecision.getFor(it).roundDecimalPlaces(2) },
        precisionTop = statistics.peripheralPrecision.getFor(PositionArea.TOP).roundDecimalPlaces(2),
        precisionBottom = statistics.peripheralPrecision.getFor(PositionArea.BOTTOM).roundDecimalPlaces(2),
        precisionLeft = statistics.peripheralPrecision.getFor(PositionArea.LEFT).roundDecimalPlaces(2),
        precisionRight = statistics.peripheralPrecision.getFor(PositionArea.RIGHT).roundDecimalPlaces(2),
        accuracyQuadrants = Quadrant.entries.map { statistics.peripheralAccuracy.getFor(it).standardAccuracy.roundDecimalPlaces(2) },
        accuracyTop = statistics.peripheralAccuracy.getFor(PositionArea.TOP).sensitivity.roundDecimalPlaces(2),
        accuracyBottom = statistics.peripheralAccuracy.getFor(PositionArea.BOTTOM).sensitivity.roundDecimalPlaces(2),
        accuracyLeft = statistics.peripheralAccuracy.getFor(PositionArea.LEFT).sensitivity.roundDecimalPlaces(2),
        accuracyRight = statistics.peripheralAccuracy.getFor(PositionArea.RIGHT).sensitivity.roundDecimalPlaces(2),
        speedQuadrants = Quadrant.entries.map { statistics.peripheralSpeed.getFor(it).toFloat() },
        speedTop = statistics.peripheralSpeed.getFor(PositionArea.TOP).toFloat(),
        speedBottom = statistics.peripheralSpeed.getFor(PositionArea.BOTTOM).toFloat(),
        speedLeft = statistics.peripheralSpeed.getFor(PositionArea.LEFT).toFloat(),
        speedRight = statistics.peripheralSpeed.getFor(PositionArea.RIGHT).toFloat()
    )
}

/**
 * Converts the choice reaction statistics at index, with the same cast rules as the eye-hand
 * converter. Overall accuracy uses standardAccuracy, while the halves and quadrants use
 * spatialHittingAccuracy. precisionOverall is widened without rounding, unlike the per-area
 * precision values.
 */
fun SENToolResult.toChoiceReactionActivityResult(index: Int): ActivityResultChoiceReaction {
    val statistics = this.statistics[index] as ChoiceReactionStatistics? ?: throw IllegalArgumentException("Statistics is null")
    // Hit counts come from the averaged accuracy breakdown. misses takes goLateHits alone, while
    // late adds goLateHits and nogoLateHits, so 2 and 1 give 3.0; a late go response is therefore
    // counted in both fields.
    return ActivityResultChoiceReaction(
        score = statistics.getScore(),
        accuracyOverall = statistics.accuracy.average().standardAccuracy.toRoundedDouble(),
        precisionOverall = statistics.precision.average().toDouble(),
        accuracyTop = statistics.accuracy.getFor(PositionArea.TOP).spatialHittingAccuracy.toRoundedDouble(),
        accuracyBottom = statistics.accuracy.getFor(PositionArea.BOTTOM).spatialHittingAccuracy.toRoundedDouble(),
        accuracyLeft = statistics.accuracy.getFor(PositionArea.LEFT).spatialHittingAccuracy.toRoundedDouble(),
        accuracyRight = statistics.accuracy.getFor(PositionArea.RIGHT).spatialHittingAccuracy.toRoundedDouble(),
        accuracyQuadrants = Quadrant.entries.map { statistics.accuracy.getFor(it).spatialHittingAccuracy.toRoundedDouble() },
        speedIn = statistics.reactionTime.getFor(CircleType.INNER).toDouble(),
        speedOut = statistics.reactionTime.getFor(CircleType.OUTER).toDouble(),
        speedTop = statistics.reactionTime.getFor(PositionArea.TOP).toDouble(),
        speedBottom = statistics.reactionTime.getFor(PositionArea.BOTTOM).toDouble(),
        speedLeft = statistics.reactionTime.getFor(PositionArea.LEFT).toDouble(),
        speedRight = statistics.reactionTime.getFor(PositionArea.RIGHT).toDouble(),
        speedQuadrants = Quadrant.entries.map { statistics.reactionTime.getFor(it).toDouble() },
        hits = statistics.accuracy.average().correctHits,
        falseAlarm = statistics.accuracy.average().incorrectHits,
        misses = statistics.goLateHits,
        correctRejection = statistics.accuracy.average().correctRejections,
        late = (statistics.goLateHits + statistics.nogoLateHits).toDouble(),
        precisionIn = statistics.precision.getFor(CircleType.INNER).toRoundedDouble(),
        precisionOut = statistics.precision.getFor(CircleType.OUTER).toRoundedDouble(),
        precisionTop = statistics.precision.getFor(PositionArea.TOP).toRoundedDouble(),
        precisionBottom = statistics.precision.getFor(PositionArea.BOTTOM).toRoundedDouble(),
        precisionLeft = statistics.precision.getFor(PositionArea.LEFT).toRoundedDouble(),
        precisionRight = statistics.precision.getFor(PositionArea.RIGHT).toRoundedDouble(),
        precisionQuadrants = Quadrant.entries.map { statistics.precision.getFor(it).toRoundedDouble() },
        targetsShownIn = statistics.accuracy.getFor(CircleType.INNER).totalStimuli.toDouble(),
        targetsShownOut = statistics.accuracy.getFor(CircleType.OUTER).totalStimuli.toDouble(),
        totalTargetsIn = Quadrant.entries.map { statistics.accuracy.getFor(it).totalStimuli }
    )
}

/**
 * Left and right figures sit under the generic keys value1 to value6: 1 and 2 are total time left
 * and right, 3 and 4 are accuracy, and 5 and 6 are average response. score is read directly as an
 * Int rather than truncated from a Double.
 */
fun SENToolResult.toVisualSearchActivityResult(): ActivityResultVisualSearch {
    return ActivityResultVisualSearch(
        score = this.getResultAsInt(Keys.score),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        speedOverall = this.getResultAsDouble(Keys.speedOverall),
        totalTimeLeft = this.getResultAsDouble(Keys.value1),
        totalTimeRight = this.getResultAsDouble(Keys.value2),
        accuracyLeft = this.getResultAsDouble(Keys.value3),
        accuracyRight = this.getResultAsDouble(Keys.value4),
        averageResponseLeft = this.getResultAsDouble(Keys.value5),
        averageResponseRight = this.getResultAsDouble(Keys.value6)
    )
}

/**
 * Numbers are narrowed to Float except completionTime, which stays Double. Null entries in
 * screenshotPaths are dropped, so screenshots can be shorter than the source list.
 */
fun SENToolResult.toCopyAndTraceActivityResult(): ActivityResultCopyAndTrace {
    return ActivityResultCopyAndTrace(
        score = this.getResultAsDouble(Keys.score).toFloat(),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall).toFloat(),
        speedOverall = this.getResultAsDouble(Keys.speedOverall).toFloat(),
        completionTime = this.getResultAsDouble(Keys.completionTime),
        offTargetPercent = this.getResultAsDouble(Keys.offTargetPercent).toFloat(),
        screenshots = this.screenshotPaths.filterNotNull()
    )
}

/**
 * Only the score is kept, truncated from a Double.
 */
fun SENToolResult.toShapeCancellationActivityResult(): ActivityResultShapeCancellation {
    return ActivityResultShapeCancellation(
        score = this.getResultAsDouble(Keys.score).toInt(),
    )
}

/**
 * Carries hits, misses and the near and far size limits as Ints, and the average response time for
 * each distance as a Double; score is read as a Double and truncated.
 */
fun SENToolResult.toNearFarShiftActivityResult(): ActivityResultNearFarShift {
    return ActivityResultNearFarShift(
        score = this.getResultAsDouble(Keys.score).toInt(),
        hits = this.getResultAsInt(Keys.hits),
        misses = this.getResultAsInt(Keys.misses),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        averageFarResponseTime = this.getResultAsDouble(Keys.averageFarResponseTime),
        averageNearResponseTime = this.getResultAsDouble(Keys.averageNearResponseTime),
        sizeFarMin = this.getResultAsInt(Keys.sizeFarMin),
        sizeFarMax = this.getResultAsInt(Keys.sizeFarMax),
        sizeNearMin = this.getResultAsInt(Keys.sizeNearMin),
        sizeNearMax = this.getResultAsInt(Keys.sizeNearMax)
    )
}

/**
 * Maps the depth perception keys one to one; levelReached and highestLevelArcSec are read as Ints,
 * and score is truncated from a Double.
 */
fun SENToolResult.toDepthPerceptionActivityResult(): ActivityResultDepthPerception {
    return ActivityResultDepthPerception(
        score = this.getResultAsDouble(Keys.score).toInt(),
        hits = this.getResultAsInt(Keys.hits),
        misses = this.getResultAsInt(Keys.misses),
        levelReached = this.getResultAsInt(Keys.levelReached),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        speedOverall = this.getResultAsDouble(Keys.speedOverall),
        highestLevelArcSec = this.getResultAsInt(Keys.highestLevelArcSec)
    )
}

/**
 * sessionDuration is read as a Double and truncated to a Long, so 1234.9 becomes 1234; the
 * threshold key fills speedThreshold.
 */
fun SENToolResult.toMOT3DActivityResult(): ActivityResultMOT3D {
    return ActivityResultMOT3D(
        score = this.getResultAsDouble(Keys.score),
        totalAccuracy = this.getResultAsDouble(Keys.accuracyOverall),
        speedThreshold = this.getResultAsDouble(Keys.threshold),
        timedurationmilliseconds = this.getResultAsDouble(Keys.sessionDuration).toLong()
    )
}

/**
 * Reads the same three keys as toMOT3DActivityResult but narrows accuracy and threshold to Float,
 * so a key change has to be made in both.
 */
fun SENToolResult.toMOT3DStatsData(): MOT3DStatsData {
    return MOT3DStatsData(
        totalAccuracy = this.getResultAsDouble(Keys.accuracyOverall).toFloat(),
        durationMs = this.getResultAsDouble(Keys.sessionDuration).toLong(),
        speedThreshold = this.getResultAsDouble(Keys.threshold).toFloat()
    )
}

/**
 * All counts, levels and speed limits are read as Ints; only secondsElapsed keeps decimals, and
 * score is truncated from a Double.
 */
fun SENToolResult.toKeepAwayActivityResult(): ActivityResultKeepAway {
    return ActivityResultKeepAway(
        levelReached = this.getResultAsInt(Keys.levelReached),
        score = this.getResultAsDouble(Keys.score).toInt(),
        secondsElapsed = this.getResultAsDouble(Keys.secondsElapsed),
        flashing = this.getResultAsInt(Keys.flashing),
        normal = this.getResultAsInt(Keys.normal),
        predators = getResultAsInt(Keys.predators),
        startingLevel = this.getResultAsInt(Keys.startingLevel),
        speedMax = this.getResultAsInt(Keys.speedMax),
        speedMin = this.getResultAsInt(Keys.speedMin)
    )
}

/**
 * score is truncated from a Double; hits, misses and levelReached are Ints, and accuracyOverall
 * stays a Double.
 */
fun SENToolResult.toRecognitionSpeedActivityResult(): ActivityResultRecognitionSpeed {
    return ActivityResultRecognitionSpeed(
        score = this.getResultAsDouble(Keys.score).toInt(),
        hits = this.getResultAsInt(Keys.hits),
        levelReached = this.getResultAsInt(Keys.levelReached),
        accuracyOverall = this.getResultAsDouble(Keys.accuracyOverall),
        misses = this.getResultAsInt(Keys.misses)
    )
}

/**
 * Dispatches on the result's own activityType, unlike toActivityResultUpdate, which takes the type
 * as an argument. index matters only for the four converters that read statistics, including
 * response inhibition, whose ActivityResult path ignores statistics. DYNAMIC_BALANCE and
 * POSTURAL_SWAY are handled only here. INVALID or any unlisted type yields UnavailableStatsData
 * rather than null, so this never returns null.
 */
fun SENToolResult.toStatsData(index: Int = 0): StatsData {
    val statsData = when(this.activityType) {
        ActivityType.KEEP_AWAY -> this.toKeepAwayStatsData()
        ActivityType.RECOGNITION_SPEED -> this.toRecognitionSpeedStatsData()
        ActivityType.CHOICE_REACTION -> this.toChoiceReactionStatsData(index)
        ActivityType.SPLIT_ATTENTION -> this.toSplitAttentionStatsData(index)
        ActivityType.EYE_HAND_COORDINATION -> this.toEyeHandCoordinationStatsData(index)
        ActivityType.DYNAMIC_VISION -> this.toDynamicVisionStatsData()
        ActivityType.RESPONSE_INHIBITION -> this.toResponseInhibitionStatsData(index)
        ActivityType.SPATIAL_SEQUENCE -> this.toSpatialSequenceStatsData()
        ActivityType.SPATIAL_MEMORY -> this.toSpatialMemoryStatsData()
        ActivityType.DEPTH_PERCEPTION -> this.toDepthPerceptionStatsData()
        ActivityType.NEAR_FAR_SHIFT -> this.toNearFearShiftStatsData()
        ActivityType.SHAPE_CANCELLATION -> this.toShapeCancellationStatsData()
        ActivityType.COPY_AND_TRACE -> this.toCopyAndTraceStatsData()
        ActivityType.VISUAL_SEARCH -> this.toVisualSearchStatsData()
        ActivityType.MOT_3D -> this.toMOT3DStatsData()
        ActivityType.DYNAMIC_BALANCE -> this.toDynamicBalanceStatsData()
        ActivityType.POSTURAL_SWAY -> this.toPosturalSwayStatsData()
        else -> UnavailableStatsData()
    }
    return statsData
}

/**
 * Only the distance travelled is kept, read through getResultValueAsInt rather than
 * getResultAsInt.
 */
fun SENToolResult.toDynamicBalanceStatsData(): DBStatsData {
    return DBStatsData(
        distanceTraveled = this.getResultValueAsInt(Keys.balanceBoardDistanceTraveled)
    )
}

/**
 * The three RMSE values pass through getFormattedResultAsDouble, so they are cut to two decimals
 * before being narrowed to Float. The distance uses the same key as the dynamic balance record.
 */
fun SENToolResult.toPosturalSwayStatsData(): PosturalSwayStatsData {
    return PosturalSwayStatsData(
        xRMSE = this.getFormattedResultAsDouble(Keys.balanceBoardXRMSE).toFloat(),
        yRMSE = this.getFormattedResultAsDouble(Keys.balanceBoardYRMSE).toFloat(),
        totalRMSE = this.getFormattedResultAsDouble(Keys.balanceBoardTotalRMSE).toFloat(),
        distanceTraveled = this.getResultValueAsInt(Keys.balanceBoardDistanceTraveled)
    )
}

/**
 * score comes from the keyed values, while accuracy and level come from fixed positions in
 * uiValues, index 1 and index 0. A null entry falls back to "0", but text that sanitize cannot
 * turn into a number, such as "85%", throws NumberFormatException.
 */
fun SENToolResult.toRecognitionSpeedStatsData(): RecognitionSpeedStatsData {
    return RecognitionSpeedStatsData(
        score = this.getResultAsDouble(Keys.score).toInt(),
        accuracy = (uiValues[1] ?: "0").sanitize().toFloat(),
        levelReached = (uiValues[0] ?: "0").sanitize().toInt()
    )
}

/**
 * Reads uiValues by position: 0 is accuracy, 1 the far average and 2 the near average. Each is
 * cleaned and parsed as a Float, and null entries count as 0.
 */
fun SENToolResult.toNearFearShiftStatsData(): NearFarShiftStatsData {
    return NearFarShiftStatsData(
        accuracy = (uiValues[0] ?: "0").sanitize().toFloat(),
        averageFar = (uiValues[1] ?: "0").sanitize().toFloat(),
        averageNear = (uiValues[2] ?: "0").sanitize().toFloat()
    )
}

/**
 * Positions in uiValues are 0 for accuracy, 1 for the level reached and 2 for the average response
 * time. levelReached is passed on as the raw string, without sanitize, so any quotes or spaces
 * around it are kept.
 */
fun SENToolResult.toDepthPerceptionStatsData(): DepthPerceptionStatsData {
    return DepthPerceptionStatsData(
        averageResponseTime = (uiValues[2] ?: "0").sanitize().toFloat(),
        levelReached = uiValues[1] ?: "0",
        accuracy = (uiValues[0] ?: "0").sanitize().toFloat()
    )
}

/**
 * Prefers the statistics at index and falls back to uiValues. The `as
 * ResponseInhibitionStatistics?` cast sends a null entry to the fallback, but it throws
 * ClassCastException for an entry of another class.
 */
fun SENToolResult.toResponseInhibitionStatsData(index: Int): ResponseInhibitionStatsData {
    val statistics = this.statistics[index] as ResponseInhibitionStatistics?
    if (statistics != null) {
        return ResponseInhibitionStatsData(
            goHit = statistics.hitsTargetValid,
            noGoHit = statistics.hitsTargetInvalid,
            misses = statistics.misses
        )
    }
    // Without recorded statistics, fall back to the values shown in the UI
    return ResponseInhibitionStatsData(
        goHit = (uiValues[0] ?: "0").sanitize().toInt(),
        noGoHit = (uiValues[1] ?: "0").sanitize().toInt(),
        misses = (uiValues[2] ?: "0").sanitize().toInt(),
    )
}

/**
 * levelReached comes from the map returned by valuesForSync, not from the keyed result values. A
 * missing entry becomes the text "null" through toString, which toInt rejects with
 * NumberFormatException; a decimal such as "4.0" is rejected the same way.
 */
fun SENToolResult.toKeepAwayStatsData(): KeepAwayStatsData {
    return KeepAwayStatsData(
        levelReached = this.valuesForSync()["levelReached"].toString().sanitize().toInt()
    )
}

/**
 * score is keyed. uiValues[0] holds the average closeness as a Float and uiValues[1] the speed as
 * an Int, so a speed shown with decimals, such as "1.5", throws NumberFormatException.
 */
fun SENToolResult.toSpatialSequenceStatsData(): SpatialSequenceStatsData {
    return SpatialSequenceStatsData(
        score = this.getResultAsDouble(Keys.score).toInt(),
        averageCloseness = (uiValues[0] ?: "0").sanitize().toFloat(),
        speed = (uiValues[1] ?: "0").sanitize().toInt()
    )
}

/**
 * averageCloseness is parsed from uiFinalScore, not from uiValues[0]. speed still comes from
 * uiValues[1] and must be a whole number.
 */
fun SENToolResult.toSpatialMemoryStatsData(): SpatialMemoryStatsData {
    return SpatialMemoryStatsData(
        averageCloseness = (uiFinalScore ?: "0").sanitize().toFloat(),
        speed = (uiValues[1] ?: "0").sanitize().toInt()
    )
}

/**
 * uiValues[0] is the speed and uiValues[1] the accuracy; both are parsed as Float, and null
 * entries count as 0.
 */
fun SENToolResult.toDynamicVisionStatsData(): DynamicVisionStatsData {
    return DynamicVisionStatsData(
        speed = (uiValues[0] ?: "0").sanitize().toFloat(),
        accuracy = (uiValues[1] ?: "0").sanitize().toFloat()
    )
}

/**
 * score is read through getResultValueAsInt, and averageCompletionTime comes from the speedOverall
 * key. Null screenshot paths are dropped.
 */
fun SENToolResult.toCopyAndTraceStatsData(): CopyAndTraceStatsData {
    return CopyAndTraceStatsData(
        score = this.getResultValueAsInt(Keys.score),
        averageCompletionTime = this.getResultAsDouble(Keys.speedOverall).toFloat(),
        previewPaths = this.screenshotPaths.filterNotNull()
    )
}

/**
 * Each of the three display values holds either one number or two joined by ":", the second
 * filling the Right field. Unit marks are stripped first: "%" from the accuracy and every "s" from
 * the two times. Example: "80%:75%" becomes "80:75", giving 80 and 75, while a plain "80%" gives
 * 80 and null.
 */
fun SENToolResult.toVisualSearchStatsData(): VisualSearchStatsData {
    // A null entry throws NullPointerException here.
    val uiAccuracy = uiValues[2].replace("%", "")
    // uiValues[1] is the average response time and uiValues[0] the total completion time. replace
    // removes every "s" in the text, not only a trailing one.
    val uiResp = uiValues[1].replace("s", "")
    val uiSel = uiValues[0].replace("s", "")

    val accuracyValueOne: Float?
    val accuracyValueTwo: Float?
    if (uiAccuracy.indexOf(":") != -1) {
        accuracyValueOne = uiAccuracy.split(":").getOrNull(0)?.sanitize()?.toFloatOrNull()
        accuracyValueTwo = uiAccuracy.split(":").getOrNull(1)?.sanitize()?.toFloatOrNull()
    } else {
        accuracyValueOne = uiAccuracy.sanitize().toFloatOrNull()
        accuracyValueTwo = null
    }
    val responseTimeOne: Float?
    val responseTimeTwo: Float?
    if (uiResp.indexOf(":") != -1) {
        // Same one-or-two split as for the accuracy, applied to the response time.
        responseTimeOne = uiResp.split(":").getOrNull(0)?.sanitize()?.toFloatOrNull()
        responseTimeTwo = uiResp.split(":").getOrNull(1)?.sanitize()?.toFloatOrNull()
    } else {
        responseTimeOne = uiResp.sanitize().toFloatOrNull()
        responseTimeTwo = null
    }
    val selectionTimeOne: Float?
    val selectionTimeTwo: Float?
    if (uiSel.indexOf(":") != -1) {
        // Same split again, for the total completion time.
        selectionTimeOne = uiSel.split(":").getOrNull(0)?.sanitize()?.toFloatOrNull()
        selectionTimeTwo = uiSel.split(":").getOrNull(1)?.sanitize()?.toFloatOrNull()
    } else {
        selectionTimeOne = uiSel.sanitize().toFloatOrNull()
        selectionTimeTwo = null
    }

    // First values default to 0f, so the single or left figure is always present. The Right fields
    // keep null when there was no second part or it could not be parsed, which marks a
    // single-value result.
    return VisualSearchStatsData(
        accuracy = accuracyValueOne ?: 0f,
        accuracyRight = accuracyValueTwo,
        averageResponseTime = responseTimeOne ?: 0f,
        averageResponseTimeRight = responseTimeTwo,
        totalCompletionTime = selectionTimeOne ?: 0f,
        totalCompletionTimeRight = selectionTimeTwo
    )
}

/**
 * Positional uiValues are stored as follows: [0] fills averageSpeed, [4] totalCompletionTime, the
 * two parts of [3] leftSideTargetsFound and rightSideTargetsFound, [1] lateralCenterValue and [2]
 * verticalCenterValue. Null entries at positions 0, 1, 2 and 4 count as 0.
 */
fun SENToolResult.toShapeCancellationStatsData(): ShapeCancellationStatsData {
    // uiValues[3] is a pair such as "60%:40%". A null entry leaves both parts at 0f, but a
    // non-null entry without ":" has no second part, and it[1] then throws
    // IndexOutOfBoundsException.
    val quadrantAccuracyRisk = uiValues[3]?.split(":")
    val score = (uiValues[0] ?: "0").sanitize().toFloat()
    val averageAccuracy = (uiValues[4] ?: "0").sanitize().toFloat()
    val quadrantAccuracyLevel = quadrantAccuracyRisk?.let {
        // Each part loses its "%" and then its surrounding spaces and quotes before parsing, so
        // "60%" becomes 60f.
        it[0].replace("%", "").sanitize().toFloat()
    } ?: 0f
    val quadrantAccuracyRiskValue = quadrantAccuracyRisk?.let {
        it[1].replace("%", "").sanitize().toFloat()
    } ?: 0f
    val correctTotal = (uiValues[1] ?: "0").sanitize().toFloat()
    val incorrectTotal = (uiValues[2] ?: "0").sanitize().toFloat()

    return ShapeCancellationStatsData(
        averageSpeed = score,
        totalCompletionTime = averageAccuracy,
        leftSideTargetsFound = quadrantAccuracyLevel,
        rightSideTargetsFound = quadrantAccuracyRiskValue,
        lateralCenterValue = correctTotal,
        verticalCenterValue = incorrectTotal
    )
}

/**
 * The when covers every Quadrant constant without an else, so adding a constant stops compilation
 * until it is mapped here.
 */
fun Quadrant.toQLocation() = when(this) {
    Quadrant.TOP_LEFT -> QuadrantLocation.TOP_LEFT
    Quadrant.TOP_RIGHT -> QuadrantLocation.TOP_RIGHT
    Quadrant.BOTTOM_LEFT -> QuadrantLocation.BOTTOM_LEFT
    Quadrant.BOTTOM_RIGHT -> QuadrantLocation.BOTTOM_RIGHT
}

/**
 * Each side maps to the matching half. Like the quadrant mapping this when is exhaustive, so a new
 * PositionArea needs a branch here.
 */
fun PositionArea.toPAreaType() = when(this) {
    PositionArea.TOP -> PositionAreaType.TOP_HALF
    PositionArea.BOTTOM -> PositionAreaType.BOTTOM_HALF
    PositionArea.LEFT -> PositionAreaType.LEFT_HALF
    PositionArea.RIGHT -> PositionAreaType.RIGHT_HALF
}

/**
 * Maps INNER, MID and OUTER; any other CircleType throws IllegalArgumentException, so callers must
 * pass only those three, as toSplitAttentionStatsData does.
 */
fun CircleType.toCPAreaType() = when(this) {
    CircleType.INNER -> CentralPeripheralAreaType.INNER
    CircleType.MID -> CentralPeripheralAreaType.MID
    CircleType.OUTER -> CentralPeripheralAreaType.OUTER
    else -> throw IllegalArgumentException("Invalid CircleType")
}

/**
 * Unlike toCPAreaType, MID has no counterpart here and throws. The choice reaction and eye-hand
 * converters, which call this, must therefore list only OUTER and INNER, as they do.
 */
fun CircleType.toPAreaType() = when(this) {
    CircleType.INNER -> PeripheralAreaType.INNER
    CircleType.OUTER -> PeripheralAreaType.OUTER
    else -> throw IllegalArgumentException("Invalid CircleType")
}

/**
 * Scales a fraction to percent and truncates toward zero, so 0.876 gives 87, not 88.
 */
fun Float.toPercentageInt() = (this * 100).toInt()

/**
 * String form of the truncated percentage, so 0.5 gives "50".
 */
fun Float.toPercentageStr() = this.toPercentageInt().toString()

/**
 * The `as?` cast turns both a null entry and an entry of another class into
 * IllegalArgumentException. circles lists OUTER, MID and INNER, the three cases toCPAreaType
 * accepts.
 */
fun SENToolResult.toSplitAttentionStatsData(index: Int): SplitAttentionStatsData {
    val statistics = this.statistics[index] as? SplitAttentionStatistics ?: throw IllegalArgumentException("invalid Statistics")
    val circles = listOf(CircleType.OUTER, CircleType.MID, CircleType.INNER)
    // goHit and noGoHit add the task counts to the averaged peripheral counts, so 12 task hits and
    // 8 target hits give 20, and late counts the task's incorrectRejections. Percentages,
    // precision and speed are truncated to Int. accuracyMapQuadrant and the three circle maps hold
    // Ints, while the other maps hold strings. Quadrant, half and circle accuracies all use
    // sensitivity, whereas accuracyOverall uses the global standardAccuracy.
    return SplitAttentionStatsData(
        score = statistics.getScore(),
        goHit = statistics.taskAccuracy.correctHits + statistics.peripheralAccuracy.average().correctHits,
        noGoHit = statistics.taskAccuracy.incorrectHits + statistics.peripheralAccuracy.average().incorrectHits,
        late = statistics.taskAccuracy.incorrectRejections,
        accuracyOverall = (statistics.globalAccuracy.standardAccuracy * 100).toInt(),
        accuracyMapQuadrant = Quadrant.entries.associate {  it.toQLocation() to statistics.peripheralAccuracy.getFor(it).sensitivity.toPercentageInt() },
        accuracyPositionMap = PositionArea.entries.associate { it.toPAreaType() to statistics.peripheralAccuracy.getFor(it).sensitivity.toPercentageStr() },
        accuracyCentralPeripheralMap = circles.associate { it.toCPAreaType() to statistics.peripheralAccuracy.getFor(it).sensitivity.toPercentageInt() },
        precisionOverall = statistics.globalPrecision.toInt(),
        precisionMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.peripheralPrecision.getFor(it).toInt().toString() },
        precisionPositionMap = PositionArea.entries.associate { it.toPAreaType() to statistics.peripheralPrecision.getFor(it).toInt().toString() },
        precisionCentralPeripheralMap = circles.associate { it.toCPAreaType() to statistics.peripheralPrecision.getFor(it).toInt() },
        speedOverall = statistics.globalReactionTime.toInt(),
        speedMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.peripheralSpeed.getFor(it).toInt().toString() },
        speedPositionMap = PositionArea.entries.associate { it.toPAreaType() to statistics.peripheralSpeed.getFor(it).toInt().toString() },
        speedCentralPeripheralMap = circles.associate { it.toCPAreaType() to statistics.peripheralSpeed.getFor(it).toInt() }
    )
}

fun SENToolResult.toChoiceReactionStatsData(index: Int): ChoiceReactionStatsData {
    // Same cast rule as the split attention converter. circles omits MID because the
    // CircleType.toPAreaType mapping used below throws for it.
    val statistics = this.statistics[index] as? ChoiceReactionStatistics ?: throw IllegalArgumentException("invalid Statistics")
    val circles = listOf(CircleType.OUTER, CircleType.INNER)
    // precisionOverall keeps two decimals by truncation: 1.239 is scaled to about 123.9, cut to
    // 123 and divided back to 1.23. Quadrant and half accuracies use spatialHittingAccuracy, but
    // the circle accuracies use standardAccuracy. Precision strings use the "%.2f" pattern through
    // frmt, while reaction times in the quadrant and half maps are plain toString output.
    return ChoiceReactionStatsData(
        score = statistics.getScore(),
        goHit = statistics.accuracy.average().correctHits,
        noGoHit = statistics.accuracy.average().incorrectHits,
        late = statistics.goLateHits + statistics.nogoLateHits,
        accuracyOverall = statistics.accuracy.average().standardAccuracy.toPercentageInt(),
        speedOverall = statistics.reactionTime.average().toInt(),
        precisionOverall = (statistics.precision.average()*100).toInt()/100.0,
        accuracyMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.accuracy.getFor(it).spatialHittingAccuracy.toPercentageStr() },
        precisionMapQuadrant = Quadrant.entries.associate { it.toQLocation() to "%.2f".frmt(statistics.precision.getFor(it)) },
        speedMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.reactionTime.getFor(it).toString() },
        accuracyPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to statistics.accuracy.getFor(it).spatialHittingAccuracy.toPercentageStr() },
        precisionPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to "%.2f".frmt(statistics.precision.getFor(it)) },
        speedPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to statistics.reactionTime.getFor(it).toString() },
        accuracyCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to statistics.accuracy.getFor(it).standardAccuracy.toPercentageInt() },
        precisionCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to "%.2f".frmt(statistics.precision.getFor(it)) },
        speedCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to statistics.reactionTime.getFor(it).toInt() }
    )
}

fun SENToolResult.toEyeHandCoordinationStatsData(index: Int): EyeHandCoordinationStatsData {
    // Same cast rule as the other StatsData converters, and only OUTER and INNER circles, because
    // of the peripheral circle mapping.
    val statistics = this.statistics[index] as? EyeHandCoordinationStatistics ?: throw IllegalArgumentException("invalid Statistics")
    val circles = listOf(CircleType.OUTER, CircleType.INNER)
    // Overall values are returned as strings: accuracy as a truncated percentage, speed as a
    // truncated Int and precision through "%.2f". The circle maps keep numbers instead: accuracy
    // as percent Ints, precision rounded to two decimals and reaction time as it is. Accuracy here
    // always uses spatialHittingAccuracy.
    return EyeHandCoordinationStatsData(
        score = statistics.getScore(),
        accuracyOverall = statistics.accuracy.average().spatialHittingAccuracy.toPercentageStr(),
        speedOverall = statistics.reactionTime.average().toInt().toString(),
        precisionOverall = "%.2f".frmt(statistics.precision.average()),
        accuracyMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.accuracy.getFor(it).spatialHittingAccuracy.toPercentageStr() },
        precisionMapQuadrant = Quadrant.entries.associate { it.toQLocation() to "%.2f".frmt(statistics.precision.getFor(it)) },
        speedMapQuadrant = Quadrant.entries.associate { it.toQLocation() to statistics.reactionTime.getFor(it).toString() },
        accuracyPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to statistics.accuracy.getFor(it).spatialHittingAccuracy.toPercentageStr() },
        precisionPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to "%.2f".frmt(statistics.precision.getFor(it)) },
        speedPositionMapQuadrant = PositionArea.entries.associate { it.toPAreaType() to statistics.reactionTime.getFor(it).toString() },
        accuracyCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to statistics.accuracy.getFor(it).spatialHittingAccuracy.toPercentageInt() },
        precisionCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to statistics.precision.getFor(it).roundDecimalPlaces(2) },
        speedCentralPeripheralMapQuadrant = circles.associate { it.toPAreaType() to statistics.reactionTime.getFor(it) }
    )
}

fun SENToolResult.getFormattedResultAsDouble(key: String): Double {
    val result = getResultAsDouble(key)
    return result.formatToTwoDecimalPlaces().toDouble()
}

/**
 * Trims whitespace first and then double quotes at both ends, so "42" wrapped in spaces becomes
 * 42. Spaces inside the quotes remain, and toInt rejects such text.
 */
fun String.sanitize(): String = this.trim().trim('"')
