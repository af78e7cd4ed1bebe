/*
 * Chooses which concrete AbstractRanking subclass decodes each JSON object. It reads the
 * activity_id field, maps it to an ActivityType, and returns that type's generated serializer. Ids
 * it does not recognise are logged and fall back to RankingInvalid rather than throwing.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object RankingSerializer : JsonContentPolymorphicSerializer<AbstractRanking>(AbstractRanking::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<AbstractRanking> {
        // Accepts activity_id as a number or as a quoted string, since content is the raw text
        // either way; a missing key gives null, but a JSON null or non-numeric text makes toInt
        // throw.
        val activityId: Int? = element.jsonObject["activity_id"]?.jsonPrimitive?.content?.toInt()
        val type = ActivityType.valueOfOrInvalid(activityId)
        // select the correct mapping to auto-deserialize Json results to class
        return when (type) {
            ActivityType.MULTIPLE_OBJECT_TRACKING -> RankingMultipleObjectTracking.serializer()
            ActivityType.GO_NO_GO -> RankingGoNoGo.serializer()
            ActivityType.CONTRAST_SENSITIVITY -> RankingContrastSensitivity.serializer()
            ActivityType.NEAR_FAR_QUICKNESS -> RankingNearFarQuickness.serializer()
            ActivityType.VISUAL_CLARITY -> RankingVisualClarity.serializer()
            ActivityType.PERCEPTION_SPAN -> RankingPerceptionSpan.serializer()
            ActivityType.TARGET_CAPTURE -> RankingTargetCapture.serializer()
            ActivityType.REACTION_TIME -> RankingReactionTime.serializer()
            ActivityType.PERIPHERAL_REACTION -> RankingPeripheralReaction.serializer()
            ActivityType.DEPTH_SENSITIVITY -> RankingDepthSensitivity.serializer()
            else -> {
                // Logs to standard output, printing the resolved type rather than the raw
                // activityId.
                println("PARSING ERROR :: Unknown Ranking type: activityId=$type not found or does not matches any known activity type")
                RankingInvalid.serializer()
            }
        }
    }

}
