/*
 * Holds the app's theme colors as Compose snapshot state: each constructor argument seeds one
 * observable property, and composables that read a property are recomposed when it is reassigned.
 * Setters are internal, so code in other modules can read the colors but only code in this module
 * can change them at runtime.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

@Stable
class AppColors(
    buttonPrimary: Color,
    buttonSecondary: Color,
    buttonAlternative: Color,
    buttonTertiary: Color,
    buttonSimple: Color,
    buttonDisabled: Color,
    textFieldTitle: Color,
    textFieldValue: Color,
    listHighlight: Color,
    sliderGrayColor: Color,
    sliderHighlightColor: Int,
    sliderRedColor: Color,
    sliderGreenColor: Color,
    sliderBlueColor: Color,
    dropDownLightGrayColor: Color,
    evaluationBlueColor: Color,
    evaluationGreenColor: Color,
    dialogBackgroundLightGray: Color,
    errorTextColor: Color
) {
    var buttonPrimary by mutableStateOf(buttonPrimary)
        internal set
    var buttonSecondary by mutableStateOf(buttonSecondary)
        internal set
    var buttonTertiary by mutableStateOf(buttonTertiary)
        internal set
    var buttonAlternative by mutableStateOf(buttonAlternative)
        internal set
    var buttonSimple by mutableStateOf(buttonSimple)
        internal set
    var buttonDisabled by mutableStateOf(buttonDisabled)
        internal set
    var textFieldTitle by mutableStateOf(textFieldTitle)
        internal set
    var textFieldValue by mutableStateOf(textFieldValue)
        internal set
    var listHighlight by mutableStateOf(listHighlight)
        internal set
    var sliderGrayColor by mutableStateOf(sliderGrayColor)
        internal set
    /**
     * This property is an Int rather than a Color and uses mutableIntStateOf, which stores the
     * primitive without boxing.
     */
    var sliderHighlightColor by mutableIntStateOf(sliderHighlightColor)
        internal set
    var sliderRedColor by mutableStateOf(sliderRedColor)
        internal set
    var sliderGreenColor by mutableStateOf(sliderGreenColor)
        internal set
    var sliderBlueColor by mutableStateOf(sliderBlueColor)
        internal set
    var dropDownLightGrayColor by mutableStateOf(dropDownLightGrayColor)
        internal set
    /**
     * The evaluationBlueColor and evaluationGreenColor arguments are stored under the names
     * evaluationPrimaryColor and evaluationSecondaryColor.
     */
    var evaluationPrimaryColor by mutableStateOf(evaluationBlueColor)
        internal set
    var evaluationSecondaryColor by mutableStateOf(evaluationGreenColor)
        internal set
    var dialogBackgroundLightGray by mutableStateOf(dialogBackgroundLightGray)
        internal set
    var errorTextColor by mutableStateOf(errorTextColor)
        internal set
}
