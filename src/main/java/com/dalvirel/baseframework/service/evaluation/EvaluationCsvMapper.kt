/*
 * Writes evaluations as CSV: export writes a fixed header line, sorts the person/evaluation pairs
 * by completion time and turns each pair into one row through mapRow. mapRow takes at most one
 * result of each activity type, turns optional numbers into text with fmt, reformats the
 * completion date and builds tag paths through the injected TagService. Each cell passes through
 * escapeCsv before the cells are joined with commas.
 */
package com.dalvirel.baseframework.service.evaluation

import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Person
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
import com.dalvirel.baseframework.service.TagService

import java.io.OutputStream
import java.io.OutputStreamWriter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EvaluationCsvMapper : KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens only when an evaluation has at
     * least one tag.
     */
    private val tagService: TagService by inject()

    /**
     * Column names in output order. Each position matches the value at the same position in the
     * list mapRow returns, with 42 entries in both, so a column must be added to both lists
     * together.
     */
    private val headers = listOf(
        "PERSON_ID",
        "FIRST_NAME",
        "LAST_NAME",
        "ORG",
        "LOCATION",
        "ADMIN",
        "EVAL_DATE",
        "BIRTH_YEAR",
        "BIRTH_MONTH",
        "GENDER",
        "HEIGHT",
        "CATEGORIES",
        "VC_RIGHT",
        "VC_LEFT",
        "VC_BOTH",
        "CS_6",
        "CS_18",
        "DP_P",
        "DP_L",
        "DP_R",
        "NFQ_SCORE",
        "NFQ_AVG_RT_TO_NEAR",
        "NFQ_AVG_RT_TO_FAR",
        "TC",
        "PS",
        "MOT_PROP_SCORE",
        "MOT_MAX_OBJ_TESTED",
        "MOT_COMP_SCORE",
        "MOT_THRESHOLD_SPEED",
        "EHC_TOTAL_TIME",
        "EHC_AVG_RT",
        "EHC_CENTRAL_AVG_RT",
        "EHC_PERIPH_AVG_RT",
        "GNG_TOTAL_SCORE",
        "GNG_GREEN_LATE",
        "GNG_RED",
        "GNG_GREEN_HIT",
        "GNG_RED_HIT",
        "RT_AVG",
        "RT_AVG_DOMINANT",
        "RT_AVG_NONDOMINANT",
        "TAGS"
    )

    private val months = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * Closing the writer through use also closes the given stream, so the caller cannot write to
     * it afterwards. orgName fills the ORG column of every row.
     */
    fun export(data: List<Pair<Person, CreateEvaluationDTO>>, output: OutputStream, orgName: String) {
        OutputStreamWriter(output).use { writer ->
            writer.append(headers.csvRow()).append('\n')
            // Rows come out in ascending timeCompleted order, and sortedBy puts evaluations with a
            // null timeCompleted first.
            data.sortedBy { it.second.timeCompleted }.forEach { entry ->
                val row = mapRow(entry.first, entry.second, orgName)
                writer.append(row.csvRow()).append('\n')
            }
        }
    }

    private fun mapRow(person: Person, eval: CreateEvaluationDTO, orgName: String): List<String> {
        // Null slots are dropped, and only the first result of each activity type is used. A
        // missing type leaves its cells empty.
        val results = eval.activitiesResults.filterNotNull()
        val visualClarity = results.filterIsInstance<ActivityResultVisualClarity>().firstOrNull()
        val contrastSensitivity = results.filterIsInstance<ActivityResultContrastSensitivity>().firstOrNull()
        val depthSensitivity = results.filterIsInstance<ActivityResultDepthSensitivity>().firstOrNull()
        val nearFarQuickness = results.filterIsInstance<ActivityResultNearFarQuickness>().firstOrNull()
        val targetCapture = results.filterIsInstance<ActivityResultTargetCapture>().firstOrNull()
        val perceptionSpan = results.filterIsInstance<ActivityResultPerceptionSpan>().firstOrNull()
        val motResult = results.filterIsInstance<ActivityResultMultipleObjectTracking>().firstOrNull()
        val peripheral = results.filterIsInstance<ActivityResultPeripheralReaction>().firstOrNull()
        val goNoGo = results.filterIsInstance<ActivityResultGoNoGo>().firstOrNull()
        val reactionTime = results.filterIsInstance<ActivityResultReactionTime>().firstOrNull()

        // Each tag becomes its hierarchy path, so labels A and B give ['A','B']. Several tags are
        // joined by a comma and a space, so the cell is quoted on output.
        val tagString = eval.tags.map { tag -> tagService.rebuildTagHierarchy(tag) }
            .joinToString(", ") { it.pathLabels.joinToString("','", "['", "']") }
        
        // The visual clarity columns use the near-far quickness values and fall back to the visual
        // clarity result only when those are null. The same tag string fills both CATEGORIES and
        // TAGS.
        return listOf(
            person.friendlyUsername,
            person.firstName,
            person.lastName,
            orgName,
            person.location?.name ?: "",
            eval.adminUsername ?: "",
            formatDate(eval.timeCompleted),
            person.birthYear?.toString() ?: "",
            person.birthMonth?.toString() ?: "",
            person.gender ?: "",
            person.height?.toString() ?: "",
            tagString,
            fmt(nearFarQuickness?.vcRight ?: visualClarity?.rightEyeAcuity),
            fmt(nearFarQuickness?.vcLeft ?: visualClarity?.leftEyeAcuity),
            fmt(nearFarQuickness?.vcBoth ?: visualClarity?.bothEyesAcuity),
            fmt(contrastSensitivity?.thresholdContrast6),
            fmt(contrastSensitivity?.thresholdContrast18),
            fmt(depthSensitivity?.straightDepth),
            fmt(depthSensitivity?.leftShoulderDepth),
            fmt(depthSensitivity?.rightShoulderDepth),
            nearFarQuickness?.totalCorrect?.toString() ?: "",
            nearFarQuickness?.averageNearResponseTime?.toString() ?: "",
            nearFarQuickness?.averageFarResponseTime?.toString() ?: "",
            fmt(targetCapture?.speedThreshold),
            fmt(perceptionSpan?.score),
            fmt(motResult?.proportionalScore),
            fmt(motResult?.maximumObjectsTested),
            fmt(motResult?.compositeScore),
            fmt(motResult?.thresholdScore),
            peripheral?.timeDurationMilliseconds?.toString() ?: "",
            fmt(peripheral?.totalAverageTime),
            fmt(peripheral?.centralAverageTime),
            fmt(peripheral?.peripheralAverageTime),
            fmt(goNoGo?.score),
            fmt(goNoGo?.lates),
            fmt(goNoGo?.falseAlarms),
            greenHits(goNoGo),
            redHits(goNoGo),
            fmt(reactionTime?.totalAverageTime),
            fmt(reactionTime?.dominantAverageTime),
            fmt(reactionTime?.nonDominantAverageTime),
            tagString
        )
    }

    /**
     * Whole numbers drop the decimal part: 3.0 gives "3", while 2.5 stays "2.5", and null gives an
     * empty cell.
     */
    private fun fmt(value: Double?): String {
        if (value == null) return ""
        return if (value == value.toInt().toDouble()) value.toInt().toString() else value.toString()
    }

    // Convert ISO date YYYY-MM-DD to DD-MMM-YYYY; unparseable input is returned unchanged
    private fun formatDate(date: String?): String {
        if (date.isNullOrBlank()) return ""
        return try {
            // Any time part after T is cut off before splitting, so full timestamps are accepted.
            // Input that does not split into exactly three parts is returned as it is.
            val parts = date.substringBefore("T").split("-")
            if (parts.size == 3) {
                val day = parts[2]
                val monthNum = parts[1].toInt() - 1
                // A numeric month outside 1 to 12 keeps its original text, so month 13 stays "13".
                val monthStr = if (monthNum in months.indices) months[monthNum] else parts[1]
                "$day-$monthStr-${parts[0]}"
            } else date
        } catch (e: Exception) {
            // A non-numeric month part makes toInt throw, and the whole original string is
            // returned.
            date
        }
    }

    /**
     * Writes score plus falseAlarms, so score 20 and falseAlarms 3 give "23". The cell is empty
     * when there is no go/no-go result.
     */
    private fun greenHits(goNoGo: ActivityResultGoNoGo?): String {
        if (goNoGo == null) return ""
        val hits = goNoGo.score + goNoGo.falseAlarms
        return fmt(hits)
    }

    /**
     * Writes falseAlarms unchanged, the same value as the GNG_RED column.
     */
    private fun redHits(goNoGo: ActivityResultGoNoGo?): String {
        if (goNoGo == null) return ""
        val remaining = goNoGo.falseAlarms
        return fmt(remaining)
    }

    private fun List<String>.csvRow(): String = this.joinToString(",") { it.escapeCsv() }

    /**
     * Only cells that contain a comma, double quote or newline are wrapped in quotes, with inner
     * quotes doubled: a"b becomes "a""b".
     */
    private fun String.escapeCsv(): String {
        return if (contains(",") || contains("\"") || contains("\n")) "\"${replace("\"", "\"\"")}\"" else this
    }
}
