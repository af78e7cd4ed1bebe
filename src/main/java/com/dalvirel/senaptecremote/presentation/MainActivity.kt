/*
 * Runs a phone-side remote control that connects through RemoteControlProxy to a station. It
 * mirrors the state the station reports as one of several stacked panels. Touches, swipes, slides,
 * button taps, key releases and joystick gestures go back to the station as legacy commands.
 * Incoming commands arrive on commandReceivedLiveData and go to handleReceivedCommand, which picks
 * a panel through setUIState and may pass payload bytes to updateGameType, updateNearFarState or
 * handleMOT3DCommand. setUIState is the shared switch: it shows one panel, hides the others and
 * the symbols overlay, and decides whether the touch pad accepts input, so anything a command
 * shows must be set after that call. Connection setup, and the observers that drive the initial
 * panel's buttons, start only from init, which runs once permissions are granted.
 */
package com.dalvirel.senaptecremote.presentation

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.kroegerama.kaiteki.bcode.BarcodeResultListener
import com.kroegerama.kaiteki.bcode.ui.BarcodeDialog
import com.ncorti.slidetoact.SlideToActView
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.model.CurrentStateReturnCommand
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.model.RemoteDevice
import com.dalvirel.remotecontrolframework.service.PermissionService
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import com.dalvirel.remotecontrolframework.service.RemoteControlService
import com.dalvirel.senaptecremote.R
import com.dalvirel.senaptecremote.constant.Defines
import com.dalvirel.senaptecremote.constant.nfs.Direction
import com.dalvirel.senaptecremote.constant.nfs.NearFarShiftAttemptParams
import com.dalvirel.senaptecremote.databinding.DialogScanningDevicesBinding
import com.dalvirel.senaptecremote.databinding.LayoutActivityMainBinding
import com.dalvirel.senaptecremote.databinding.LayoutGameMenuViewBinding
import com.dalvirel.senaptecremote.databinding.LayoutGameScoreViewBinding
import com.dalvirel.senaptecremote.databinding.LayoutGameStartViewBinding
import com.dalvirel.senaptecremote.presentation.mot3d.MOT3DRemoteView
import com.dalvirel.senaptecremote.presentation.view.NearFarShiftSymbolsView
import com.dalvirel.senaptecremote.presentation.view.RoundedButton
import com.dalvirel.activityframework.tool.tools.SoundsManager

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * The activity also acts as the listener for QR results from BarcodeDialog. The suppression covers
 * the concatenated status strings that are put into TextViews.
 */
