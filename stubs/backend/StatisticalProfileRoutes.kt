// Part of the backend stand-in (see BackendStandIn.kt): statistical profiles, generated from the stored evaluations
// that carry every one of a profile's leaf tags: for each activity and gender, the score distribution at the
// quantile levels the stand-in was started with.
package backend

import com.dalvirel.baseframework.model.Gender
import com.dalvirel.baseframework.model.ScoreData
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.StatisticalProfileResponse
import com.dalvirel.baseframework.model.StatisticalProfileResults
import com.dalvirel.baseframework.model.Stats
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultContrastSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.model.activityresult.ActivityResultMultipleObjectTracking
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarQuickness
import com.dalvirel.baseframework.model.activityresult.ActivityResultPerceptionSpan
import com.dalvirel.baseframework.model.activityresult.ActivityResultPeripheralReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.model.activityresult.ActivityResultTargetCapture
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.model.toGender
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.network.GenerateProfileRequest
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlin.math.ceil
import kotlin.math.floor

/** The scores a result's distributions are built from, by name; the first is the activity's primary score. */
private fun scores(result: ActivityResult): Map<String, Double> = when (result) {
    is ActivityResultVisualClarity -> mapOf("bothEyesAcuity" to result.bothEyesAcuity, "leftEyeAcuity" to result.leftEyeAcuity, "rightEyeAcuity" to result.rightEyeAcuity)
    is ActivityResultReactionTime -> mapOf("totalAverageTime" to result.totalAverageTime, "dominantAverageTime" to result.dominantAverageTime, "nonDominantAverageTime" to result.nonDominantAverageTime)
    is ActivityResultPeripheralReaction -> mapOf("totalAverageTime" to result.totalAverageTime, "centralAverageTime" to result.centralAverageTime, "peripheralAverageTime" to result.peripheralAverageTime)
    is ActivityResultDepthSensitivity -> mapOf("straightDepth" to result.straightDepth, "leftShoulderDepth" to result.leftShoulderDepth, "rightShoulderDepth" to result.rightShoulderDepth)
    is ActivityResultMultipleObjectTracking -> mapOf("compositeScore" to result.compositeScore)
    is ActivityResultGoNoGo -> mapOf("score" to result.score)
    is ActivityResultContrastSensitivity -> mapOf("thresholdContrast18" to result.thresholdContrast18)
    is ActivityResultNearFarQuickness -> mapOf("totalCorrect" to result.totalCorrect.toDouble())
    is ActivityResultPerceptionSpan -> mapOf("score" to result.score)
    is ActivityResultTargetCapture -> mapOf("speedThreshold" to result.speedThreshold)
    else -> emptyMap()
}

/** The values of [values] at each of [levels] (0..1), linear between neighbouring sorted values. */
fun quantiles(values: List<Double>, levels: List<Double>): List<Double> {
    val sorted = values.sorted()
    return levels.map { level ->
        val h = (sorted.size - 1) * level
        val (low, high) = sorted[floor(h).toInt()] to sorted[ceil(h).toInt()]
        low + (h - floor(h)) * (high - low)
    }
}

/**
 * (Re)generates the profile of [tagIds] from the evaluations of [organizationId] that carry all of them, or null
 * when there are none. A profile keeps its id when generated again.
 */
fun BackendState.generateProfile(organizationId: Long?, tagIds: List<Int>): StatisticalProfile? {
    val store = evaluationStore
    val population = store.evaluations.values
        .filter { it.organizationId == organizationId && it.evaluation.leafTagIds.containsAll(tagIds.map { id -> id.toLong() }) }
        .map { it.evaluation }
    if (population.isEmpty()) return null
    val labels = tagIds.sorted().map { Tag.findPathToLeaf(data.personTags + data.evaluationTags + data.customTags, it.toLong())?.last()?.label ?: "$it" }
    // Each result: its activity, the person's gender, its scores.
    val results = population.flatMap { evaluation ->
        evaluation.activitiesResults.filterNotNull().map { Triple(it.activityId, evaluation.gender.toGender(), scores(it)) }
    }.filter { it.third.isNotEmpty() }
    val statistics = results.groupBy { it.first }.map { (activityId, own) ->
        val genders = listOf(Gender.ALL) + own.map { it.second }.filter { it != Gender.ALL }.distinct()
        activityId.toString() to genders.associateWith { gender ->
            val scores = own.filter { gender == Gender.ALL || it.second == gender }.map { it.third }
            val names = scores.first().keys
            fun distribution(name: String) = ScoreData(quantiles(scores.map { it.getValue(name) }, data.quantileLevels))
            Stats(
                count = scores.size,
                primary = distribution(names.first()),
                secondary = if (names.size > 1) names.associateWith { distribution(it) } else null,
                description = "${labels.joinToString(", ")} (${gender.value})",
            )
        }
    }.toMap()
    val id = store.profiles.values.firstOrNull { it.leafTags.sorted() == tagIds.sorted() }?.id ?: nextId()
    return StatisticalProfile(id, tagIds.sorted(), population.size, statistics).also { store.profiles[id] = it }
}

fun Routing.statisticalProfileRoutes(state: BackendState) {
    // The profiles generated so far, a page at a time, with the quantile levels.
    get("/api/statistical-profiles/") {
        call.withCaller(state) {
            val page = call.request.queryParameters["page"]?.toIntOrNull() ?: 1
            val size = call.request.queryParameters["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 50
            val all = state.evaluationStore.profiles.values.sortedBy { it.id }
            val pages = maxOf(1, (all.size + size - 1) / size)
            call.respond(PaginationResponseWrapper(
                count = all.size, pageCount = pages,
                next = if (page < pages) "/api/statistical-profiles/?page=${page + 1}&page_size=$size" else null,
                results = StatisticalProfileResults(all.drop((page - 1) * size).take(size), state.data.quantileLevels),
            ))
        }
    }
    post("/api/statistical-profiles/generate/") {
        call.withCaller(state) { caller ->
            val request = backendJson.decodeFromString(GenerateProfileRequest.serializer(), call.receiveText())
            val profile = state.generateProfile(caller.organizationId, request.tagIds)
            if (profile == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No evaluations with these tags")
            else call.respond(StatisticalProfileResponse(profile, state.data.quantileLevels))
        }
    }
}
