/*
 * Chooses the concrete ActivitySettings subclass to decode by reading the "activity" field of the
 * incoming JSON object. The field's text is parsed as an integer and compared with each
 * ActivityType id, and the matching subclass serializer decodes the whole object. Unmatched ids
 * fall back to ActivitySettingsInvalid, so unknown types still decode instead of failing.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ActivitySettingsSerializer: JsonContentPolymorphicSerializer<ActivitySettings> (
    ActivitySettings::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ActivitySettings> {
        // For {"activity": 3}, content is "3". jsonObject throws if the element is not an object,
        // and jsonPrimitive throws if the field is not a primitive.
        val activityIdStr: String? = element.jsonObject["activity"]?.jsonPrimitive?.content
        // Text that is not a valid integer makes toInt throw a NumberFormatException, so there is
        // no fallback for it.
        val parsedActivityId = activityIdStr?.toInt()
        // A missing field becomes -1, which reaches the else branch unless some listed type has
        // that id.
        val activityId = parsedActivityId ?: -1
        return when(activityId) {
            ActivityType.KEEP_AWAY.id -> ActivitySettingsKeepAway.serializer()
            ActivityType.RECOGNITION_SPEED.id -> ActivitySettingsRecognitionSpeed.serializer()
            ActivityType.CHOICE_REACTION.id -> ActivitySettingsChoiceReaction.serializer()
            ActivityType.SPLIT_ATTENTION.id -> ActivitySettingsSplitAttention.serializer()
            ActivityType.EYE_HAND_COORDINATION.id -> ActivitySettingsEyeHandCoordination.serializer()
            ActivityType.DYNAMIC_VISION.id -> ActivitySettingsDynamicVision.serializer()
            ActivityType.RESPONSE_INHIBITION.id -> ActivitySettingsResponseInhibition.serializer()
            ActivityType.SPATIAL_SEQUENCE.id -> ActivitySettingsSpatialSequence.serializer()
            ActivityType.SPATIAL_MEMORY.id -> ActivitySettingsSpatialMemory.serializer()
            ActivityType.DEPTH_PERCEPTION.id -> ActivitySettingsDepthPerception.serializer()
            ActivityType.NEAR_FAR_SHIFT.id -> ActivitySettingsNearFarShift.serializer()
            ActivityType.SHAPE_CANCELLATION.id -> ActivitySettingsShapeCancellation.serializer()
            ActivityType.COPY_AND_TRACE.id -> ActivitySettingsCopyAndTrace.serializer()
            ActivityType.VISUAL_SEARCH.id -> ActivitySettingsVisualSearch.serializer()
            ActivityType.MOT_3D.id -> ActivitySettingsMOT3D.serializer()
            ActivityType.DYNAMIC_BALANCE.id -> ActivitySettingsDynamicBalance.serializer()
            ActivityType.POSTURAL_SWAY.id -> ActivitySettingsPosturalSway.serializer()
            else -> {
                // parsedActivityId is printed, so a missing field shows up as null in this message
                // rather than -1.
                println("PARSING ERROR :: Unknown Activity Setting type: activityId=$parsedActivityId not found or does not matches any known activity type")
                ActivitySettingsInvalid.serializer()
            }
        }
    }
}
