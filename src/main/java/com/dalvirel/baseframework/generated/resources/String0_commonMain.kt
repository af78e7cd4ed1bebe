/*
 * Declares string resources for the Compose Multiplatform resource system. Each public extension
 * property on Res.string returns a StringResource held by CommonMainString0. Each matching
 * internal init_ function builds that StringResource from an id, a key and a set of ResourceItem
 * entries. Every ResourceItem names one .cvr file plus an offset and a size, which give the byte
 * range the library reads to get the text. An item qualified with LanguageQualifier("zh") serves
 * Chinese locales, and the item with an empty qualifier set is the fallback for every other
 * locale. Nothing in this file reads files or holds mutable state, so text is loaded only when a
 * caller resolves a resource through the library.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Extension getter on Res.string, so call sites write Res.string.accuracy. It does not call
 * init_accuracy itself; it returns whatever CommonMainString0 holds, so whether repeated reads
 * share one instance depends on that holder. A StringResource only describes where text lives, and
 * reading the text takes a library call such as stringResource or getString, which picks the item
 * for the current locale.
 */
public val Res.string.accuracy: StringResource
  get() = CommonMainString0.accuracy

/**
 * The opt-in is required because the StringResource and ResourceItem constructors are marked
 * InternalResourceApi, and the compiler rejects direct use without it. The last two numbers of
 * each item are the offset and size within that .cvr file. Here, a zh locale reads 32 bytes
 * starting at 55, covering 55 to 86. Any other locale, for example en-US, matches no qualifier and
 * falls back to 32 bytes starting at 59, covering 59 to 90. The id carries the "string:" prefix,
 * while the key is the bare name.
 */
@OptIn(InternalResourceApi::class)
internal fun init_accuracy(): StringResource =
      StringResource("string:accuracy", "accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 55, 32),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 59, 32),
      ))

/**
 * Same pattern as the accessor above: a public getter that returns the StringResource stored under
 * the same name on CommonMainString0.
 */
public val Res.string.accuracy_overall: StringResource
  get() = CommonMainString0.accuracy_overall

/**
 * Both files place this entry at offset 10, even though it is listed here after accuracy. Listing
 * order in this file therefore has no effect on what is read; only the offset and size do. In the
 * zh file, 10 + 44 = 54, and accuracy starts at 55, one byte later. In the default file, 10 + 48 =
 * 58, and accuracy starts at 59.
 */
@OptIn(InternalResourceApi::class)
internal fun init_accuracy_overall(): StringResource =
      StringResource("string:accuracy_overall", "accuracy_overall", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 10, 44),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 10, 48),
      ))

public val Res.string.bottom_half: StringResource
  get() = CommonMainString0.bottom_half

/**
 * The default range starts at 92, and 59 + 32 = 91 is where accuracy's range ends, so this entry
 * begins one byte after it. The zh range at 88 likewise follows 55 + 32 = 87. If the text of any
 * earlier entry in a .cvr file changes length, every later offset in that file has to move with
 * it.
 */
@OptIn(InternalResourceApi::class)
internal fun init_bottom_half(): StringResource =
      StringResource("string:bottom_half", "bottom_half", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 88, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 92, 35),
      ))

public val Res.string.central_peripheral: StringResource
  get() = CommonMainString0.central_peripheral

/**
 * The zh size is 42 and the default size is 54 because each file stores its own text for the key.
 * A size must never be copied from one item to the other, or the read would cut the text short or
 * run into the next entry.
 */
@OptIn(InternalResourceApi::class)
internal fun init_central_peripheral(): StringResource =
      StringResource("string:central_peripheral", "central_peripheral", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 120, 42),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 128, 54),
      ))

public val Res.string.central_score: StringResource
  get() = CommonMainString0.central_score

/**
 * Default range 183 to 223, which starts one byte after central_peripheral's 128 + 54 = 182. The
 * zh range of 163 plus 33 bytes is shorter, since only the bytes of the zh file matter for that
 * item.
 */
@OptIn(InternalResourceApi::class)
internal fun init_central_score(): StringResource =
      StringResource("string:central_score", "central_score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 163, 33),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 183, 41),
      ))

public val Res.string.go_hit: StringResource
  get() = CommonMainString0.go_hit

/**
 * The zh text spans 26 bytes while the default spans 22. Sizes differ per language, so a longer zh
 * entry does not make the fallback longer.
 */
@OptIn(InternalResourceApi::class)
internal fun init_go_hit(): StringResource =
      StringResource("string:go_hit", "go_hit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 197, 26),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 225, 22),
      ))

