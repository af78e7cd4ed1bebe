package com.dalvirel.balanceboardframework.model

/**
 * NullFilter is an "empty" filter that just maps the input to the output.
 * Use this if a filter is requested but no actual filtering should occur.
 */
class NullFilter : Filter() {
    /**
     * Returns the same array instance, so the caller's changes also affect the input.
     */
    override fun compute(newValues: Array<BoardData>) = newValues
    override fun reset() {}
}
