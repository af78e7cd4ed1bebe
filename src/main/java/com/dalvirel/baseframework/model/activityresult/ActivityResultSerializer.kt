/*
 * Chooses the concrete ActivityResult serializer for a JSON object by reading its "activity" field
 * as an integer id and matching it against ActivityType ids. ActivityResult names this object in
 * its @Serializable annotation, so every ActivityResult decode, including list elements, passes
 * through selectDeserializer first, then the returned subclass serializer decodes the whole
 * object. Unrecognized ids do not fail but yield ActivityResultInvalid.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ActivityResultSerializer : JsonContentPolymorphicSerializer<ActivityResult>(ActivityResult::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ActivityResult> {
        // Access and convert the "activity" field
        val activity = element.jsonObject["activity"]?.jsonPrimitive?.content?.toInt()
        // A missing key becomes -1, which goes to the fallback branch unless some ActivityType id
        // equals -1.
        val activityId = activity ?: -1

        // The first matching branch wins, so if two ActivityType entries shared an id, the earlier
        // one here would be chosen.
        return when (activityId) {
            ActivityType.KEEP_AWAY.id -> ActivityResultKeepAway.serializer()
            ActivityType.DEPTH_PERCEPTION.id -> ActivityResultDepthPerception.serializer()
            ActivityType.RECOGNITION_SPEED.id -> ActivityResultRecognitionSpeed.serializer()
            ActivityType.CHOICE_REACTION.id -> ActivityResultChoiceReaction.serializer()
            ActivityType.SPLIT_ATTENTION.id -> ActivityResultSplitAttention.serializer()
            ActivityType.EYE_HAND_COORDINATION.id -> ActivityResultEyeHandCoordination.serializer()
            ActivityType.DYNAMIC_VISION.id -> ActivityResultDynamicVision.serializer()
            ActivityType.SPATIAL_SEQUENCE.id -> ActivityResultSpatialSequence.serializer()
            ActivityType.SPATIAL_MEMORY.id -> ActivityResultSpatialMemory.serializer()
            ActivityType.NEAR_FAR_SHIFT.id -> ActivityResultNearFarShift.serializer()
            ActivityType.COPY_AND_TRACE.id -> ActivityResultCopyAndTrace.serializer()
            ActivityType.VISUAL_SEARCH.id -> ActivityResultVisualSearch.serializer()
            ActivityType.RESPONSE_INHIBITION.id -> ActivityResultResponseInhibition.serializer()
            ActivityType.SHAPE_CANCELLATION.id -> ActivityResultShapeCancellation.serializer()
            ActivityType.FIXATION.id -> ActivityResultEyeTrackingFixation.serializer()
            ActivityType.SACCADE.id -> ActivityResultEyeTrackingSaccade.serializer()
            ActivityType.PURSUIT.id -> ActivityResultEyeTrackingPursuit.serializer()
            ActivityType.MULTIPLE_OBJECT_TRACKING.id -> ActivityResultMultipleObjectTracking.serializer()
            ActivityType.MOT_3D.id -> ActivityResultMOT3D.serializer()
            ActivityType.VISUAL_CLARITY.id -> ActivityResultVisualClarity.serializer()
            ActivityType.DEPTH_SENSITIVITY.id -> ActivityResultDepthSensitivity.serializer()
            ActivityType.CONTRAST_SENSITIVITY.id -> ActivityResultContrastSensitivity.serializer()
            ActivityType.TARGET_CAPTURE.id -> ActivityResultTargetCapture.serializer()
            ActivityType.REACTION_TIME.id -> ActivityResultReactionTime.serializer()
            ActivityType.PERCEPTION_SPAN.id -> ActivityResultPerceptionSpan.serializer()
            ActivityType.PERIPHERAL_REACTION.id -> ActivityResultPeripheralReaction.serializer()
            ActivityType.GO_NO_GO.id -> ActivityResultGoNoGo.serializer()
            ActivityType.NEAR_FAR_QUICKNESS.id -> ActivityResultNearFarQuickness.serializer()
            else -> {
                // Unknown or missing ids are logged to standard output instead of thrown; with no
                // "activity" key the printed value is null, because activity, not the -1 fallback,
                // is interpolated.
                println("PARSING ERROR :: Unknown Activity Result type: activityId=${activity} not found or does not matches any known activity type")
                ActivityResultInvalid.serializer()
            }
        }
    }
}
