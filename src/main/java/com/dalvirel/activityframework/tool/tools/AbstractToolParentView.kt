/*
 * Abstract RelativeLayout base for tool views. The host pushes settings, remote commands and
 * balance board readings in through the abstract methods, and the view reports status through
 * toolStatusCallback and sends commands out through sendRemoteCommand, both null until assigned.
 */
package com.dalvirel.activityframework.tool.tools

import android.content.Context
import android.widget.RelativeLayout
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.remotecontrolframework.model.GenericCommand

abstract class AbstractToolParentView(context: Context) : RelativeLayout(context, null) {
    open var toolStatusCallback: ((ToolCallback) -> Unit)? = null
    fun setToolStatusListener(callback: ((ToolCallback) -> Unit)) {
        toolStatusCallback = callback
    }

    var sendRemoteCommand: ((GenericCommand) -> Unit)? = null

    abstract fun updateFromSetting(activitySettings: ActivitySettings)

    abstract fun bluetoothCommandReceived(command: GenericCommand)

    abstract fun cleanUpResources()

    abstract fun balanceBoardDataReceived(data: BalanceBoardDataUpdate)
}
