/*
 * Defines each UI string as a StringResource with two items. One item is qualified by
 * LanguageQualifier("zh") and one has no qualifiers, and each names a byte range inside a shared
 * strings file. The Res.string getters return the lazily cached objects from CommonMainString0,
 * whose delegates call these init_ functions on first access. On resolution the library takes the
 * zh item for a Chinese language setting and otherwise the unqualified one, then reads only that
 * slice. The two files use different offsets because an entry's length differs by language.
 */
package com.dalvirel.activityframework.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The two numbers are a byte offset and a byte length. Here both items use 10 and 20, so back ends
 * at 30 in each file and the next entry starts one byte later, at 31.
 */
@OptIn(InternalResourceApi::class)
internal fun init_back(): StringResource =
    StringResource(id = "string:back", key = "back", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 10, 20),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 10, 20),
    ))

/**
 * The getter forwards to the cached property in CommonMainString0 instead of calling init_back, so
 * every read yields the same StringResource.
 */
internal val Res.string.back: StringResource
  get() = CommonMainString0.back

/**
 * Sizes differ by language here, 25 in zh versus 29 by default, so the offsets drift apart from
 * this point. zh dont_hit starts at 31 + 25 + 1 = 57, and the default one at 31 + 29 + 1 = 61.
 */
@OptIn(InternalResourceApi::class)
internal fun init_continue_(): StringResource =
    StringResource(id = "string:continue_", key = "continue_", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 31, 25),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 31, 29),
    ))

internal val Res.string.continue_: StringResource
  get() = CommonMainString0.continue_

/**
 * The gap between the two offset columns grows from 4 to 8 after dont_hit (24 versus 28 bytes).
 * That is why final_score sits at 82 in zh and 90 by default.
 */
@OptIn(InternalResourceApi::class)
internal fun init_dont_hit(): StringResource =
    StringResource(id = "string:dont_hit", key = "dont_hit", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 57, 24),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 61, 28),
    ))

internal val Res.string.dont_hit: StringResource
  get() = CommonMainString0.dont_hit

/**
 * Offsets must match the file contents exactly. Changing an entry's text without recomputing its
 * size and every later offset would make lookups read the wrong bytes.
 */
@OptIn(InternalResourceApi::class)
internal fun init_final_score(): StringResource =
    StringResource(id = "string:final_score", key = "final_score", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 82, 27),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 90, 35),
    ))

internal val Res.string.final_score: StringResource
  get() = CommonMainString0.final_score

/**
 * Entries are not stored in key order, because game comes after game_completed. It sits at 110 +
 * 30 + 1 = 141 in zh and 126 + 42 + 1 = 169 by default.
 */
@OptIn(InternalResourceApi::class)
internal fun init_game(): StringResource =
    StringResource(id = "string:game", key = "game", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 141, 20),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 169, 20),
    ))

internal val Res.string.game: StringResource
  get() = CommonMainString0.game

@OptIn(InternalResourceApi::class)
internal fun init_game_completed(): StringResource =
    StringResource(id = "string:game_completed", key = "game_completed", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 110, 30),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 126, 42),
    ))

internal val Res.string.game_completed: StringResource
  get() = CommonMainString0.game_completed

/**
 * Equal sizes in both files, 15 here, leave the column gap unchanged. The zh entry starts 28 bytes
 * earlier for both game and hit (141 versus 169, 162 versus 190).
 */
@OptIn(InternalResourceApi::class)
internal fun init_hit(): StringResource =
    StringResource(id = "string:hit", key = "hit", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 162, 15),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 190, 15),
    ))

internal val Res.string.hit: StringResource
  get() = CommonMainString0.hit

@OptIn(InternalResourceApi::class)
internal fun init_main_menu(): StringResource =
    StringResource(id = "string:main_menu", key = "main_menu", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 178, 25),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 206, 29),
    ))

internal val Res.string.main_menu: StringResource
  get() = CommonMainString0.main_menu

/**
 * Here the zh entry is longer, 30 versus 22 bytes, so the column gap shrinks from 32 to 24: zh
 * quit is at 235 and default quit at 259.
 */
@OptIn(InternalResourceApi::class)
internal fun init_paused(): StringResource =
    StringResource(id = "string:paused", key = "paused", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 204, 30),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 236, 22),
    ))

internal val Res.string.paused: StringResource
  get() = CommonMainString0.paused

@OptIn(InternalResourceApi::class)
internal fun init_quit(): StringResource =
    StringResource(id = "string:quit", key = "quit", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 235, 20),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 259, 20),
    ))

internal val Res.string.quit: StringResource
  get() = CommonMainString0.quit

@OptIn(InternalResourceApi::class)
internal fun init_restart(): StringResource =
    StringResource(id = "string:restart", key = "restart", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 256, 23),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 280, 27),
    ))

internal val Res.string.restart: StringResource
  get() = CommonMainString0.restart

@OptIn(InternalResourceApi::class)
internal fun init_resume(): StringResource =
    StringResource(id = "string:resume", key = "resume", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 280, 22),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 308, 22),
    ))

internal val Res.string.resume: StringResource
  get() = CommonMainString0.resume

/**
 * start has the highest offsets of the entries shown. It ends at 303 + 21 = 324 in zh and at 331 +
 * 21 = 352 by default.
 */
@OptIn(InternalResourceApi::class)
internal fun init_start(): StringResource =
    StringResource(id = "string:start", key = "start", items = setOf(
        ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.activityframework.generated.resources/values-zh/strings.commonMain.cvr", 303, 21),
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/values/strings.commonMain.cvr", 331, 21),
    ))

internal val Res.string.start: StringResource
  get() = CommonMainString0.start
