package com.dalvirel.balanceboardframework.model

/**
 * Implementations differ in whether compute returns the input, internal state or fresh copies.
 */
abstract class Filter (open val numSamplesToSmoothOver: Int = 0){
    abstract fun compute(newValues: Array<BoardData>): Array<BoardData>

    // Resets the computed values in the filter
    abstract fun reset()
}