public val Res.string.late: StringResource
  get() = CommonMainString0.late

/**
 * The zh item starts at 224, one byte after go_hit's zh range ends at 197 + 26 = 223. The default
 * item at 248 follows go_hit's 225 + 22 = 247 in the same way.
 */
@OptIn(InternalResourceApi::class)
internal fun init_late(): StringResource =
      StringResource("string:late", "late", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 224, 28),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 248, 20),
      ))

public val Res.string.left_half: StringResource
  get() = CommonMainString0.left_half

/**
 * Both items have size 29, but they sit at different offsets (253 and 269) because each .cvr file
 * is laid out independently.
 */
@OptIn(InternalResourceApi::class)
internal fun init_left_half(): StringResource =
      StringResource("string:left_half", "left_half", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 253, 29),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 269, 29),
      ))

public val Res.string.no_go_hit: StringResource
  get() = CommonMainString0.no_go_hit

/**
 * The default offset 299 comes right after left_half's default range ends at 269 + 29 = 298.
 * Keeping the two items in one set lets the library choose between them without any locale check
 * in this code.
 */
@OptIn(InternalResourceApi::class)
internal fun init_no_go_hit(): StringResource =
      StringResource("string:no_go_hit", "no_go_hit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 283, 33),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 299, 29),
      ))

/**
 * Returns the StringResource held by CommonMainString0 for this key. Changing the getter to call
 * init_peripheral_score directly would build a new object on every read.
 */
public val Res.string.peripheral_score: StringResource
  get() = CommonMainString0.peripheral_score

/**
 * The zh range is 317 to 352 (36 bytes), and the default range is 329 to 376 (48 bytes). The
 * default item is what every non-zh locale resolves to.
 */
@OptIn(InternalResourceApi::class)
internal fun init_peripheral_score(): StringResource =
      StringResource("string:peripheral_score", "peripheral_score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 317, 36),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 329, 48),
      ))

public val Res.string.position: StringResource
  get() = CommonMainString0.position

/**
 * The default range ends at 378 + 28 = 405, and precision_overall then begins at 407 in the same
 * file. Entries whose names differ only by a suffix are therefore not necessarily adjacent to each
 * other.
 */
@OptIn(InternalResourceApi::class)
internal fun init_position(): StringResource =
      StringResource("string:position", "position", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 354, 32),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 378, 28),
      ))

/**
 * Public accessor. The init function below is internal, so code outside the module reaches this
 * resource only through Res.string.
 */
public val Res.string.precision: StringResource
  get() = CommonMainString0.precision

/**
 * The default item at 457 sits after precision_overall's 407 + 49 = 456. So in both files
 * precision is stored after its "_overall" variant, the reverse of the order used here.
 */
@OptIn(InternalResourceApi::class)
internal fun init_precision(): StringResource =
      StringResource("string:precision", "precision", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 429, 37),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 457, 37),
      ))

public val Res.string.precision_overall: StringResource
  get() = CommonMainString0.precision_overall

/**
 * zh bytes 387 to 427, default bytes 407 to 455. The id is "string:precision_overall" and the key
 * is "precision_overall". Each pair in this file follows that prefix rule, and the rule is kept
 * when a new entry is added by hand.
 */
@OptIn(InternalResourceApi::class)
internal fun init_precision_overall(): StringResource =
      StringResource("string:precision_overall", "precision_overall", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 387, 41),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 407, 49),
      ))

public val Res.string.quadrants: StringResource
  get() = CommonMainString0.quadrants

/**
 * zh 467 for 33 bytes, default 495 for 29 bytes. With both items present, a zh user never sees the
 * default text for this key.
 */
@OptIn(InternalResourceApi::class)
internal fun init_quadrants(): StringResource =
      StringResource("string:quadrants", "quadrants", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 467, 33),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 495, 29),
      ))

/**
 * Accessor for the regions_not_sum_100 entry. Any formatting arguments are supplied by the caller
 * when the text is resolved; the StringResource itself carries none.
 */
public val Res.string.regions_not_sum_100: StringResource
  get() = CommonMainString0.regions_not_sum_100

/**
 * The zh item is 71 bytes and the default item is 87 bytes, two of the larger ranges in the file.
 * The default range ends at 525 + 87 = 611, and right_half begins at 613.
 */
@OptIn(InternalResourceApi::class)
internal fun init_regions_not_sum_100(): StringResource =
      StringResource("string:regions_not_sum_100", "regions_not_sum_100", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 501, 71),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 525, 87),
      ))

public val Res.string.right_half: StringResource
  get() = CommonMainString0.right_half

