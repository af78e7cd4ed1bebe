/*
 * Holds one StringResource handle per string key, and each handle is built by a top-level init_
 * function whose name is the key with init_ in front. Reading a property runs its lazy initializer
 * on first access. Every later read returns that same cached instance. Properties do not depend on
 * each other, so reading one never builds any other, and keys that are never read are never built.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.StringResource

/**
 * Opting in to InternalResourceApi lets the members of this object use declarations that the
 * Compose resources library marks with that annotation, without each use being reported.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal object CommonMainString0 {
  /**
   * The lazy delegate uses Kotlin's default synchronized mode. If several threads read accuracy at
   * the same time, init_accuracy still runs once and all of them get one instance.
   */
  public val accuracy: StringResource by lazy { init_accuracy() }

  /**
   * accuracy_overall is a separate key from accuracy. Each property calls only the init_ function
   * that matches its own name, so renaming a key means renaming both together.
   */
  public val accuracy_overall: StringResource by lazy { init_accuracy_overall() }

  public val bottom_half: StringResource by lazy { init_bottom_half() }

  public val central_peripheral: StringResource by lazy { init_central_peripheral() }

  public val central_score: StringResource by lazy { init_central_score() }

  /**
   * The unprefixed go_hit is a different resource from stats_ti_go_hit further down. The two are
   * cached independently even though their names overlap.
   */
  public val go_hit: StringResource by lazy { init_go_hit() }

  /**
   * late stands apart from stats_tmp_late below. Each has its own delegate and its own initializer
   * call.
   */
  public val late: StringResource by lazy { init_late() }

  public val left_half: StringResource by lazy { init_left_half() }

  public val no_go_hit: StringResource by lazy { init_no_go_hit() }

  public val peripheral_score: StringResource by lazy { init_peripheral_score() }

  public val position: StringResource by lazy { init_position() }

  public val precision: StringResource by lazy { init_precision() }

  public val precision_overall: StringResource by lazy { init_precision_overall() }

  public val quadrants: StringResource by lazy { init_quadrants() }

  /**
   * Digits in a key are kept as they are, and the init_ function name matches the property name
   * character for character.
   */
  public val regions_not_sum_100: StringResource by lazy { init_regions_not_sum_100() }

  public val right_half: StringResource by lazy { init_right_half() }

  public val score: StringResource by lazy { init_score() }

  public val speed: StringResource by lazy { init_speed() }

  public val speed_overall: StringResource by lazy { init_speed_overall() }

  /**
   * Longer initializers are wrapped onto their own line only for layout. The delegate behaves the
   * same as the one-line forms above.
   */
  public val stats_cat_average_completion_time: StringResource by lazy {
      init_stats_cat_average_completion_time()
    }

  public val stats_db_distance_traveled: StringResource by lazy {
      init_stats_db_distance_traveled()
    }

  /**
   * From here the keys share a stats_ prefix, then a short group token, then a measure name. For
   * example, stats_dp_accuracy and stats_dv_accuracy are two separate resources even though both
   * end in accuracy.
   */
  public val stats_dp_accuracy: StringResource by lazy { init_stats_dp_accuracy() }

  public val stats_dp_average_response_time: StringResource by lazy {
      init_stats_dp_average_response_time()
    }

  public val stats_dp_level_reached: StringResource by lazy { init_stats_dp_level_reached() }

  public val stats_dv_accuracy: StringResource by lazy { init_stats_dv_accuracy() }

  public val stats_dv_speed: StringResource by lazy { init_stats_dv_speed() }

  public val stats_ka_level_reached: StringResource by lazy { init_stats_ka_level_reached() }

  public val stats_mot3d_accuracy: StringResource by lazy { init_stats_mot3d_accuracy() }

  public val stats_mot3d_duration: StringResource by lazy { init_stats_mot3d_duration() }

  public val stats_mot3d_score: StringResource by lazy { init_stats_mot3d_score() }

  public val stats_nfs_accuracy: StringResource by lazy { init_stats_nfs_accuracy() }

  public val stats_nfs_average_far: StringResource by lazy { init_stats_nfs_average_far() }

  public val stats_nfs_average_near: StringResource by lazy { init_stats_nfs_average_near() }

  public val stats_ps_distance_traveled: StringResource by lazy {
      init_stats_ps_distance_traveled()
    }

  public val stats_ps_total_rmse: StringResource by lazy { init_stats_ps_total_rmse() }

  public val stats_ps_x_rmse: StringResource by lazy { init_stats_ps_x_rmse() }

  public val stats_ps_y_rmse: StringResource by lazy { init_stats_ps_y_rmse() }

  public val stats_recognition_speed_accuracy: StringResource by lazy {
      init_stats_recognition_speed_accuracy()
    }

  public val stats_recognition_speed_level_reached: StringResource by lazy {
      init_stats_recognition_speed_level_reached()
    }

  public val stats_sc_average_speed: StringResource by lazy { init_stats_sc_average_speed() }

  public val stats_sc_lateral_center_of_cancellation_score: StringResource by lazy {
      init_stats_sc_lateral_center_of_cancellation_score()
    }

  public val stats_sc_left_side_targets_found: StringResource by lazy {
      init_stats_sc_left_side_targets_found()
    }

  public val stats_sc_right_side_targets_found: StringResource by lazy {
      init_stats_sc_right_side_targets_found()
    }

  public val stats_sc_total_completion_time: StringResource by lazy {
      init_stats_sc_total_completion_time()
    }

  public val stats_sc_vertical_center_of_cancellation_score: StringResource by lazy {
      init_stats_sc_vertical_center_of_cancellation_score()
    }

  public val stats_spm_average_closeness: StringResource by lazy {
      init_stats_spm_average_closeness()
    }

  public val stats_spm_speed: StringResource by lazy { init_stats_spm_speed() }

  public val stats_sps_average_closeness: StringResource by lazy {
      init_stats_sps_average_closeness()
    }

  public val stats_sps_speed: StringResource by lazy { init_stats_sps_speed() }

  /**
   * The ti group has measure keys here but no matching stats_title_ key in the run below.
   */
  public val stats_ti_go_hit: StringResource by lazy { init_stats_ti_go_hit() }

  public val stats_ti_misses: StringResource by lazy { init_stats_ti_misses() }

  public val stats_ti_no_go_hit: StringResource by lazy { init_stats_ti_no_go_hit() }

  /**
   * Most group tokens used by the stats_ measure keys have a matching stats_title_ key here. The
   * titles for ehc, ri, sa and choice_reaction have no measure keys in this object.
   */
  public val stats_title_cat: StringResource by lazy { init_stats_title_cat() }

  public val stats_title_choice_reaction: StringResource by lazy {
      init_stats_title_choice_reaction()
    }

  public val stats_title_db: StringResource by lazy { init_stats_title_db() }

  public val stats_title_dp: StringResource by lazy { init_stats_title_dp() }

  public val stats_title_dv: StringResource by lazy { init_stats_title_dv() }

  public val stats_title_ehc: StringResource by lazy { init_stats_title_ehc() }

  public val stats_title_ka: StringResource by lazy { init_stats_title_ka() }

  public val stats_title_mot3d: StringResource by lazy { init_stats_title_mot3d() }

  public val stats_title_nfs: StringResource by lazy { init_stats_title_nfs() }

  public val stats_title_ps: StringResource by lazy { init_stats_title_ps() }

  public val stats_title_recognition_speed: StringResource by lazy {
      init_stats_title_recognition_speed()
    }

  public val stats_title_ri: StringResource by lazy { init_stats_title_ri() }

  public val stats_title_sa: StringResource by lazy { init_stats_title_sa() }

  public val stats_title_sc: StringResource by lazy { init_stats_title_sc() }

  public val stats_title_spm: StringResource by lazy { init_stats_title_spm() }

  public val stats_title_sps: StringResource by lazy { init_stats_title_sps() }

  public val stats_title_tmp: StringResource by lazy { init_stats_title_tmp() }

  public val stats_title_vats: StringResource by lazy { init_stats_title_vats() }

  public val stats_tmp_early: StringResource by lazy { init_stats_tmp_early() }

  public val stats_tmp_late: StringResource by lazy { init_stats_tmp_late() }

  public val stats_tmp_overall_accuracy: StringResource by lazy {
      init_stats_tmp_overall_accuracy()
    }

  public val stats_tmp_total_absolute_error: StringResource by lazy {
      init_stats_tmp_total_absolute_error()
    }

  public val stats_vats_accuracy: StringResource by lazy { init_stats_vats_accuracy() }

  public val stats_vats_average_response_time: StringResource by lazy {
      init_stats_vats_average_response_time()
    }

  public val stats_vats_total_completion_time: StringResource by lazy {
      init_stats_vats_total_completion_time()
    }

  /**
   * Properties appear in alphabetical key order, so the unprefixed keys resume after the stats_
   * run. This order has no effect on behaviour.
   */
  public val top_half: StringResource by lazy { init_top_half() }

  /**
   * total_score and score are separate resources, each built by its own init_ function.
   */
  public val total_score: StringResource by lazy { init_total_score() }
}
