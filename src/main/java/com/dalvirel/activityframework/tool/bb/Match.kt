/*
 * Collects balance board readings for a timed match: the scene appends each batch through
 * addBoardData, clearBoardData empties the list, and boardData exposes it. Starting the match
 * replaces the statistics with a fresh balance board Statistics object.
 */
package com.dalvirel.activityframework.tool.bb

import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.GenericMatch
import com.dalvirel.activityframework.tool.GenericMatchListener
import kotlinx.coroutines.CoroutineScope

class Match(
    config: ToolRunConfig,
    coroutineScope: CoroutineScope,
    listener: GenericMatchListener
) : GenericMatch(config, coroutineScope, listener) {

    private val balanceBoardData = arrayListOf<BalanceBoardDataUpdate>()

    override fun onStart(previousState: State) {
        this.statistics = Statistics()
    }

    fun clearBoardData() {
        balanceBoardData.clear()
    }

    fun addBoardData(newData: Array<BalanceBoardDataUpdate>) {
        balanceBoardData.addAll(newData)
    }

    /**
     * Returns the backing list itself, so changes made by callers alter the stored readings.
     */
    val boardData: ArrayList<BalanceBoardDataUpdate>
        get() {
            return balanceBoardData
        }

    override fun isTimedBasedMatch(): Boolean {
        return true
    }
}