/**
 * The default range at 613 starts two bytes after regions_not_sum_100 ends at 611, so this entry
 * begins one byte past the preceding range's exclusive end of 612.
 */
@OptIn(InternalResourceApi::class)
internal fun init_right_half(): StringResource =
      StringResource("string:right_half", "right_half", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 573, 30),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 613, 34),
      ))

public val Res.string.score: StringResource
  get() = CommonMainString0.score

/**
 * Both items are 21 bytes. The default item at 648 follows right_half's 613 + 34 = 647.
 */
@OptIn(InternalResourceApi::class)
internal fun init_score(): StringResource =
      StringResource("string:score", "score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 604, 21),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 648, 21),
      ))

public val Res.string.speed: StringResource
  get() = CommonMainString0.speed

/**
 * The default range 712 to 740 follows speed_overall's 670 + 41 = 711. As with accuracy and
 * precision, the "_overall" entry comes first in both files.
 */
@OptIn(InternalResourceApi::class)
internal fun init_speed(): StringResource =
      StringResource("string:speed", "speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 664, 29),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 712, 29),
      ))

public val Res.string.speed_overall: StringResource
  get() = CommonMainString0.speed_overall

/**
 * zh 626 to 662, default 670 to 710. Because the set holds a qualified item and an unqualified
 * one, a locale such as zh-TW still matches the zh item, since only the language part is compared.
 */
@OptIn(InternalResourceApi::class)
internal fun init_speed_overall(): StringResource =
      StringResource("string:speed_overall", "speed_overall", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 626, 37),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 670, 41),
      ))

public val Res.string.stats_cat_average_completion_time: StringResource
  get() = CommonMainString0.stats_cat_average_completion_time

/**
 * Default bytes 742 to 814 (73 bytes), zh bytes 694 to 758 (65 bytes). The default start of 742
 * follows speed's 712 + 29 = 741.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_cat_average_completion_time(): StringResource =
      StringResource("string:stats_cat_average_completion_time", "stats_cat_average_completion_time", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 694, 65),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 742, 73),
      ))

public val Res.string.stats_db_distance_traveled: StringResource
  get() = CommonMainString0.stats_db_distance_traveled

/**
 * Both items are 58 bytes, at 760 in the zh file and 816 in the default file. The default start
 * follows 742 + 73 = 815.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_db_distance_traveled(): StringResource =
      StringResource("string:stats_db_distance_traveled", "stats_db_distance_traveled", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 760, 58),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 816, 58),
      ))

public val Res.string.stats_dp_accuracy: StringResource
  get() = CommonMainString0.stats_dp_accuracy

/**
 * 37 bytes in each file. The default range 875 to 911 is followed by
 * stats_dp_average_response_time at 913.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_dp_accuracy(): StringResource =
      StringResource("string:stats_dp_accuracy", "stats_dp_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 819, 37),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 875, 37),
      ))

public val Res.string.stats_dp_average_response_time: StringResource
  get() = CommonMainString0.stats_dp_average_response_time

/**
 * zh 857 for 62 bytes, default 913 for 66 bytes. The zh start of 857 follows stats_dp_accuracy's
 * zh range, 819 + 37 = 856.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_dp_average_response_time(): StringResource =
      StringResource("string:stats_dp_average_response_time", "stats_dp_average_response_time", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 857, 62),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 913, 66),
      ))

public val Res.string.stats_dp_level_reached: StringResource
  get() = CommonMainString0.stats_dp_level_reached

/**
 * zh 920 for 46 bytes, default 980 for 50 bytes. 913 + 66 = 979, so this default range starts one
 * byte after the response-time entry.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_dp_level_reached(): StringResource =
      StringResource("string:stats_dp_level_reached", "stats_dp_level_reached", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 920, 46),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 980, 50),
      ))

public val Res.string.stats_dv_accuracy: StringResource
  get() = CommonMainString0.stats_dv_accuracy

/**
 * 37 bytes in each file. The default range runs from 1031 to 1067, and stats_dv_speed begins at
 * 1069.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_dv_accuracy(): StringResource =
      StringResource("string:stats_dv_accuracy", "stats_dv_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 967, 37),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1031, 37),
      ))

public val Res.string.stats_dv_speed: StringResource
  get() = CommonMainString0.stats_dv_speed

/**
 * 30 bytes in each file, at 1005 and 1069. The zh start follows 967 + 37 = 1004.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_dv_speed(): StringResource =
      StringResource("string:stats_dv_speed", "stats_dv_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1005, 30),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1069, 30),
      ))

public val Res.string.stats_ka_level_reached: StringResource
  get() = CommonMainString0.stats_ka_level_reached

/**
 * The zh range ends at 1036 + 46 = 1081, and the next zh entry used in this file,
 * stats_nfs_accuracy, starts at 1083. The zh file therefore holds nothing for the three mot3d keys
 * between them.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ka_level_reached(): StringResource =
      StringResource("string:stats_ka_level_reached", "stats_ka_level_reached", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1036, 46),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1100, 50),
      ))

/**
 * Resolves to the default text in every locale, including zh, because its init function lists no
 * zh item.
 */
