/*
 * Caches each string resource behind a lazy delegate. The first read calls the matching init_
 * function, which builds the StringResource with its per-language items, and later reads reuse
 * that object.
 */
package com.dalvirel.activityframework.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
internal object CommonMainString0 {

  /**
   * lazy uses its default synchronized mode, so concurrent first reads still run init_back only
   * once.
   */
  val back: StringResource by
      lazy { init_back() }

  val continue_: StringResource by
      lazy { init_continue_() }

  val dont_hit: StringResource by
      lazy { init_dont_hit() }

  val final_score: StringResource by
      lazy { init_final_score() }

  val game: StringResource by
      lazy { init_game() }

  val game_completed: StringResource by
      lazy { init_game_completed() }

  val hit: StringResource by
      lazy { init_hit() }

  val main_menu: StringResource by
      lazy { init_main_menu() }

  val paused: StringResource by
      lazy { init_paused() }

  val quit: StringResource by
      lazy { init_quit() }

  val restart: StringResource by
      lazy { init_restart() }

  val resume: StringResource by
      lazy { init_resume() }

  val start: StringResource by
      lazy { init_start() }
}
