/*
 * Shows a two-column guide screen with Go targets on the left and NoGo targets on the right, each
 * under a title, over a background image or video, with a continue button. initSubviews binds the
 * child views after inflation, and the other methods rely on it having run. updateFromSetting sets
 * gameType through updateTitles, loads the background, works out the row counts and fills both
 * previews. It then calls layoutSubviews, which onLayout also calls. That method uses gameType and
 * the row counts to size and place the titles and previews.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.extension.targetsGoRight
import com.dalvirel.activityframework.extension.targetsNoGo
import com.dalvirel.activityframework.extension.targetsNoGoRight
import com.dalvirel.activityframework.tool.utils.MediaManager
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import com.dalvirel.baseframework.model.activitysettings.activityType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min

class LayoutLayerGuide(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    var backgroundMediaView: BGMediaView? = null
    var textViewGo: TextView? = null
    var textViewNoGo: TextView? = null
    lateinit var layoutTargetsPreviewGo: LayoutTargetsPreview
    lateinit var layoutTargetsPreviewNoGo: LayoutTargetsPreview
    var btnContinue: Button? = null
    /**
     * Set only by updateTitles; updateFromSetting and layoutSubviews read it to pick titles, row
     * counts and target size.
     */
    var gameType: ActivityType = ActivityType.INVALID
    /**
     * Rows each preview needs; the larger of the two sets the shared preview height in
     * layoutSubviews.
     */
    var rowsGo: Int = 0
    var rowsNoGo: Int = 0

    /**
     * Run by the continue button's click listener, which initSubviews attaches.
     */
    var onContinue: (() -> Unit)? = null

    /**
     * Text views are force-unwrapped and the previews are lateinit elsewhere, so this must run
     * before updating or laying out.
     */
    fun initSubviews() {
        backgroundMediaView = findViewById(R.id.bgMediaView)
        
        textViewGo = findViewById(R.id.textViewGo)
        textViewGo!!.setTextColor(resources.getColor(R.color.white))
        
        textViewNoGo = findViewById(R.id.textViewNoGo)
        textViewNoGo!!.setTextColor(resources.getColor(R.color.white))
        
        layoutTargetsPreviewGo = findViewById(R.id.layoutTargetsPreviewGo)
        layoutTargetsPreviewGo.isNoGo = false
        
        layoutTargetsPreviewNoGo = findViewById(R.id.layoutTargetsPreviewNoGo)
        layoutTargetsPreviewNoGo.isNoGo = true
        
        btnContinue = findViewById(R.id.btnContinue)
        btnContinue?.setOnClickListener {
            onContinue?.invoke()
        }
    }

    /**
     * Positions the children before making the layer and its continue button visible.
     */
    fun showWithContinueButton() {
        layoutSubviews()
        btnContinue?.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun updateFromSetting(setting: ActivitySettings) {
        // Runs first because it sets gameType, which the row-count switch below reads.
        updateTitles(ActivityType.valueOfOrInvalid(setting.activityId))
        
        // Update background
        val bgAsset = setting.backgroundAssetOrDefault
        if (bgAsset.isVideo) {
            backgroundMediaView?.setVideoFromAsset(bgAsset)
        } else {
            backgroundMediaView?.opacity = bgAsset.opacity
            // The drawable is applied from a coroutine on the main dispatcher, so setJustImage
            // runs on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                backgroundMediaView?.setJustImage(MediaManager.drawable(bgAsset, context))
            }
        }

        // Update targets and rows
        rowsGo = 0
        rowsNoGo = 0
        // Only visual-search settings can be anaglyph, when gameMode is 1; every other settings
        // type gives false.
        val isAnaglyph = (setting as? ActivitySettingsVisualSearch)?.let {
            it.gameMode == 1
        } ?: false
        
        val targetsGo = ArrayList(setting.targetsGo)
        val targetsNoGo = setting.targetsNoGo
        val targetsGoRight = ArrayList(setting.targetsGoRight)
        val targetsNoGoRight = setting.targetsNoGoRight
        
        // Any other game type leaves both counts at 0, which gives the previews zero height.
        when (gameType) {
            ActivityType.CHOICE_REACTION, ActivityType.SPLIT_ATTENTION, ActivityType.RESPONSE_INHIBITION -> {
                rowsGo = targetsGo.size
                rowsNoGo = targetsNoGo.size
            }
            ActivityType.VISUAL_SEARCH -> {
                // Anaglyph mode shows left and right target sets, so it needs two rows instead of
                // one.
                rowsGo = if (isAnaglyph) 2 else 1
                rowsNoGo = if (isAnaglyph) 2 else 1
            }
            ActivityType.SHAPE_CANCELLATION -> {
                rowsGo = targetsGo.size
                // For example, 6 distractors give 4 NoGo rows, while 3 give 3.
                rowsNoGo = min(4, targetsNoGo.size) // Control number of rows
            }
            else -> {}
        }
        
        // Setup Go targets
        layoutTargetsPreviewGo.isAnaglyphMode = isAnaglyph
        layoutTargetsPreviewGo.updateWithTargets(targetsGo, setting.activityType == ActivityType.VISUAL_SEARCH)
        if (layoutTargetsPreviewGo.isAnaglyphMode) {
            layoutTargetsPreviewGo.updateWithRightTargets(targetsGoRight)
        }
        
        // Setup NoGo targets
        layoutTargetsPreviewNoGo.isAnaglyphMode = isAnaglyph
        layoutTargetsPreviewNoGo.updateWithTargets(targetsNoGo, setting.activityType == ActivityType.VISUAL_SEARCH)
        if (layoutTargetsPreviewNoGo.isAnaglyphMode) {
            layoutTargetsPreviewNoGo.updateWithRightTargets(targetsNoGoRight)
        }
        
        layoutSubviews()
    }

    fun updateTitles(newGameType: ActivityType) {
        gameType = newGameType
        
        var go = context.getString(R.string.go)
        var noGo = context.getString(R.string.no_go)
        
        when (gameType) {
            ActivityType.VISUAL_SEARCH -> {
                go = context.getString(R.string.target)
                noGo = context.getString(R.string.distractors)
            }
            ActivityType.SHAPE_CANCELLATION -> {
                go = context.getString(R.string.targets)
                noGo = context.getString(R.string.distractors)
            }
            else -> {}
        }
        
        textViewGo!!.text = go
        textViewNoGo!!.text = noGo
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        layoutSubviews()
    }

    fun layoutSubviews() {
        // Before the first measure the size is 0 and nothing is placed; onLayout calls this again
        // once the size is known.
        if (width == 0 || height == 0) return
        
        val density = resources.displayMetrics.density
        val textViewSize = Size((250 * density).toInt(), (24 * density).toInt())
        val middle = Point(width / 2, height / 2)
        val previewSize = Size(
            textViewSize.width,
            run {
                // Each row's target height is 75 dp for response inhibition and 50 dp otherwise,
                // plus 10 dp spacing.
                val padding = if (gameType == ActivityType.RESPONSE_INHIBITION) 75 else 50
                val targetSize = (padding * resources.displayMetrics.density).toInt()
                val spacing = (10f * resources.displayMetrics.density).toInt()
                max(rowsGo, rowsNoGo) * (targetSize + spacing)
            }
        )
        // With density 2 and 2 rows of 50 dp targets, the title is 500x48 px and the preview is 2
        // × (100 + 20) = 240 px high, so totalHeight = 48 + 240 + 20 = 308.
        val totalHeight = (textViewSize.height + previewSize.height + 10f * density).toInt()
        
        // The title-plus-preview block is centred vertically; on an 800 px high layer with
        // totalHeight 308, top = 400 − 154 = 246.
        val top = middle.y - totalHeight / 2
        // The Go column is centred at a quarter of the width and the NoGo column at three
        // quarters; with width 1000 and a 500 px title, leftGo = 0 and leftNoGo = 500.
        val leftGo = middle.x / 2 - textViewSize.width / 2
        val leftNoGo = middle.x * 3 / 2 - textViewSize.width / 2
        
        // Layout labels
        textViewGo!!.layoutParams = RelativeLayout.LayoutParams(textViewSize.width, textViewSize.height)
        // Layout params only set the size, so translation places each view relative to the
        // layout's origin.
        textViewGo!!.translationX = leftGo.toFloat()
        textViewGo!!.translationY = top.toFloat()
        
        textViewNoGo!!.layoutParams = RelativeLayout.LayoutParams(textViewSize.width, textViewSize.height)
        textViewNoGo!!.translationX = leftNoGo.toFloat()
        textViewNoGo!!.translationY = top.toFloat()
        
        // Layout previews
        val previewTop = top + (textViewSize.height + 10f * density).toInt()
        
        layoutTargetsPreviewGo.layoutParams = RelativeLayout.LayoutParams(previewSize.width, previewSize.height)
        layoutTargetsPreviewGo.translationX = leftGo.toFloat()
        layoutTargetsPreviewGo.translationY = previewTop.toFloat()
        // The preview gets its final size here, so it can place its own targets for the current
        // game type.
        layoutTargetsPreviewGo.layoutSubviews(gameType, previewSize.width, previewSize.height)
        
        layoutTargetsPreviewNoGo.layoutParams = RelativeLayout.LayoutParams(previewSize.width, previewSize.height)
        layoutTargetsPreviewNoGo.translationX = leftNoGo.toFloat()
        layoutTargetsPreviewNoGo.translationY = previewTop.toFloat()
        layoutTargetsPreviewNoGo.layoutSubviews(gameType, previewSize.width, previewSize.height)
    }
}
