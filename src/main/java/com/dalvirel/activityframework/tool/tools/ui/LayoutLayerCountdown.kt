/*
 * Shows a countdown overlay whose child views are found by id in initSubviews. initSubviews must
 * run before the other methods, because they dereference those fields with !!. The overlay
 * switches between two states. While waiting for a remote start, the remote prompt and main-menu
 * button are shown and a game-start command goes out through RemoteControlProxy. While counting
 * down, only the countdown text is shown, beginning at "3".
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvirel.activityframework.R
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy

class LayoutLayerCountdown(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    var textViewCountdown: TextView? = null
    var textViewRemote: TextView? = null
    var btnMainMenu: Button? = null
    var imageViewBackground: ImageView? = null

    fun initSubviews() {
        textViewCountdown = findViewById(R.id.textViewCountdown)
        textViewRemote = findViewById(R.id.textViewRemote)
        btnMainMenu = findViewById(R.id.btnMainMenu)
        imageViewBackground = findViewById(R.id.imageViewBackground)

        textViewRemote!!.visibility = View.GONE
        textViewCountdown!!.visibility = View.VISIBLE
    }

    fun setTitle(title: String?) {
        textViewCountdown!!.text = title
    }

    fun startWaitingForBluetooth() {
        btnMainMenu!!.visibility = View.VISIBLE
        textViewRemote!!.text = context.getString(R.string.start_from_remote)
        textViewRemote!!.visibility = View.VISIBLE
        textViewCountdown!!.visibility = View.GONE

        // Sends the game-start command with a zero action and no extra argument once the waiting
        // prompt is visible.
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameStart, CommandConstant.Action.Zero, null)
    }

    fun startCountdown() {
        btnMainMenu!!.visibility = View.GONE
        textViewRemote!!.visibility = View.GONE
        textViewCountdown!!.visibility = View.VISIBLE
        textViewCountdown!!.text = "3"
    }
}
