/*
 * Runs one tutorial step. It shows four figures joined by white lines, hides and tilts them, then
 * asks the user to tap the figure that matches the centre target. runImpl builds the text box, the
 * figures and the lines, and schedules two timed jobs; the second job sets touchEnabled, which
 * processClickedElement checks before judging a tap. A judged tap or the forward arrow ends the
 * step through finishStep, and the back arrow ends it through rewindStep; both are handed the same
 * views to clear.
 */
package com.dalvirel.activityframework.tool.pt.tutorial

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.PTElementUI
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.util.ImageLoader
import korlibs.image.color.Colors
import korlibs.io.async.async
import korlibs.io.async.launchImmediately
import korlibs.korge.input.mouse
import korlibs.korge.view.SolidRect
import korlibs.korge.view.View
import korlibs.korge.view.rotation
import korlibs.korge.view.xy
import korlibs.math.geom.degrees
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class ToolTutorialStep8(private val scene: GenericTutorial) : AbstractToolTutorialStep() {

	private var currentTarget: Int = 0
	/**
	 * Gates taps. It stays false until two seconds after runImpl starts, and the first accepted
	 * tap sets it false again so later taps are ignored.
	 */
	private var touchEnabled = false
	lateinit var descriptionTextBox: View
	lateinit var correctOption: PTElementUI
	lateinit var userOption1: PTElementUI
	lateinit var userOption2: PTElementUI
	lateinit var userOption3: PTElementUI
	/**
	 * Figures to reveal once a tap is judged, filled in the order they are built, with
	 * correctOption first.
	 */
	var elements = mutableListOf<PTElementUI>()
	lateinit var unionLine1: SolidRect
	lateinit var unionLine2: SolidRect
	lateinit var unionLine3: SolidRect

	override fun runImpl(callback: () -> Unit) {
		currentTarget = 0
		// Reset so that a rerun of the step starts with taps blocked.
		touchEnabled = false

		val textBox = TextBox(
			scene,
			"   TAP THE OUTER CIRCLE WHERE \nTHE MATCHING TARGET APPEARED",
			40.0,
			x = 960.0,
			y = 770.0,
			stepForwardEnabled = true,
			stepBackEnabled = true
		).apply {
			scene.sceneContainer.addChild(this)
			// Forward counts as a correct finish and passes callback on; back rewinds without it.
			stepListener = { direction ->
				if (direction == StepDirection.FORWARD) clearAndAdvance(callback) else clearAndRewind()
			}
		}
		this@ToolTutorialStep8.descriptionTextBox = textBox

		scene.async {
			val imageLoader = scene.injector.get<ImageLoader>()

			// The centre figure gets no click handler, so it can never be chosen.
			correctOption = PTElementUI(
				scene,
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_BLACK),
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
			)
			// Places the figure slightly below the centre; with a height of 200 its y is 540 + 25
			// = 565.
			correctOption.xy(960.0, correctOption.height / 8 + 540.0)
			correctOption.alpha = 1.0

			elements.add(correctOption)

			userOption2 = PTElementUI(
				scene,
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
			)
			// userOption2 sits above the centre
			userOption2.xy(960.0, 540.0 - (userOption2.height * 1.5))
			userOption2.alpha = 1.0
			// Every sub-view of the figure reports to the same handler, so a tap anywhere on it
			// counts; a null bviewAll leaves the figure untappable.
			userOption2.bviewAll?.forEach { entry ->
				entry.mouse {
					click {
						processClickedElement(userOption2, callback)
					}
				}
			}
			elements.add(userOption2)

			userOption3 = PTElementUI(
				scene,
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
			)
			// userOption3 sits to the left
			userOption3.xy(720.0, 502.5)
			userOption3.alpha = 1.0
			userOption3.bviewAll?.forEach { entry ->
				entry.mouse {
					click {
						processClickedElement(userOption3, callback)
					}
				}
			}
			elements.add(userOption3)

			userOption1 = PTElementUI(
				scene,
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
				imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
			)
			// userOption1 sits to the right
			userOption1.xy(1200.0, 502.5)
			userOption1.alpha = 1.0
			userOption1.bviewAll?.forEach { entry ->
				entry.mouse {
					click {
						processClickedElement(userOption1, callback)
					}
				}
			}
			elements.add(userOption1)
		}

		unionLine1 = SolidRect(3, 200, Colors.WHITE)
		unionLine1.xy(
			userOption2.x,
			userOption2.y
		)
		unionLine1.alpha = 1.0
		scene.sceneContainer.addChild(unionLine1)

		unionLine2 = SolidRect(200, 3, Colors.WHITE)
		unionLine2.xy(
			userOption3.x,
			userOption3.y
		)
		unionLine2.alpha = 1.0
		scene.sceneContainer.addChild(unionLine2)
		unionLine2.rotation = 15.degrees

		unionLine3 = SolidRect(200, 3, Colors.WHITE)
		unionLine3.xy(
			correctOption.x,
			correctOption.y
		)
		unionLine3.alpha = 1.0
		scene.sceneContainer.addChild(unionLine3)
		unionLine3.rotation = -13.degrees

		// The figures are added after the lines so they draw over the line ends.
		scene.sceneContainer.addChild(correctOption)
		scene.sceneContainer.addChild(userOption2)
		scene.sceneContainer.addChild(userOption3)
		scene.sceneContainer.addChild(userOption1)

		// After one second all four figures hide and the three outer ones start tilting; one more
		// second later taps are accepted, so a tap in the first two seconds does nothing.
		registerJob(scene, 1_000) {
			userOption2.startHiding()
			userOption3.startHiding()
			correctOption.startHiding()
			userOption1.startHiding()
			userOption1.tilt(scene, true)
			userOption2.tilt(scene, true)
			userOption3.tilt(scene, true)

			registerJob(scene, 1_000) {
				touchEnabled = true
			}
		}
	}

	internal fun processClickedElement(element: PTElementUI, callback: () -> Unit) {
		scene.launch {
			if (!touchEnabled) {
				return@launch
			}

			// Cleared before anything else so that a second tap arriving during this one returns
			// at the guard.
			touchEnabled = false
			userOption1.stopTilt(scene)
			userOption2.stopTilt(scene)
			userOption3.stopTilt(scene)

			// userOption1 is the one matching the target shown in the centre
			val result = element == userOption1
			element.showResult(result)

			// All figures, including the centre one, are shown again so the tapped choice can be
			// compared with the target.
			unHideElements()
			scene.launchImmediately {
				// The result stays visible for two seconds before the views are cleared and
				// callback runs.
				delay(2000.0.milliseconds)
				finishStep(
					scene,
					result,
					callback,
					unionLine1,
					unionLine2,
					unionLine3,
					userOption1,
					userOption2,
					userOption3,
					correctOption,
					descriptionTextBox
				)
			}
		}
	}

	private fun unHideElements() {
		elements.forEach {
			it.unhide()
		}
	}

	/**
	 * Always reports success, whatever the user tapped and even if nothing was tapped.
	 */
	private fun clearAndAdvance(callback: () -> Unit) {
		finishStep(
			scene,
			true,
			callback,
			unionLine1,
			unionLine2,
			unionLine3,
			userOption1,
			userOption2,
			userOption3,
			correctOption,
			descriptionTextBox
		)
	}

	private fun clearAndRewind() {
		rewindStep(
			scene,
			unionLine1,
			unionLine2,
			unionLine3,
			userOption1,
			userOption2,
			userOption3,
			correctOption,
			descriptionTextBox
		)
	}

	/**
	 * Left empty; this class keeps no job or listener field of its own to cancel.
	 */
	override fun stop() {
	}
}