public val Res.string.stats_mot3d_accuracy: StringResource
  get() = CommonMainString0.stats_mot3d_accuracy

/**
 * Only the unqualified item exists, so the library falls back to it for every locale. The range
 * 1151 to 1198 begins right after stats_ka_level_reached's default range, 1100 + 50 = 1150. Adding
 * a zh translation would mean adding a second ResourceItem with the zh file's own offset and size.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_mot3d_accuracy(): StringResource =
      StringResource("string:stats_mot3d_accuracy", "stats_mot3d_accuracy", setOf(
          ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1151, 48),
      ))

public val Res.string.stats_mot3d_duration: StringResource
  get() = CommonMainString0.stats_mot3d_duration

/**
 * A single default item of 40 bytes at 1200, which follows 1151 + 48 = 1199. A zh user sees this
 * same text.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_mot3d_duration(): StringResource =
      StringResource("string:stats_mot3d_duration", "stats_mot3d_duration", setOf(
          ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1200, 40),
      ))

public val Res.string.stats_mot3d_score: StringResource
  get() = CommonMainString0.stats_mot3d_score

/**
 * A single default item spanning 1241 to 1273. The next default entry, stats_nfs_accuracy, starts
 * at 1275.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_mot3d_score(): StringResource =
      StringResource("string:stats_mot3d_score", "stats_mot3d_score", setOf(
          ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1241, 33),
      ))

public val Res.string.stats_nfs_accuracy: StringResource
  get() = CommonMainString0.stats_nfs_accuracy

/**
 * zh 1083 for 38 bytes, default 1275 for 38 bytes. The zh offset sits right after the zh ka entry,
 * while the default offset sits after the three mot3d entries, which is why the two offsets
 * diverge here by 192.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_nfs_accuracy(): StringResource =
      StringResource("string:stats_nfs_accuracy", "stats_nfs_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1083, 38),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1275, 38),
      ))

public val Res.string.stats_nfs_average_far: StringResource
  get() = CommonMainString0.stats_nfs_average_far

/**
 * This is one of the few entries whose zh item is larger than its default item: 61 bytes against
 * 49. Sizes follow each language's text, so neither item constrains the other.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_nfs_average_far(): StringResource =
      StringResource("string:stats_nfs_average_far", "stats_nfs_average_far", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1122, 61),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1314, 49),
      ))

public val Res.string.stats_nfs_average_near: StringResource
  get() = CommonMainString0.stats_nfs_average_near

/**
 * zh 1184 to 1245 (62 bytes), default 1364 to 1413 (50 bytes). The zh start follows
 * stats_nfs_average_far's 1122 + 61 = 1183.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_nfs_average_near(): StringResource =
      StringResource("string:stats_nfs_average_near", "stats_nfs_average_near", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1184, 62),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1364, 50),
      ))

public val Res.string.stats_ps_distance_traveled: StringResource
  get() = CommonMainString0.stats_ps_distance_traveled

/**
 * 58 bytes in each file, at 1247 and 1415. The default start follows 1364 + 50 = 1414.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ps_distance_traveled(): StringResource =
      StringResource("string:stats_ps_distance_traveled", "stats_ps_distance_traveled", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1247, 58),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1415, 58),
      ))

public val Res.string.stats_ps_total_rmse: StringResource
  get() = CommonMainString0.stats_ps_total_rmse

/**
 * 43 bytes in each file, at 1306 and 1474. The default start follows 1415 + 58 = 1473.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ps_total_rmse(): StringResource =
      StringResource("string:stats_ps_total_rmse", "stats_ps_total_rmse", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1306, 43),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1474, 43),
      ))

public val Res.string.stats_ps_x_rmse: StringResource
  get() = CommonMainString0.stats_ps_x_rmse

/**
 * 31 bytes in each file, at 1350 and 1518, each starting one byte after the stats_ps_total_rmse
 * range in the same file.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ps_x_rmse(): StringResource =
      StringResource("string:stats_ps_x_rmse", "stats_ps_x_rmse", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1350, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1518, 31),
      ))

public val Res.string.stats_ps_y_rmse: StringResource
  get() = CommonMainString0.stats_ps_y_rmse

/**
 * Same 31-byte size as the x entry. The offsets 1382 and 1550 are each 32 bytes past the x entry's
 * offset in the matching file.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ps_y_rmse(): StringResource =
      StringResource("string:stats_ps_y_rmse", "stats_ps_y_rmse", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1382, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1550, 31),
      ))

public val Res.string.stats_recognition_speed_accuracy: StringResource
  get() = CommonMainString0.stats_recognition_speed_accuracy

/**
 * 52 bytes in each file, at 1414 and 1582. 1550 + 31 = 1581, so the default range starts
 * immediately after stats_ps_y_rmse.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_recognition_speed_accuracy(): StringResource =
      StringResource("string:stats_recognition_speed_accuracy", "stats_recognition_speed_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1414, 52),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1582, 52),
      ))

public val Res.string.stats_recognition_speed_level_reached: StringResource
  get() = CommonMainString0.stats_recognition_speed_level_reached

/**
 * zh 1467 for 61 bytes, default 1635 for 65 bytes. The default start follows 1582 + 52 = 1634.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_recognition_speed_level_reached(): StringResource =
      StringResource("string:stats_recognition_speed_level_reached", "stats_recognition_speed_level_reached", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1467, 61),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1635, 65),
      ))

public val Res.string.stats_sc_average_speed: StringResource
  get() = CommonMainString0.stats_sc_average_speed

/**
 * zh 1529 to 1574, default 1701 to 1750. 1635 + 65 = 1700 gives the default start.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_average_speed(): StringResource =
      StringResource("string:stats_sc_average_speed", "stats_sc_average_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1529, 46),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1701, 50),
      ))

/**
 * Accessor for one of the longest entries in the file. How long a string is has no effect here,
 * since the getter only returns a descriptor.
 */
