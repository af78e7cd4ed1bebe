/*
 * Hands out choice-reaction targets from a shuffled plan of target kinds. generateTargetTypes must
 * run first: it fills the plan from the settings' total and go prevalence and resets the cursor.
 * nextTarget then takes kinds from the plan in order, wrapping around, and tries up to 100 random
 * quadrant and circle placements that avoid the excluded areas and the existing targets. Assets
 * are drawn at random from the settings' go or no-go lists.
 */
package com.dalvirel.activityframework.tool.cr

import androidx.compose.ui.geometry.Rect
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.activityframework.tool.compose.TargetGenerator
import com.dalvirel.activityframework.tool.compose.TargetResult
import com.dalvirel.activityframework.tool.compose.cannotGenerateTargetError
import com.dalvirel.activityframework.tool.compose.noAssetsFoundError
import com.dalvirel.activityframework.util.collidesSquare
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import kotlin.math.ceil

class CRTargetGenerator(private val settings: ActivitySettingsChoiceReaction, dimensions: VirtualScreenConfig) :
    TargetGenerator(dimensions) {
    /**
     * The plan is shared with nextTarget, which reads it cyclically through currentIndex.
     */
    private var targetTypes = listOf<TargetType>()
    private var currentIndex = 0

    companion object {
        private const val FixedTargetSize = 75f
    }

    fun generateTargetTypes() {
        // Rounds go targets up: a total of 20 at 75 percent gives 15 go and 5 no-go, while 21 at
        // 75 percent gives ceil(15.75) = 16 go and 5 no-go.
        val goTargetsCount = ceil(settings.totalTargets * settings.prevalenceGo / 100.0).toInt()
        val nogoTargetsCount = settings.totalTargets - goTargetsCount

        var goDistractor = 0
        var nogoDistractor = 0

        if (settings.distractor > 0) {
            // Integer division, so a total of 20 gives 2 of each distractor kind, and a total
            // under 10 gives none; each kind is capped by its own count.
            val distractorTargetCount = settings.totalTargets / 10
            goDistractor = minOf(distractorTargetCount, goTargetsCount)
            nogoDistractor = minOf(distractorTargetCount, nogoTargetsCount)
        }

        val goCount = goTargetsCount - goDistractor
        val nogoCount = nogoTargetsCount - nogoDistractor

        val tempTargets = mutableListOf<TargetType>()
        // repeat runs zero times for a zero count, so a type may be missing from the list.
        repeat(goCount) {
            tempTargets.add(TargetType.GO)
        }
        repeat(nogoCount) {
            tempTargets.add(TargetType.NOGO)
        }
        repeat(goDistractor) {
            tempTargets.add(TargetType.DISTRACTOR_GO)
        }
        repeat(nogoDistractor) {
            tempTargets.add(TargetType.DISTRACTOR_NOGO)
        }

        targetTypes = tempTargets.shuffled()
        currentIndex = 0
    }

    fun nextTarget(
        otherTargets: List<TargetUiModel>,
        excludedAreas: List<Rect>
    ): TargetResult<ChoiceReactionTarget> {
        // The plan must be non-empty here, or this indexing throws.
        val type = targetTypes[currentIndex]
        // The cursor advances before placement succeeds, so a failed call still uses up this kind.
        currentIndex = (currentIndex + 1) % targetTypes.size
        var tries = 0

        while (tries < 100) {
            val randomQuadrant = getRandomQuadrant(settings.quadrantDistributions)
            val randomCircleType =
                getRandomCircle(listOf(settings.peripheralDistributionInside))
            // A missing asset ends the call at once instead of counting as a failed try.
            val asset = selectAsset(type.isGo)
                ?: return settings.noAssetsFoundError

            // Asset size is a percentage of the fixed size: a size of 80 gives 80 * 75 / 100 = 60.
            val targetSize = asset.size * FixedTargetSize / 100f
            val position = generatePositionForQuadrantAndCircle(
                randomQuadrant,
                randomCircleType,
                targetSize,
                excludedAreas
            ) ?: run {
                tries++
                continue
            }

            // Targets overlapping any existing target are rejected and counted as a failed try.
            val collides = otherTargets.any { other ->
                collidesSquare(position, targetSize, other.position, other.size)
            }
            if (collides) {
                tries++
                continue
            }

            var distractorAsset: Asset? = null
            // A distractor also carries an asset of the opposite kind, go for a no-go type and
            // no-go for a go type.
            if(type.isDistractor) {
                distractorAsset = selectAsset(!type.isGo)
                    ?: return settings.noAssetsFoundError
            }

            val target = ChoiceReactionTarget(
                id = nextId(),
                position = position,
                isGo = type.isGo,
                normalAsset = asset,
                normalSize = targetSize,
                quadrant = randomQuadrant,
                circle = randomCircleType.circleType,
                isDistractor = type.isDistractor
            )

            if(distractorAsset != null) {
                target.distractAsset = distractorAsset
                target.distractSize = distractorAsset.size * FixedTargetSize / 100f
            }

            target.registerAddedTime()

            return TargetResult.Success(target)
        }

        // Reached only after 100 failed placement tries.
        return settings.cannotGenerateTargetError
    }

    /**
     * Selects a random go or no-go asset from the settings
     */
    private fun selectAsset(isGoTarget: Boolean): Asset? {
        // randomOrNull yields null for an empty list, which nextTarget turns into the no-assets
        // error.
        val assets = if (isGoTarget) settings.targetGos else settings.targetNoGos
        return assets.randomOrNull()
    }

    /**
     * isGo picks the asset list and isDistractor adds the opposite-kind asset in nextTarget.
     */
    enum class TargetType(val isGo: Boolean, val isDistractor: Boolean) {
        GO(
            isGo = true,
            isDistractor = false
        ),
        NOGO(
            isGo = false,
            isDistractor = false
        ),
        DISTRACTOR_GO(
            isGo = true,
            isDistractor = true
        ),
        DISTRACTOR_NOGO(
            isGo = false,
            isDistractor = true
        )
    }
}
