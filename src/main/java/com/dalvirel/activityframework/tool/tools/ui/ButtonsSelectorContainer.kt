/*
 * Shows a horizontal row of selectable buttons inside a RelativeLayout, built either from text
 * titles or from pairs of drawable ids. initWithValues turns integer values into titles and passes
 * them to initWithTitles, while initWithDrawableIds builds image buttons instead. Each init call
 * replaces the earlier buttons of its kind and records which content mode is active. Every button
 * carries its list index as its tag; a click assigns selectedIndex, whose setter restyles the
 * buttons, and then notifies the delegate. Buttons only get sizes through layoutSubviews, which
 * the init methods call themselves only once the view has a nonzero width.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R

import java.util.Locale

class ButtonsSelectorContainer(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface ProtocolButtonsSelectorContainer {
        fun selectorDidSelectIndex(selector: ButtonsSelectorContainer, index: Int)
    }

    var delegate: ProtocolButtonsSelectorContainer? = null
    var isNFSMode: Boolean = false
    var isIntermittence: Boolean = false
    var isSeconds: Boolean = false
    var unit: String = ""
    var titles = ArrayList<String>()
    private var values = ArrayList<Int>()
    var imagesNormal = ArrayList<Int>()
    var imagesSelected = ArrayList<Int>()
    var buttons = ArrayList<Button>()
    var imageButtons = ArrayList<ImageButton>()
    // 0 = text buttons, 1 = image buttons
    private var contentMode = 0
    /**
     * Assigning any index restyles every button of the active mode: the button whose tag matches
     * gets the blue background and the rest get the gray stroke, so -1 or an unknown index leaves
     * all of them unselected.
     */
    var selectedIndex = -1
        set(value) {
            field = value
            if (contentMode == 0) {
                for (button in buttons) {
                    val buttonTag = button.tag as Int
                    if (buttonTag == field) {
                        button.setTextColor(resources.getColor(R.color.white))
                        button.setBackgroundColor(resources.getColor(R.color.blue_standard))
                    } else {
                        button.setTextColor(resources.getColor(R.color.dalvirel_gray_font))
                        button.background = resources.getDrawable(R.drawable.shape_stroke_gray_2, null)
                    }
                }
            } else if (contentMode == 1) {
                for (index in imageButtons.indices) {
                    val imageButton = imageButtons[index]
                    val buttonTag = imageButton.tag as Int
                    if (buttonTag == field) {
                        imageButton.setImageDrawable(resources.getDrawable(imagesSelected[index], null))
                        imageButton.setBackgroundColor(resources.getColor(R.color.blue_standard))
                    } else {
                        imageButton.setImageDrawable(resources.getDrawable(imagesNormal[index], null))
                        imageButton.background = resources.getDrawable(R.drawable.shape_stroke_gray_2, null)
                    }
                }
            }
        }
    /**
     * Both getters index directly with selectedIndex, so they throw while it is still -1 or
     * outside the list.
     */
    val selectedValue: Int
        get() = values[selectedIndex]
    val selectedTitle: String
        get() = titles[selectedIndex]

    fun initWithValues(newValues: ArrayList<Int>?) {
        values.clear()
        values.addAll(newValues!!)

        val titles = ArrayList<String>()
        for (value in values) {
            // For example, 30 with isSeconds set gives "30 sec", and -1 gives "∞".
            var text = if (value == -1) "∞" else "${value}${if (isSeconds) " sec" else ""}"
            // In intermittence mode the value is treated as milliseconds. Three fixed values map
            // to decimal labels, and any other value uses integer division by 1000, so 2500
            // becomes "2".
            if (isIntermittence) {
                text = when (value) {
                    1333 -> "1.333"
                    1750 -> "1.75"
                    2250 -> "2.25"
                    else -> String.format(Locale.ENGLISH, "%d", value / 1000)
                }
            }
            if (unit.isNotEmpty()) {
                text += unit
            }
            titles.add(text)
        }
        initWithTitles(titles)
    }

    /**
     * Replaces only the values without rebuilding buttons, so this list can differ from the
     * titles; setSelectedValue and selectedValue read it.
     */
    fun setValues(newValues: ArrayList<Int>?) {
        values.clear()
        values.addAll(newValues!!)
    }

    fun initWithTitles(newTitles: ArrayList<String>?) {
        contentMode = 0
        titles.clear()
        titles.addAll(newTitles!!)

        // Old buttons are detached from the layout before the list is cleared, so repeated calls
        // do not stack views.
        for (button in buttons) {
            removeView(button)
        }
        buttons.clear()

        for (index in titles.indices) {
            val title = titles[index]
            val button = Button(context)
            button.textSize = 14F
            button.isAllCaps = false
            button.text = title
            // The index tag is what the click listener and the selectedIndex setter use to match a
            // button to its position.
            button.tag = index
            button.setOnClickListener { v ->
                val tag = v.tag as Int
                selectedIndex = tag
                delegate?.selectorDidSelectIndex(this@ButtonsSelectorContainer, selectedIndex)
            }
            buttons.add(button)
            addView(button)
        }

        // Before the first layout pass the width is 0, so sizing waits for a later layoutSubviews
        // call.
        if (width > 0) {
            layoutSubviews(width)
        }
    }

    /**
     * Both lists are read by the same index, since buttons are created from imagesNormal and the
     * selectedIndex setter reads imagesSelected at each button's position.
     */
    fun initWithDrawableIds(imagesNormal: ArrayList<Int>?, imagesSelected: ArrayList<Int>?) {
        contentMode = 1
        this.imagesNormal.clear()
        this.imagesNormal.addAll(imagesNormal!!)
        this.imagesSelected.clear()
        this.imagesSelected.addAll(imagesSelected!!)

        for (imageButton in imageButtons) {
            removeView(imageButton)
        }
        imageButtons.clear()

        for (index in this.imagesNormal.indices) {
            val resourceId = this.imagesNormal[index]
            val button = ImageButton(context)
            button.setImageDrawable(resources.getDrawable(resourceId, null))
            button.scaleType = ImageView.ScaleType.FIT_CENTER
            button.tag = index
            button.setOnClickListener { v ->
                val tag = v.tag as Int
                selectedIndex = tag
                delegate?.selectorDidSelectIndex(this@ButtonsSelectorContainer, selectedIndex)
            }
            imageButtons.add(button)
            addView(button)
        }

        if (width > 0) {
            layoutSubviews(width)
        }
    }

    /**
     * Selects the first index whose value equals the argument; if nothing matches, selectedIndex
     * keeps its previous value.
     */
    fun setSelectedValue(value: Int) {
        for (index in values.indices) {
            val buttonValue = values[index]
            if (buttonValue == value) {
                selectedIndex = index
                return
            }
        }
    }

    fun setSelectedTitle(title: String) {
        for (index in titles.indices) {
            val buttonTitle = titles[index]
            // The first title that matches regardless of case wins; no match leaves the selection
            // unchanged.
            if (buttonTitle.lowercase(Locale.getDefault()).equals(title.lowercase(Locale.getDefault()), ignoreCase = true)) {
                selectedIndex = index
                return
            }
        }
    }

    fun layoutSubviews(spaceWidth: Int) {
        // NFS image mode counts two extra slots because buttons after the first two are double
        // width. For example, 4 image buttons make 6 slots; with 600 px each slot is 100 px,
        // giving widths 100, 100, 200 and 200.
        val buttonsCount = if (contentMode == 0) buttons.size else imageButtons.size + (if (isNFSMode) 2 else 0)

        // Returning here avoids dividing by zero when no buttons exist.
        if (buttonsCount == 0) return

        val buttonWidth = spaceWidth / buttonsCount
        // The height is a fixed 40 dp, converted to pixels with the screen density.
        val buttonHeight = (40 * resources.displayMetrics.density).toInt()

        var offset = 0
        if (contentMode == 0) {
            for (button in buttons) {
                button.layoutParams = LayoutParams(buttonWidth, buttonHeight)
                // All buttons sit at the layout's origin and are shifted right by translationX,
                // each by the total width of the buttons before it.
                button.translationX = offset.toFloat()
                offset += buttonWidth
                // Slots narrower than 80 px get a smaller 12 sp text size.
                if (buttonWidth < 80) {
                    button.textSize = 12F
                }
            }
        } else if (contentMode == 1) {
            if (isNFSMode) {
                // the first two buttons take one slot, the rest take two
                for (index in imageButtons.indices) {
                    val button = imageButtons[index]
                    val currentWidth = if (index < 2) buttonWidth else buttonWidth * 2
                    button.layoutParams = LayoutParams(currentWidth, buttonHeight)
                    button.translationX = offset.toFloat()
                    offset += currentWidth
                }
            } else {
                for (button in imageButtons) {
                    button.layoutParams = LayoutParams(buttonWidth, buttonHeight)
                    button.translationX = offset.toFloat()
                    offset += buttonWidth
                }
            }
        }
    }
}