public val Res.string.stats_sc_lateral_center_of_cancellation_score: StringResource
  get() = CommonMainString0.stats_sc_lateral_center_of_cancellation_score

/**
 * zh 1576 for 85 bytes, default 1752 for 101 bytes. The default start follows
 * stats_sc_average_speed's 1701 + 50 = 1751.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_lateral_center_of_cancellation_score(): StringResource =
      StringResource("string:stats_sc_lateral_center_of_cancellation_score", "stats_sc_lateral_center_of_cancellation_score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1576, 85),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1752, 101),
      ))

public val Res.string.stats_sc_left_side_targets_found: StringResource
  get() = CommonMainString0.stats_sc_left_side_targets_found

/**
 * 72 bytes in each file, at 1662 and 1854. The default start follows 1752 + 101 = 1853.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_left_side_targets_found(): StringResource =
      StringResource("string:stats_sc_left_side_targets_found", "stats_sc_left_side_targets_found", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1662, 72),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1854, 72),
      ))

public val Res.string.stats_sc_right_side_targets_found: StringResource
  get() = CommonMainString0.stats_sc_right_side_targets_found

/**
 * 73 bytes in each file, at 1735 and 1927. The zh start follows 1662 + 72 = 1734.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_right_side_targets_found(): StringResource =
      StringResource("string:stats_sc_right_side_targets_found", "stats_sc_right_side_targets_found", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1735, 73),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 1927, 73),
      ))

public val Res.string.stats_sc_total_completion_time: StringResource
  get() = CommonMainString0.stats_sc_total_completion_time

/**
 * zh 1809 for 58 bytes, default 2001 for 66 bytes. The default start follows 1927 + 73 = 2000.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_total_completion_time(): StringResource =
      StringResource("string:stats_sc_total_completion_time", "stats_sc_total_completion_time", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1809, 58),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2001, 66),
      ))

/**
 * Returns the vertical counterpart of the lateral score entry. Each getter maps to exactly one
 * CommonMainString0 member of the same name.
 */
public val Res.string.stats_sc_vertical_center_of_cancellation_score: StringResource
  get() = CommonMainString0.stats_sc_vertical_center_of_cancellation_score