@SuppressLint("SetTextI18n")
class MainActivity : FragmentActivity(), BarcodeResultListener {

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
    }

    /**
     * Injected lazily by Koin and used once in onCreate to request permissions; init runs only
     * from its callback, and only when nothing was denied.
     */
    private val permissionService: PermissionService by inject()

    /**
     * Only its finish is called, from onDestroy.
     */
    private val remoteControlService: RemoteControlService by inject()

    /**
     * Set on each press and cleared once a swipe fires or the finger lifts, so one press yields at
     * most one swipe command.
     */
    private var canHandleSwipe: Boolean = false
    /**
     * True only while the touch-input panel is shown. setUIState recomputes it on every state
     * change, and all three touch handlers return early when it is false.
     */
    private var canHandleTouch: Boolean = false

    /**
     * Press origin in view pixels. Swipe distance is measured from here, not from the previous
     * move point, so a slow drag still adds up to a swipe.
     */
    private var touchX: Float = -1f
    private var touchY: Float = -1f
    /**
     * Expected swipe taken from the last NFS symbols payload; handleSwipe compares against it only
     * to choose a feedback sound.
     */
    private var targetDirection: Byte = Direction.None
    /**
     * -1 means no game. updateGameType stores the received action, and setUIState resets it to -1
     * when the initial view is shown.
     */
    private var gameType: Byte = -1

    private lateinit var binding: LayoutActivityMainBinding

    private lateinit var evaluationTouchDetector: GenericTouchDetector

    /**
     * lateinit and assigned in onCreate before the first setUIState call, which reads it;
     * updateGameType also needs it assigned.
     */
    private lateinit var symbolsViewRef: NearFarShiftSymbolsView

    private var gameStartViewRef: LayoutGameStartViewBinding? = null
    private var gameMenuViewRef: LayoutGameMenuViewBinding? = null
    private var gameScoreViewRef: LayoutGameScoreViewBinding? = null

    /**
     * Held so that a new scan dismisses the previous dialog before building another, and so that a
     * list click can close it.
     */
    private var scanningDialog: AlertDialog? = null

    /**
     * Created on the first MOT3D scene init and set back to null on session end. While it is null,
     * other MOT3D actions are dropped.
     */
    private var mot3dRemoteView: MOT3DRemoteView? = null

    /**
     * Periodic discoverability loop, started only on rockchip devices. It runs in a scope not tied
     * to the activity, so it is cancelled before a restart and in onDestroy.
     */
    private var discoverableJob: Job? = null

    /**
     * Created on the first accepted QR scan and released in onDestroy.
     */
    private var toneGen: ToneGenerator? = null

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in [.onSaveInstanceState].  Otherwise it is null.
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on while this window is visible.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = LayoutActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Access views directly from binding instead of findViewById
        binding.apply {
            gameStartViewRef = gameStartView
            gameMenuViewRef = gameMenuView
            gameScoreViewRef = gameScoreView
            symbolsViewRef = touchInputView.symbolsView

            // The symbols overlay starts hidden and empty, with black symbols at unit size 7.
            // updateGameType later replaces the colour and size from each payload.
            symbolsViewRef.initSubviews()
            symbolsViewRef.visibility = View.GONE
            symbolsViewRef.clear()
            symbolsViewRef.setSymbolColor(R.color.black)
            symbolsViewRef.setUnitSize(7)
            // The detector is built here and its callback is assigned below, both inside onCreate,
            // so the callback is in place before any touch can arrive.
            evaluationTouchDetector = GenericTouchDetector(this@MainActivity)

            // Returning true consumes every event, which the view needs in order to keep receiving
            // MOVE and UP after DOWN. Other actions, such as CANCEL, are consumed with no effect.
            touchInputView.viewTouchDetector.setOnTouchListener { _, event ->
                val x = event.x.toInt()
                val y = event.y.toInt()
                val action = event.action

                when (action) {
                    MotionEvent.ACTION_DOWN -> handleTapDown(Point(x, y))
                    MotionEvent.ACTION_MOVE -> handleMoveTo(Point(x, y))
                    MotionEvent.ACTION_UP -> handleTapUp()
                }

                true
            }

            // Every raw event on the joystick area goes to the detector, which decides when to
            // call touchEventCallback.
            evaluationJoystickView.evaluationTaskViewTouchDetector.setOnTouchListener { _, event ->
                evaluationTouchDetector.evaluateTouch(event)
                true
            }

            // Each gesture the detector reports becomes one EvaluationAppJoystick command, whose
            // action comes from the event's toCommandAction.
            evaluationTouchDetector.touchEventCallback = { event ->
                RemoteControlProxy.sendCommandLegacy(
                    CommandConstant.Main.EvaluationAppJoystick,
                    event.toCommandAction()
                )
            }

            // A completed slide sends GamePause. The slider stays in its finished position until
            // setUIState resets it the next time the touch-input state is entered.
            touchInputView.btnPause.onSlideCompleteListener = (object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    RemoteControlProxy.sendCommandLegacy(
                        CommandConstant.Main.TouchInput,
                        CommandConstant.Action.GamePause
                    )
                }
            })

        }
        // Shows the initial panel right away, before the permission result arrives.
        setUIState(Defines.UIStateInitialView)

        // init runs only when the denied list is null or empty. After any denial the code only
        // logs, so the Bluetooth buttons and the state observers are never wired and nothing asks
        // again.
        permissionService.askPermissions(this@MainActivity) { deniedPermissions ->
            if(deniedPermissions != null && deniedPermissions.isNotEmpty()) {
                Log.e(TAG, "********** BLUETOOTH PERMISSIONS DENIED\n" +
                        "                    $deniedPermissions")
            } else {
                Log.e(TAG, "********** BLUETOOTH PERMISSIONS GRANTED")
                init()
            }
        }

        // Registered whatever the permission outcome. It is bound to this activity's lifecycle, so
        // commands are delivered on the main thread, and only while the activity is started.
        RemoteControlProxy.commandReceivedLiveData.observe(this) { command ->
            handleReceivedCommand(command!!)
        }
    }

    private fun init() {
        // Only a rockchip manufacturer takes the branch that offers a MAC QR code and keeps the
        // adapter discoverable; every other device just calls init on the proxy with false.
        val isRockchip = Build.MANUFACTURER.equals("rockchip", ignoreCase = true)
        if (isRockchip) {
            // Generate QRCode with device MAC.
            discoverableJob?.cancel()
            // Any earlier job is cancelled just above, so calling init again does not leave two
            // discoverability loops running.
            discoverableJob = CoroutineScope(Dispatchers.IO).launch {
                RemoteControlProxy.generateBluetoothMACQRCode { bitmap ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // Views are touched only through the main dispatcher, because the
                        // enclosing coroutine runs on Dispatchers.IO. Tapping the title toggles
                        // the QR image between VISIBLE and GONE, and the bitmap is reassigned on
                        // every tap.
                        binding.initialView.textViewTitle.setOnClickListener {
                            binding.initialView.qrView.background = BitmapDrawable(resources, bitmap)
                            if(binding.initialView.qrView.visibility == View.VISIBLE){
                                binding.initialView.qrView.visibility = View.GONE
                            } else {
                                binding.initialView.qrView.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // The loop ends on cancellation: isActive becomes false, and delay throws once
                // discoverableJob is cancelled.
                while (isActive) {
                    RemoteControlProxy.ensureDiscoverable()
                    delay(5 * 60 * 1000L) // Execute every 5 minutes
                }
            }
            RemoteControlProxy.init(this, true)
        } else {
            RemoteControlProxy.init(this, false)
        }

        // Both observers are added only after the proxy's init call. Each non-null state refreshes
        // the initial panel.
        RemoteControlProxy.bluetoothAdapterStateLiveData.observe(this) { state ->
            updateBluetoothState(state!!)
        }

        RemoteControlProxy.remoteControlStateLiveData.observe(this) { state ->
            updateRemoteControlState(state!!)
        }

        binding.initialView.turnOnBluetooth.setOnClickListener { _ ->
            binding.initialView.turnOnBluetooth.isEnabled = false
            // The button is disabled just above so repeated taps make no new request;
            // updateBluetoothState re-enables it only when the adapter reports STATE_OFF.
            RemoteControlProxy.turnOnBluetoothAdapter()
        }

        binding.initialView.connectToStationButton.setOnClickListener{_ ->
            openConnectToDeviceDialog()
        }

        // The same button also stops a connection in progress; its label reads stop_connecting
        // while the state is CONNECTING.
        binding.initialView.disconnectFromStationButton.setOnClickListener{_ ->
            RemoteControlProxy.disconnectFromDevice()
        }
    }

    /**
     * Dims views to 0.1 alpha and blocks input but leaves visibility unchanged, unlike enableView.
     */
    private fun disableView(vararg views: View){
        for(view in views){
            view.isEnabled = false
            view.isClickable = false
            view.alpha = 0.1f
        }
    }

    /**
     * Also forces VISIBLE, so one call both reveals a hidden button and makes it usable.
     */
    private fun enableView(vararg views: View){
        for(view in views){
            view.visibility = View.VISIBLE
            view.isEnabled = true
            view.isClickable = true
            view.alpha = 1f
        }
    }

    /**
     * Offers two ways to pick a station, Bluetooth discovery or a QR scan. Each button opens its
     * flow and then dismisses this dialog.
     */
    private fun openConnectToDeviceDialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.connect_to_device))
        builder.setMessage(getString(R.string.connect_device_message))
        builder.setPositiveButton(getString(R.string.bluetooth_scan)) { dialog, _ ->
            openScanningDialog()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.qrcode_scan) { dialog, _ ->
            openQRCodeScanner()
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    private fun openScanningDialog(){
        // Wrapper type for the adapter's items; only value is read.
        data class DiscoveredDevice(val value: RemoteDevice)

        // Only one scanning dialog exists at a time; an earlier one is dismissed before it is
        // replaced.
        if(scanningDialog != null){
            scanningDialog!!.dismiss()
        }

        val dialogBinding = DialogScanningDevicesBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.scanning_devices))
        builder.setView(dialogBinding.root)
        builder.setPositiveButton(getString(R.string.cancel)) { dialog, _ ->
            RemoteControlProxy.stopDeviceDiscovery()
            dialog.dismiss()
        }
        scanningDialog = builder.create()
        val devices = mutableListOf<DiscoveredDevice>()
        // The adapter is backed by the local devices list, so adding to that list and calling
        // notifyDataSetChanged refreshes the rows.
        val adapter = object : ArrayAdapter<DiscoveredDevice>(this, R.layout.layout_cell_bt_device, devices){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses convertView when one is given. If getItem returns null, the row is
                // returned without being filled.
                val view = convertView ?: layoutInflater.inflate(R.layout.layout_cell_bt_device, parent, false)
                val item = getItem(position)?.value

                // The icon shows Bluetooth or Wi-Fi by isBluetooth. The title is friendlyName,
                // prefixed with "* " for a device once connected and "- " otherwise.
                item?.let {
                    val imageViewTransportIcon = view.findViewById<ImageView>(R.id.imageViewTransportIcon)
                    val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
                    // Update image resource for transport type
                    imageViewTransportIcon.setImageResource(
                        when (it.isBluetooth) {
                            true -> R.drawable.ic_bluetooth
                            false -> R.drawable.ic_wifi
                        }
                    )
                    // Update title text
                    textViewTitle.text = (if (it.onceConnected) "* " else "- ") + it.friendlyName()
                }
                return view
            }
        }
        dialogBinding.discoveredDevicesListView.adapter = adapter

        // The last controlled device is listed first and flagged onceConnected so it shows the
        // star, before discovery reports anything.
        val lastRemoteControlledDeviceDevice = RemoteControlProxy.getLastRemoteControlDevice()
        if(lastRemoteControlledDeviceDevice != null) {
            lastRemoteControlledDeviceDevice.onceConnected = true
            devices.add(DiscoveredDevice(value = lastRemoteControlledDeviceDevice))
            adapter.notifyDataSetChanged()
        }

        // Results are applied on the main dispatcher because the list and adapter are UI objects.
        // A null device list only affects the progress bar.
        RemoteControlProxy.startDeviceDiscovery { scanningFinished, discoveredDevices ->
            CoroutineScope(Dispatchers.Main).launch {
                discoveredDevices?.let { newDevices ->
                    for (device in newDevices) {
                        // Check if the device is not already in the list
                        if (!devices.any { it.value.mac == device.mac }) {
                            // Deduplication is by mac against every listed row, the pre-added last
                            // device included; for example, two reports of the same mac give a
                            // single row.
                            devices.add(DiscoveredDevice(value = device))
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // The progress bar is hidden only when the scan reports it has finished; the
                // dialog stays open for a choice.
                if(scanningFinished){
                    dialogBinding.scanningDevicesProgressBar.visibility = View.GONE
                }
            }
        }

        // A click connects to the chosen device when one is present, and it always closes the
        // dialog.
        dialogBinding.discoveredDevicesListView.setOnItemClickListener { _, _, position, _ ->
            val selectedItem = adapter.getItem(position)?.value

            selectedItem?.let {
                RemoteControlProxy.connectToRemoteControllableDevice(it)
            }
            scanningDialog?.dismiss()
        }
        scanningDialog?.show()
    }

    /**
     * Shows a "Bluetooth: <state>" line and toggles the turn-on button. Any int not listed shows
     * the unknown string.
     */
    private fun updateBluetoothState(state: Int) {
        val servicesLabel = getString(R.string.bluetooth)
        val stateString = when(state){
            BluetoothAdapter.STATE_CONNECTING -> getString(R.string.bluetooth_state_connecting)
            BluetoothAdapter.STATE_DISCONNECTING -> getString(R.string.bluetooth_state_disconnecting)
            BluetoothAdapter.STATE_TURNING_ON -> getString(R.string.bluetooth_state_turning_on)
            BluetoothAdapter.STATE_TURNING_OFF -> getString(R.string.bluetooth_state_turning_off)
            BluetoothAdapter.STATE_ON -> getString(R.string.bluetooth_state_on)
            BluetoothAdapter.STATE_OFF -> getString(R.string.bluetooth_state_off)
            else -> getString(R.string.bluetooth_state_unknown)
        }

        binding.initialView.textViewServicesState.text = "$servicesLabel: $stateString"
        // Update UI based on the Bluetooth state
        when (state) {
            // Only OFF and ON reapply the current remote-control state, so the connect and
            // disconnect buttons follow the adapter change. Transitional states only hide the
            // turn-on button.
            BluetoothAdapter.STATE_OFF -> {
                binding.initialView.turnOnBluetooth.isEnabled = true
                binding.initialView.turnOnBluetooth.visibility = View.VISIBLE

                val remoteControlState = RemoteControlProxy.remoteControlStateLiveData.value
                if(remoteControlState != null) {
                    updateRemoteControlState(remoteControlState)
                }
            }
            BluetoothAdapter.STATE_ON -> {
                binding.initialView.turnOnBluetooth.isEnabled = false
                binding.initialView.turnOnBluetooth.visibility = View.INVISIBLE

                val remoteControlState = RemoteControlProxy.remoteControlStateLiveData.value
                if(remoteControlState != null) {
                    updateRemoteControlState(remoteControlState)
                }
            }
            else -> {
                binding.initialView.turnOnBluetooth.isEnabled = false
                binding.initialView.turnOnBluetooth.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Sets, in order, the state text, the disconnect label, the advertising icon and which of
     * connect or disconnect is offered. States not matched in the first when show the unknown
     * string.
     */
    private fun updateRemoteControlState(state: RemoteControlState) {
        val stateString = when(state){
            RemoteControlState.SCANNING -> getString(R.string.remote_control_state_scanning)
            RemoteControlState.SCAN_FINISHED -> getString(R.string.remote_control_state_scan_finished)
            RemoteControlState.DISCONNECTED -> getString(R.string.remote_control_state_disconnected)
            RemoteControlState.CONNECTING -> getString(R.string.remote_control_state_connecting)
            RemoteControlState.CONNECTED -> getString(R.string.remote_control_state_connected)
            else -> getString(R.string.bluetooth_state_unknown)
        }


        binding.initialView.textViewRemoteControlState.text = stateString

        if(state == RemoteControlState.CONNECTING){
            binding.initialView.disconnectFromStationButton.text = getString(R.string.stop_connecting)
        } else {
            binding.initialView.disconnectFromStationButton.text = getString(R.string.disconnect)
        }

        // Update UI based on the remote control state
        when (state) {
            RemoteControlState.DISCONNECTED -> {
                // DISCONNECTED and CONNECTING both return to the initial panel, so a lost link
                // during a game drops whatever panel was showing.
                setUIState(Defines.UIStateInitialView)

                // The background is cleared because animateBluetoothSignal draws its animation as
                // the background; otherwise the animation would stay behind the icon.
                binding.initialView.imageViewAdv.background = null
                binding.initialView.imageViewAdv.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.icon_adv_0, null)
                )
            }
            RemoteControlState.CONNECTED -> {
                binding.initialView.imageViewAdv.background = null
                binding.initialView.imageViewAdv.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.icon_adv_connected, null)
                )
            }
            RemoteControlState.CONNECTING -> {
                setUIState(Defines.UIStateInitialView)

                // Starts the frame animation. SCAN_FINISHED stops it below, and CONNECTED or
                // DISCONNECTED replace it by clearing the background.
                animateBluetoothSignal(true)
            }
            else -> {}
        }

        // Worked cases: CONNECTED or CONNECTING hide connect and show an enabled disconnect.
        // DISCONNECTED or SCAN_FINISHED show and enable connect and hide disconnect. SCANNING
        // shows connect without re-enabling it and hides disconnect.
        if(listOf(RemoteControlState.CONNECTED, RemoteControlState.CONNECTING).contains(state)) {
            binding.initialView.connectToStationButton.visibility = View.INVISIBLE
            enableView(binding.initialView.disconnectFromStationButton)
        } else {
            binding.initialView.connectToStationButton.visibility = View.VISIBLE
            binding.initialView.disconnectFromStationButton.visibility = View.INVISIBLE
        }

        if(!listOf(RemoteControlState.CONNECTED, RemoteControlState.CONNECTING, RemoteControlState.SCANNING).contains(state)){
            enableView(binding.initialView.connectToStationButton)
        }

        if(state == RemoteControlState.SCAN_FINISHED){
            animateBluetoothSignal(false)
        }
    }

    /**
     * Each call installs the animation drawable as the background and clears the foreground image,
     * so only the animation is drawn.
     */
    private fun animateBluetoothSignal(animate: Boolean){
        val imageView = binding.initialView.imageViewAdv
        imageView.setImageDrawable(null)
        imageView.background = ContextCompat.getDrawable(imageView.context,
            R.drawable.bluetooth_signal_animation
        );

        // The cast requires bluetooth_signal_animation to inflate as an AnimationDrawable.
        val frameAnimation = imageView.background as AnimationDrawable
        if(animate) {
            frameAnimation.start()
        } else {
            frameAnimation.stop()
            frameAnimation.start()
            frameAnimation.stop()
        }
    }

    /**
     * Records the press origin and arms a single swipe. It does nothing unless the touch-input
     * panel is active.
     */
    private fun handleTapDown(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }

        canHandleSwipe = true
        touchX = tapPoint.x.toFloat()
        touchY = tapPoint.y.toFloat()
    }

    /**
     * Classifies a drag by its dominant axis once it has moved 20 pixels from the origin, then
     * disarms until the next press. Example: a press at (100,100) moved to (130,110) gives dx 30
     * and dy 10, so Right is sent, while (110,108) sends nothing yet. When abs(dx) equals abs(dy),
     * the vertical branch decides.
     */
    private fun handleMoveTo(tapPoint: Point) {
        if (!canHandleTouch || !canHandleSwipe) {
            return
        }

        val dx = tapPoint.x - touchX
        val dy = tapPoint.y - touchY

        // Directions: 0 up, 1 down, 2 left, 3 right
        if (abs(dx) > abs(dy)) {
            if (dx >= 20f) {
                canHandleSwipe = false
                handleSwipe(Direction.Right)
            } else if (dx <= -20f) {
                canHandleSwipe = false
                handleSwipe(Direction.Left)
            }
        } else {
            // View y grows downward, so a positive dy is a downward swipe.
            if (dy >= 20f) {
                canHandleSwipe = false
                handleSwipe(Direction.Down)
            } else if (dy <= -20f) {
                canHandleSwipe = false
                handleSwipe(Direction.Up)
            }
        }
    }

    /**
     * Every release sends TapUp, whether or not a swipe was sent during the press.
     */
    private fun handleTapUp() {
        if (!canHandleTouch) {
            return
        }

        canHandleSwipe = false
        RemoteControlProxy.sendCommandLegacy(
            CommandConstant.Main.TouchInput,
            CommandConstant.Action.TapUp
        )
    }

    /**
     * The command is sent in every case. A direction outside the four constants sends nothing.
     */
    private fun handleSwipe(direction: Byte) {
        // Play a feedback sound while the symbols are shown
        if (binding.touchInputView.symbolsView.visibility == View.VISIBLE) {
            // Sounds play only while the symbols overlay is visible. A match with the payload's
            // targetDirection plays the hit sound, and any other direction plays the negative
            // sound.
            if (direction == targetDirection) {
                SoundsManager.playSound(applicationContext, R.raw.positive_game_hit_1)
            } else {
                SoundsManager.playSound(applicationContext, R.raw.game_negative_sound)
            }
        }

        when (direction) {
            Direction.Up -> RemoteControlProxy.sendCommandLegacy(
                CommandConstant.Main.TouchInput,
                CommandConstant.Action.SwipeUp)
            Direction.Down -> RemoteControlProxy.sendCommandLegacy(
                CommandConstant.Main.TouchInput,
                CommandConstant.Action.SwipeDown)
            Direction.Left -> RemoteControlProxy.sendCommandLegacy(
                CommandConstant.Main.TouchInput,
                CommandConstant.Action.SwipeLeft)
            Direction.Right -> RemoteControlProxy.sendCommandLegacy(
                CommandConstant.Main.TouchInput,
                CommandConstant.Action.SwipeRight)
        }
    }

    /**
     * Callers run on the main thread, where runOnUiThread runs the block at once. The state is
     * therefore switched before the caller's next line, and the GameParam handling relies on this
     * order.
     */
    private fun setUIState(state: Int) {
        runOnUiThread {
            // Input is accepted only in UIStateTouchInput; leaving that state mid-press also stops
            // later moves from sending.
            this.canHandleTouch = (state == Defines.UIStateTouchInput)
            // The near-far arrow is hidden on every state change; updateNearFarState can show it
            // again after this.
            this.binding.evaluationJoystickView.taskImageView.visibility = View.INVISIBLE

            // Set visibility of main views based on the state.
            this.binding.initialView.root.visibility = if (state == Defines.UIStateInitialView) View.VISIBLE else View.GONE
            // Together with its neighbours, this makes exactly one panel visible for each known
            // state; an unknown state hides every panel.
            this.binding.gameStartView.root.visibility = if (state == Defines.UIStateGameStart) View.VISIBLE else View.GONE
            this.binding.gameMenuView.root.visibility = if (state == Defines.UIStateGameMenu) View.VISIBLE else View.GONE
            this.binding.gameScoreView.root.visibility = if (state == Defines.UIStateGameScore) View.VISIBLE else View.GONE
            this.binding.touchInputView.root.visibility = if (state == Defines.UIStateTouchInput) View.VISIBLE else View.GONE
            this.binding.trainingStartView.root.visibility = if (state == Defines.UIStateTrainingTask) View.VISIBLE else View.GONE
            this.binding.evaluationJoystickView.root.visibility = if (state == Defines.UIStateEvaluationTask) View.VISIBLE else View.GONE
            this.binding.evaluationNextTaskView.root.visibility = if (state == Defines.UIStateEvaluationNextTask) View.VISIBLE else View.GONE
            this.binding.mot3dLayout.root.visibility = if (state == Defines.UIStateMOT3D) View.VISIBLE else View.GONE

            // The overlay is hidden here even when the touch-input state stays the same, so each
            // GameParam starts from a hidden overlay.
            this.symbolsViewRef.visibility = View.GONE

            // Additional UI updates based on state
            when (state) {
                Defines.UIStateInitialView -> {
                    this.gameType = -1
                }
                Defines.UIStateTouchInput -> {
                    // Reset the pause slider when the touch input is shown
                    binding.touchInputView.btnPause.resetSlider()
                }
                Defines.UIStateEvaluationNextTask -> {
                    // Re-enables the next button that tag 13 disabled, so each showing of the
                    // next-task panel allows one confirm.
                    binding.evaluationNextTaskView.btnNext.isEnabled = true
                }
            }

            changeOrientationByState(state)
        }
    }

    /**
     * Only two states request an orientation; all others keep the last request, so the landscape
     * set for MOT3D lasts until the initial view restores USER.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun changeOrientationByState(state: Int) {
        when(state) {
            Defines.UIStateInitialView -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
            Defines.UIStateMOT3D -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    /**
     * Stores the game type. For the NFS game only, it reads extra as [0] sub-command, [1] target
     * direction, [2..7] three optotype and direction pairs, [8] unit size and [9] contrast level.
     * Other game types are only stored.
     */
    private fun updateGameType(
        newGameType: Byte,
        extra: ByteArray
    ) {
        this.gameType = newGameType
        when(newGameType) {
            CommandConstant.Action.GameIndexNFS -> {
                if (extra.isNotEmpty()) {
                    val gameTypeByte = extra[0]
                    when (gameTypeByte) {
                        CommandConstant.Action.GameNFSClear -> {
                            symbolsViewRef.clear()
                            symbolsViewRef.visibility = View.GONE
                        }
                        CommandConstant.Action.GameNFSSymbols -> {
                            // NearFar
                            targetDirection = if (extra.size > 1) extra[1] else Direction.None
                            // targetDirection is already set above. A payload of 2 to 9 bytes
                            // therefore changes the expected direction while the overlay stays
                            // hidden, as setUIState left it.
                            if (extra.size < 10) {
                                return
                            }
                            val symbols: Array<NearFarShiftAttemptParams> = arrayOf(NearFarShiftAttemptParams(), NearFarShiftAttemptParams(), NearFarShiftAttemptParams())

                            symbols[0].optotype = extra[2]
                            symbols[0].direction = extra[3]
                            symbols[1].optotype = extra[4]
                            symbols[1].direction = extra[5]
                            symbols[2].optotype = extra[6]
                            symbols[2].direction = extra[7]

                            symbolsViewRef.updateFrom(symbols)
                            symbolsViewRef.setUnitSize(extra[8].toInt())

                            // Only multiples of 10 from 10 to 100 map to a contrast colour; any
                            // other byte, for example 15, falls back to white.
                            val contrastColor = when (extra[9]) {
                                10.toByte() -> R.color.contrast_10
                                20.toByte() -> R.color.contrast_20
                                30.toByte() -> R.color.contrast_30
                                40.toByte() -> R.color.contrast_40
                                50.toByte() -> R.color.contrast_50
                                60.toByte() -> R.color.contrast_60
                                70.toByte() -> R.color.contrast_70
                                80.toByte() -> R.color.contrast_80
                                90.toByte() -> R.color.contrast_90
                                100.toByte() -> R.color.contrast_100
                                else -> R.color.white
                            }

                            symbolsViewRef.setSymbolColor(contrastColor);
                            // Made visible last, after setUIState hid it, so the symbols appear
                            // for this payload.
                            symbolsViewRef.visibility = View.VISIBLE
                        }
                        else -> {
                            // unhandled
                        }
                    }
                }
            }
        }
    }

    // MARK: - Event Handlers
    /**
     * OnClick event handler for game action buttons.
     *
     * @param v The view that was clicked.
     */
    fun onBtnGameAction(v: View) {
        // Tags must parse as integers. Values outside 2 to 13 send nothing, and tags 5 and 10 send
        // the same GameMenuMain command.
        when (v.tag.toString().toInt()) {
            2 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameStart, CommandConstant.Action.Zero)
            3 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.GameMenuResume)
            4 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.GameMenuRestart)
            5 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.GameMenuMain)
            6 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameScore, CommandConstant.Action.GameScoreSaveAndExit)
            7 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameScore, CommandConstant.Action.GameScoreSaveAndRetry)
            8 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameScore, CommandConstant.Action.GameScoreDiscardAndExit)
            9 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameScore, CommandConstant.Action.GameScoreDiscardAndRetry)
            10 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.GameMenuMain)
            11 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppTrainingTask, CommandConstant.Action.EvaluationAppTrainingTaskCommandRestart)
            12 -> RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppTrainingTask, CommandConstant.Action.EvaluationAppTrainingTaskCommandExit)
            13 -> {
                // Disabled before sending so a double tap confirms only once; setUIState
                // re-enables it when the next-task panel is shown again.
                v.isEnabled = false
                RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.EvaluationAppNextTask, CommandConstant.Action.EvaluationAppNextTaskConfirm)
            }
        }
    }

    /**
     * Only GenericCommand instances are handled; other RemoteCommand types and unlisted main
     * values are ignored.
     */
    private fun handleReceivedCommand(remoteCommand: RemoteCommand) {
        if (remoteCommand is GenericCommand) {
            val main = remoteCommand.main

            when (main) {
                CommandConstant.Main.CurrentState -> {
                    // A current-state reply wraps the station's present command, which is handled
                    // as if it had just arrived; a null state does nothing. A CurrentState command
                    // of another type has no effect.
                    if (remoteCommand is CurrentStateReturnCommand) {
                        val returnedState = remoteCommand.state
                        returnedState?.let { handleReceivedCommand(it) }
                        return
                    }
                }
                CommandConstant.Main.GameParam -> {
                    // The panel switch must come first: it hides the symbols overlay, and
                    // updateGameType may then show it for this payload. A missing extra becomes an
                    // empty array, which only stores the game type.
                    setUIState(Defines.UIStateTouchInput)
                    updateGameType(remoteCommand.action, remoteCommand.extra ?: byteArrayOf())
                }
                CommandConstant.Main.TouchInput -> {
                    setUIState(Defines.UIStateTouchInput)
                }
                CommandConstant.Main.GameMenu -> {
                    setUIState(Defines.UIStateGameMenu)
                }
                CommandConstant.Main.GameScore -> {
                    setUIState(Defines.UIStateGameScore)
                }
                CommandConstant.Main.GameStart -> {
                    setUIState(Defines.UIStateGameStart)
                }
                CommandConstant.Main.GameEnd -> {
                    setUIState(Defines.UIStateInitialView)
                }
                CommandConstant.Main.EvaluationAppMainMenu -> {
                    setUIState(Defines.UIStateInitialView)
                }
                CommandConstant.Main.EvaluationAppTrainingTask -> {
                    // Other training-task actions leave the panel as it is.
                    if (remoteCommand.action == CommandConstant.Action.EvaluationAppTrainingTaskEnter) {
                        setUIState(Defines.UIStateTrainingTask)
                    } else if (remoteCommand.action == CommandConstant.Action.EvaluationAppTrainingTaskExit) {
                        setUIState(Defines.UIStateInitialView)
                    }
                }
                CommandConstant.Main.EvaluationAppJoystick -> {
                    val action = remoteCommand.action

                    if (action == CommandConstant.Action.EvaluationAppJoystickEnter) {
                        setUIState(Defines.UIStateEvaluationTask)
                    } else if (action == CommandConstant.Action.EvaluationAppJoystickExit) {
                        setUIState(Defines.UIStateInitialView)
                    } else if (action == CommandConstant.Action.EvaluationAppJoystickSkipEnable) {
                        setUIState(Defines.UIStateEvaluationTask)

                        // The skip button is looked up by id inside the joystick panel. Its click
                        // listener is replaced on every enable, so each tap sends a single
                        // SkipExecute.
                        val skipButton = binding.evaluationJoystickView.root.findViewById<RoundedButton>(R.id.button)
                        skipButton.text = getString(R.string.skip)
                        skipButton.visibility = View.VISIBLE
                        skipButton.setOnClickListener {
                            RemoteControlProxy.sendCommandLegacy(
                                CommandConstant.Main.EvaluationAppJoystick,
                                CommandConstant.Action.EvaluationAppJoystickSkipExecute
                            )
                        }
                    } else if (action == CommandConstant.Action.EvaluationAppJoystickSkipDisable) {
                        setUIState(Defines.UIStateEvaluationTask)

                        val skipButton = binding.evaluationJoystickView.root.findViewById<RoundedButton>(R.id.button)
                        skipButton.visibility = View.INVISIBLE
                    }
                }
                CommandConstant.Main.EvaluationAppNextTask -> {
                    setUIState(Defines.UIStateEvaluationNextTask)
                }
                CommandConstant.Main.EvaluationAppRemoteSend -> {
                    // The switch hides the arrow first; only a NearFar action carrying exactly one
                    // byte can show it again.
                    setUIState(Defines.UIStateEvaluationTask)
                    if (remoteCommand.action == CommandConstant.Action.EvaluationAppRemoteSendNearFarAction) {
                        val extra = remoteCommand.extra
                        if(extra != null && extra.size == 1){
                            updateNearFarState((remoteCommand.extra ?: return)[0])
                        }
                    }
                }
                CommandConstant.Main.MOT3DAppMainMenu -> {
                    handleMOT3DCommand(remoteCommand)
                }
            }
        }
    }

    /**
     * Routes MOT3D actions to one lazily created MOT3DRemoteView. Scene init creates or reuses it,
     * session end cleans it up, and any other action is forwarded only while the view exists.
     */
    private fun handleMOT3DCommand(command: GenericCommand) {
        when (command.action) {
            CommandConstant.Action.MOT3DSceneInit -> {
                // The new view is attached only when the container is a FrameLayout, and the
                // container is emptied first, so at most one view sits in it.
                val view = mot3dRemoteView ?: MOT3DRemoteView(this).also { newView ->
                    mot3dRemoteView = newView
                    // Add view to layout
                    val container = binding.mot3dLayout.root
                    if (container is android.widget.FrameLayout) {
                        container.removeAllViews()
                        container.addView(newView)
                    }
                }
                // The view handles the init command before its panel becomes visible and the
                // orientation switches to landscape.
                view.handleCommand(command)
                setUIState(Defines.UIStateMOT3D)
            }
            CommandConstant.Action.MOT3DSessionEnd -> {
                // The end command reaches the view before cleanup. The view is then detached and
                // forgotten, so the next init builds a new one.
                mot3dRemoteView?.handleCommand(command)
                mot3dRemoteView?.cleanup()
                
                // Remove view from layout
                if (mot3dRemoteView != null) {
                    val container = binding.mot3dLayout.root
                    if (container is android.widget.FrameLayout) {
                        container.removeAllViews()
                    }
                }
                
                mot3dRemoteView = null
                setUIState(Defines.UIStateInitialView)
            }
            else -> {
                // Forward to view if it exists
                mot3dRemoteView?.handleCommand(command)
            }
        }
    }

    /**
     * Any value outside 0 to 5 returns early, leaving the arrow invisible as setUIState left it.
     * For example, 5 shows the arrow turned 90 degrees.
     */
    private fun updateNearFarState(
        extra: Byte
    ) {
        // 0 and 1 hide the task arrow, 2..5 show it rotated
        when(extra) {
            0.toByte(), 1.toByte() -> {
                binding.evaluationJoystickView.taskImageView.visibility = View.INVISIBLE
                return
            }
            2.toByte() -> {
                binding.evaluationJoystickView.taskImageView.rotation = 0f
            }
            5.toByte() -> {
                binding.evaluationJoystickView.taskImageView.rotation = 90f
            }
            3.toByte() -> {
                binding.evaluationJoystickView.taskImageView.rotation = 180f
            }
            4.toByte() -> {
                binding.evaluationJoystickView.taskImageView.rotation = 270f
            }
            else -> {
                return
            }
        }

        binding.evaluationJoystickView.taskImageView.visibility = View.VISIBLE
    }

    private fun openQRCodeScanner() {
        // Only the QR_CODE format is requested.
        BarcodeDialog.show(supportFragmentManager, listOf(BarcodeFormat.QR_CODE), false)
    }

    override fun onBarcodeResult(result: Result): Boolean {
        // Trimmed so that surrounding whitespace does not fail the MAC check.
        val scannedText = result.text.trim()
        
        // Text that isValidMacAddress rejects returns false, with no beep and no connection
        // attempt.
        if(!RemoteControlProxy.isValidMacAddress(scannedText)){
            return false
        }

        // An accepted MAC beeps first, then a RemoteDevice built from the scanned text is passed
        // to the connect call.
        playBeep()
        RemoteControlProxy.connectToRemoteControllableDevice(RemoteDevice(scannedText))

        return true
    }

    override fun onBarcodeScanCancelled() {
    }

    private fun playBeep() {
        // One tone generator at the maximum volume of 100 is created on the first beep and reused.
        val generator = toneGen ?: ToneGenerator(AudioManager.STREAM_MUSIC, 100).also { toneGen = it }
        // startTone's second argument is a duration in milliseconds, so each beep lasts 150 ms.
        generator.startTone(44, 150)
    }

    /**
     * Dispatch key event. Every key release is forwarded to the remote as a command.
     *
     * @param event The key event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The key code is never checked, so every key release sends the same fixed payload; key
        // presses pass through without sending.
        if (event.action == KeyEvent.ACTION_UP) {
            // Send custom command when a key is released
            RemoteControlProxy.sendCommandLegacy(
                1,
                10,
                byteArrayOf(40, 21, 24, 54)
            )
        }
        // The event still goes to the default handling, so keys such as back keep their usual
        // behaviour.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Stops the discoverability loop, frees the tone generator and finishes the remote-control
     * service. The LiveData observers are bound to the lifecycle and need no removal.
     */
    override fun onDestroy() {
        super.onDestroy()
        discoverableJob?.cancel()
        discoverableJob = null
        toneGen?.release()
        toneGen = null
        remoteControlService.finish()
    }
}
