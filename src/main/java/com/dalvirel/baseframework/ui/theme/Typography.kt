/*
 * Builds a Material typography from four weights of one bundled font family and scales every text
 * size by a single factor. The font resources are loaded on each composition and combined into one
 * family. The set of styles is cached with remember, keyed on that family and the factor. Callers
 * must invoke it from a composable, because both the resource Font calls and remember need
 * composition.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.raleway_light
import com.dalvirel.baseframework.generated.resources.raleway_medium
import com.dalvirel.baseframework.generated.resources.raleway_regular
import com.dalvirel.baseframework.generated.resources.raleway_semibold

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font

/**
 * Opts in to the experimental resource API used by the resource Font call. For example, a modifier
 * of 1.25 gives h2 at 75sp and body2 at 17.5sp.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
fun getTypography(modifier: Float): Typography {
    // Each Font ties one resource to one weight, so the family can choose a file by requested
    // weight; only W300 through W600 have files.
    val ralewayLight = Font(
        Res.font.raleway_light, weight = FontWeight.W300
    )
    val ralewayRegular = Font(
        Res.font.raleway_regular, weight = FontWeight.W400
    )
    val ralewayMedium = Font(
        Res.font.raleway_medium, weight = FontWeight.W500
    )

    val ralewaySemiBold = Font(
        Res.font.raleway_semibold, weight = FontWeight.W600
    )
    // Styles below that range, ExtraLight for h1 and W200 for h3, have no file of their own and
    // are resolved by the family's weight matching.
    val fontFamily = FontFamily(
        ralewayLight, ralewayRegular, ralewayMedium, ralewaySemiBold
    )
    // Styles are rebuilt only when the font family or the modifier changes
    val typography = remember(fontFamily, modifier) {
        // Every style shares the same family and multiplies its base size by modifier. For
        // example, 0.8 makes caption 9.6sp and h2 48sp, and a modifier of zero gives zero-size
        // text.
        Typography(
            h1 = TextStyle(

                fontWeight = FontWeight.ExtraLight,
                fontSize = (30 * modifier).sp,
                fontFamily = fontFamily
            ),
            h2 = TextStyle(

                fontWeight = FontWeight.W400,
                fontSize = (60 * modifier).sp,
                fontFamily = fontFamily
            ),
            h3 = TextStyle(
                fontWeight = FontWeight.W200,
                fontSize = (40 * modifier).sp,
                fontFamily = fontFamily
            ),
            h4 = TextStyle(
                fontWeight = FontWeight.W600,
                fontSize = (34 * modifier).sp,
                fontFamily = fontFamily
            ),
            h5 = TextStyle(
                fontWeight = FontWeight.W600,
                fontSize = (24 * modifier).sp,
                fontFamily = fontFamily
            ),
            h6 = TextStyle(
                fontWeight = FontWeight.W400,
                fontSize = (20 * modifier).sp,
                fontFamily = fontFamily
            ),
            subtitle1 = TextStyle(
                fontWeight = FontWeight.W500,
                fontSize = (16 * modifier).sp,
                fontFamily = fontFamily
            ),
            subtitle2 = TextStyle(
                fontWeight = FontWeight.W400,
                fontSize = (17 * modifier).sp,
                fontFamily = fontFamily
            ),
            body1 = TextStyle(
                fontWeight = FontWeight.W600,
                fontFamily = fontFamily,
                fontSize = (16 * modifier).sp,
            ),
            body2 = TextStyle(
                fontWeight = FontWeight.W400,
                fontFamily = fontFamily,
                fontSize = (14 * modifier).sp,
            ),
            button = TextStyle(

                fontWeight = FontWeight.W600,
                fontFamily = fontFamily,
                fontSize = (14 * modifier).sp,
            ),
            caption = TextStyle(
                fontFamily = fontFamily,
                fontWeight = FontWeight.W500,
                fontSize = (12 * modifier).sp,
            ),
            overline = TextStyle(
                fontWeight = FontWeight.W400,
                fontSize = (10 * modifier).sp,
                fontFamily = fontFamily
            )

        )
    }
    // Returns the remembered instance, so the same object comes back across recompositions until
    // either key changes.
    return typography
}