/**
 * At 106 bytes, the default item is the widest range in this file, covering 2068 to 2173. The zh
 * item covers 1868 to 1953.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sc_vertical_center_of_cancellation_score(): StringResource =
      StringResource("string:stats_sc_vertical_center_of_cancellation_score", "stats_sc_vertical_center_of_cancellation_score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1868, 86),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2068, 106),
      ))

public val Res.string.stats_spm_average_closeness: StringResource
  get() = CommonMainString0.stats_spm_average_closeness

/**
 * 59 bytes in each file, at 1955 and 2175. The default start follows 2068 + 106 = 2174.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_spm_average_closeness(): StringResource =
      StringResource("string:stats_spm_average_closeness", "stats_spm_average_closeness", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 1955, 59),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2175, 59),
      ))

public val Res.string.stats_spm_speed: StringResource
  get() = CommonMainString0.stats_spm_speed

/**
 * 31 bytes in each file, at 2015 and 2235. The zh start follows 1955 + 59 = 2014.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_spm_speed(): StringResource =
      StringResource("string:stats_spm_speed", "stats_spm_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2015, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2235, 31),
      ))

public val Res.string.stats_sps_average_closeness: StringResource
  get() = CommonMainString0.stats_sps_average_closeness

/**
 * Same 59-byte size as stats_spm_average_closeness, but at different offsets, 2047 and 2267. Each
 * key points only at its own range, even where two entries' texts have equal length.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sps_average_closeness(): StringResource =
      StringResource("string:stats_sps_average_closeness", "stats_sps_average_closeness", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2047, 59),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2267, 59),
      ))

public val Res.string.stats_sps_speed: StringResource
  get() = CommonMainString0.stats_sps_speed

/**
 * 31 bytes in each file, at 2107 and 2327. The default start follows 2267 + 59 = 2326.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_sps_speed(): StringResource =
      StringResource("string:stats_sps_speed", "stats_sps_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2107, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2327, 31),
      ))

public val Res.string.stats_ti_go_hit: StringResource
  get() = CommonMainString0.stats_ti_go_hit

/**
 * The zh item is 35 bytes and the default item is 31. The default range 2359 to 2389 follows
 * stats_sps_speed's 2327 + 31 = 2358.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ti_go_hit(): StringResource =
      StringResource("string:stats_ti_go_hit", "stats_ti_go_hit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2139, 35),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2359, 31),
      ))

public val Res.string.stats_ti_misses: StringResource
  get() = CommonMainString0.stats_ti_misses

/**
 * 31 bytes in each file, at 2175 and 2391. The zh start follows 2139 + 35 = 2174.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ti_misses(): StringResource =
      StringResource("string:stats_ti_misses", "stats_ti_misses", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2175, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2391, 31),
      ))

public val Res.string.stats_ti_no_go_hit: StringResource
  get() = CommonMainString0.stats_ti_no_go_hit

/**
 * zh 2207 for 42 bytes, default 2423 for 38 bytes. The default start follows 2391 + 31 = 2422.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_ti_no_go_hit(): StringResource =
      StringResource("string:stats_ti_no_go_hit", "stats_ti_no_go_hit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2207, 42),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2423, 38),
      ))

public val Res.string.stats_title_cat: StringResource
  get() = CommonMainString0.stats_title_cat

/**
 * zh 2250 for 55 bytes, default 2462 for 51 bytes. The zh start follows 2207 + 42 = 2249.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_cat(): StringResource =
      StringResource("string:stats_title_cat", "stats_title_cat", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2250, 55),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2462, 51),
      ))

public val Res.string.stats_title_choice_reaction: StringResource
  get() = CommonMainString0.stats_title_choice_reaction

/**
 * zh 2306 to 2364, default 2514 to 2580. 2462 + 51 = 2513 gives the default start.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_choice_reaction(): StringResource =
      StringResource("string:stats_title_choice_reaction", "stats_title_choice_reaction", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2306, 59),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2514, 67),
      ))

public val Res.string.stats_title_db: StringResource
  get() = CommonMainString0.stats_title_db

/**
 * 54 bytes in each file, at 2366 and 2582. The zh start follows 2306 + 59 = 2365.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_db(): StringResource =
      StringResource("string:stats_title_db", "stats_title_db", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2366, 54),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2582, 54),
      ))

public val Res.string.stats_title_dp: StringResource
  get() = CommonMainString0.stats_title_dp

/**
 * zh 2421 for 50 bytes, default 2637 for 54 bytes. The default start follows 2582 + 54 = 2636.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_dp(): StringResource =
      StringResource("string:stats_title_dp", "stats_title_dp", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2421, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2637, 54),
      ))

public val Res.string.stats_title_dv: StringResource
  get() = CommonMainString0.stats_title_dv

/**
 * 50 bytes in each file, at 2472 and 2692. The zh start follows 2421 + 50 = 2471.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_dv(): StringResource =
      StringResource("string:stats_title_dv", "stats_title_dv", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2472, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2692, 50),
      ))

public val Res.string.stats_title_ehc: StringResource
  get() = CommonMainString0.stats_title_ehc

/**
 * zh 2523 for 51 bytes, default 2743 for 63 bytes. The default start follows 2692 + 50 = 2742.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_ehc(): StringResource =
      StringResource("string:stats_title_ehc", "stats_title_ehc", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2523, 51),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2743, 63),
      ))

public val Res.string.stats_title_ka: StringResource
  get() = CommonMainString0.stats_title_ka

/**
 * 46 bytes in each file. The zh range ends at 2575 + 46 = 2621, and the next zh entry,
 * stats_title_nfs, starts at 2622, so no zh bytes are reserved for stats_title_mot3d.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_ka(): StringResource =
      StringResource("string:stats_title_ka", "stats_title_ka", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2575, 46),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2807, 46),
      ))

/**
 * With no zh item behind it, this title resolves to the default text in every locale.
 */
