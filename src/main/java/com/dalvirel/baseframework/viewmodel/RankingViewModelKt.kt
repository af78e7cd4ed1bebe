/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.dalvirel.baseframework.viewmodel

class RankingViewModelKt {
}