public val Res.string.stats_title_mot3d: StringResource
  get() = CommonMainString0.stats_title_mot3d

/**
 * A single default item at 2854 for 45 bytes, following stats_title_ka's 2807 + 46 = 2853. A zh
 * locale falls back to this item because nothing more specific exists.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_mot3d(): StringResource =
      StringResource("string:stats_title_mot3d", "stats_title_mot3d", setOf(
          ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2854, 45),
      ))

public val Res.string.stats_title_nfs: StringResource
  get() = CommonMainString0.stats_title_nfs

/**
 * 51 bytes in each file. The default start of 2900 follows 2854 + 45 = 2899, while the zh start of
 * 2622 follows the zh ka title directly.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_nfs(): StringResource =
      StringResource("string:stats_title_nfs", "stats_title_nfs", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2622, 51),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2900, 51),
      ))

public val Res.string.stats_title_ps: StringResource
  get() = CommonMainString0.stats_title_ps

/**
 * 50 bytes in each file, at 2674 and 2952. The zh start follows 2622 + 51 = 2673.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_ps(): StringResource =
      StringResource("string:stats_title_ps", "stats_title_ps", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2674, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 2952, 50),
      ))

public val Res.string.stats_title_recognition_speed: StringResource
  get() = CommonMainString0.stats_title_recognition_speed

/**
 * zh 2725 for 65 bytes, default 3003 for 69 bytes. The default start follows 2952 + 50 = 3002.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_recognition_speed(): StringResource =
      StringResource("string:stats_title_recognition_speed", "stats_title_recognition_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2725, 65),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3003, 69),
      ))

public val Res.string.stats_title_ri: StringResource
  get() = CommonMainString0.stats_title_ri

/**
 * zh 2791 for 50 bytes, default 3073 for 58 bytes. 3003 + 69 = 3072 gives the default start.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_ri(): StringResource =
      StringResource("string:stats_title_ri", "stats_title_ri", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2791, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3073, 58),
      ))

public val Res.string.stats_title_sa: StringResource
  get() = CommonMainString0.stats_title_sa

/**
 * 54 bytes in each file, at 2842 and 3132. The zh start follows 2791 + 50 = 2841.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_sa(): StringResource =
      StringResource("string:stats_title_sa", "stats_title_sa", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2842, 54),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3132, 54),
      ))

public val Res.string.stats_title_sc: StringResource
  get() = CommonMainString0.stats_title_sc

/**
 * zh 2897 for 50 bytes, default 3187 for 58 bytes. The default start follows 3132 + 54 = 3186.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_sc(): StringResource =
      StringResource("string:stats_title_sc", "stats_title_sc", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2897, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3187, 58),
      ))

public val Res.string.stats_title_spm: StringResource
  get() = CommonMainString0.stats_title_spm

/**
 * 51 bytes in each file, at 2948 and 3246. The zh start follows 2897 + 50 = 2947.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_spm(): StringResource =
      StringResource("string:stats_title_spm", "stats_title_spm", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 2948, 51),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3246, 51),
      ))

public val Res.string.stats_title_sps: StringResource
  get() = CommonMainString0.stats_title_sps

/**
 * zh 3000 for 51 bytes, default 3298 for 55 bytes. The default start follows 3246 + 51 = 3297.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_sps(): StringResource =
      StringResource("string:stats_title_sps", "stats_title_sps", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3000, 51),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3298, 55),
      ))

public val Res.string.stats_title_tmp: StringResource
  get() = CommonMainString0.stats_title_tmp

/**
 * 39 bytes in each file, at 3052 and 3354. The zh start follows 3000 + 51 = 3051.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_tmp(): StringResource =
      StringResource("string:stats_title_tmp", "stats_title_tmp", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3052, 39),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3354, 39),
      ))

public val Res.string.stats_title_vats: StringResource
  get() = CommonMainString0.stats_title_vats

/**
 * 52 bytes in each file, at 3092 and 3394. The default start follows 3354 + 39 = 3393.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_title_vats(): StringResource =
      StringResource("string:stats_title_vats", "stats_title_vats", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3092, 52),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3394, 52),
      ))

public val Res.string.stats_tmp_early: StringResource
  get() = CommonMainString0.stats_tmp_early

/**
 * 31 bytes in each file, at 3145 and 3447. The zh start follows 3092 + 52 = 3144.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_tmp_early(): StringResource =
      StringResource("string:stats_tmp_early", "stats_tmp_early", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3145, 31),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3447, 31),
      ))

public val Res.string.stats_tmp_late: StringResource
  get() = CommonMainString0.stats_tmp_late

/**
 * 30 bytes in each file. This key and the plain late key above are separate entries with their own
 * ranges, so editing one text leaves the other untouched.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_tmp_late(): StringResource =
      StringResource("string:stats_tmp_late", "stats_tmp_late", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3177, 30),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3479, 30),
      ))

public val Res.string.stats_tmp_overall_accuracy: StringResource
  get() = CommonMainString0.stats_tmp_overall_accuracy

/**
 * zh 3208 for 50 bytes, default 3510 for 58 bytes. The default start follows 3479 + 30 = 3509.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_tmp_overall_accuracy(): StringResource =
      StringResource("string:stats_tmp_overall_accuracy", "stats_tmp_overall_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3208, 50),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3510, 58),
      ))

public val Res.string.stats_tmp_total_absolute_error: StringResource
  get() = CommonMainString0.stats_tmp_total_absolute_error

/**
 * zh 3259 for 62 bytes, default 3569 for 66 bytes. The zh start follows 3208 + 50 = 3258.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_tmp_total_absolute_error(): StringResource =
      StringResource("string:stats_tmp_total_absolute_error", "stats_tmp_total_absolute_error", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3259, 62),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3569, 66),
      ))

public val Res.string.stats_vats_accuracy: StringResource
  get() = CommonMainString0.stats_vats_accuracy

/**
 * 39 bytes in each file, at 3322 and 3636. The default start follows 3569 + 66 = 3635.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_vats_accuracy(): StringResource =
      StringResource("string:stats_vats_accuracy", "stats_vats_accuracy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3322, 39),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3636, 39),
      ))

public val Res.string.stats_vats_average_response_time: StringResource
  get() = CommonMainString0.stats_vats_average_response_time

/**
 * zh 3362 for 64 bytes, default 3676 for 68 bytes. 3322 + 39 = 3361 gives the zh start.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_vats_average_response_time(): StringResource =
      StringResource("string:stats_vats_average_response_time", "stats_vats_average_response_time", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3362, 64),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3676, 68),
      ))

public val Res.string.stats_vats_total_completion_time: StringResource
  get() = CommonMainString0.stats_vats_total_completion_time

/**
 * zh 3427 for 60 bytes, default 3745 for 68 bytes. The zh start follows 3362 + 64 = 3426.
 */
@OptIn(InternalResourceApi::class)
internal fun init_stats_vats_total_completion_time(): StringResource =
      StringResource("string:stats_vats_total_completion_time", "stats_vats_total_completion_time", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3427, 60),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3745, 68),
      ))

public val Res.string.top_half: StringResource
  get() = CommonMainString0.top_half

/**
 * 28 bytes in each file, at 3488 and 3814. The default start follows 3745 + 68 = 3813.
 */
@OptIn(InternalResourceApi::class)
internal fun init_top_half(): StringResource =
      StringResource("string:top_half", "top_half", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3488, 28),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3814, 28),
      ))

/**
 * Last accessor here. Like the others, it returns the CommonMainString0 member without touching
 * the .cvr files.
 */
public val Res.string.total_score: StringResource
  get() = CommonMainString0.total_score

/**
 * This entry holds the highest ranges listed here: zh 3517 to 3543 and default 3843 to 3877. A
 * read past either file's length would fail when the text is resolved, so these numbers stay valid
 * only while both .cvr files are unchanged.
 */
@OptIn(InternalResourceApi::class)
internal fun init_total_score(): StringResource =
      StringResource("string:total_score", "total_score", setOf(
          ResourceItem(setOf(LanguageQualifier("zh")), "composeResources/com.dalvirel.baseframework.generated.resources/values-zh/strings.commonMain.cvr", 3517, 27),
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/values/strings.commonMain.cvr", 3843, 35),
      ))
