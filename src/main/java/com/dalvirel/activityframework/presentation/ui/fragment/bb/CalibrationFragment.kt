/*
 * Guides the user through calibrating each balance-board sensor, one at a time. onViewCreated
 * wires the proxy's state and data callbacks, the single/double config radio group and the
 * buttons, then starts a looping highlight animation. startCalibration zeroes offsets and runs a
 * main-thread coroutine that suspends in calibrateSensor for each sensor until
 * ConfirmCalibrationDialog reports Confirm, Skip or Cancel; only Confirm calibrates that sensor.
 * The calibrating flag and currentSensorCalibrationId are shared between that loop and the data
 * callback, which feeds the live reading of the current sensor into the open dialog. The proxy is
 * initialised in onAttach, its callbacks are cleared in onDestroyView, and it is finished in
 * onDetach.
 */
package com.dalvirel.activityframework.presentation.ui.fragment.bb

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.databinding.ConfirmCalibrationDialogBinding
import com.dalvirel.activityframework.databinding.FragmentBbCalibrationBinding
import com.dalvirel.activityframework.service.Preferences
import com.dalvirel.balanceboardframework.constant.BalanceBoardState
import com.dalvirel.balanceboardframework.model.BalanceBoardConfigFactory
import com.dalvirel.balanceboardframework.service.BalanceBoardProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.android.ext.android.inject

/**
 * Provides an easy way for users to calibrate each of their sensors.
 *
 * A callback function can be passed into this fragment upon creation; it is invoked when the user
 * presses the exit button.
 *
 * newInstance creates a new CalibrationFragment. After retrieving that instance, this fragment
 * can be added to any view using a standard FragmentManager:
 *
 * ```kt
 *    override fun onCreate(savedInstanceState: Bundle?) {
 *         super.onCreate(savedInstanceState)
 *         ...
 *         supportFragmentManager.commitNow { replace(R.id.fragment_container_view, CalibrationFragment()) }
 *    }
 * ```
 */
class CalibrationFragment(private val finishedCallback: ((fragment: CalibrationFragment) -> Unit)? = null) : Fragment() {

    /**
     * Injected lazily through Koin; balanceBoardConfigSingle decides between 4 and 8 sensors and
     * which image list is highlighted.
     */
    private val preferences: Preferences by inject()
    private lateinit var binding: FragmentBbCalibrationBinding
    /**
     * True from startCalibration until stopCalibration. The loop checks it before each sensor, so
     * clearing it skips every remaining sensor.
     */
    internal var calibrating: Boolean = false
    /**
     * Set by calibrateSensor and used by the data callback to index sensorVals, so the dialog
     * shows the sensor currently being calibrated.
     */
    private var currentSensorCalibrationId = 0
    /**
     * List index equals the view tag and the sensor id: 0 bottom-left, 1 bottom-right, 2 top-left,
     * 3 top-right.
     */
    private val boardConfigSingle = ArrayList<ImageView>()
    /**
     * Ids 0 to 3 are the left board (top-left, bottom-left, top-right, bottom-right) and 4 to 7
     * the right board in the same order.
     */
    private val boardConfigDouble = ArrayList<ImageView>()
    /**
     * The image the highlight animator tints on every frame; null means no image is tinted.
     */
    private var sensorImageHighlightable: ImageView? = null
    /**
     * Holds the last dialog created and is not cleared when it is dismissed.
     */
    private var confirmCalibrationDialog: ConfirmCalibrationDialog? = null
    private var highlightAnimator: ValueAnimator? = null

    companion object {
        /**
         * Use this to create a new CalibrationFragment. Pass in a callback to define what action to take
         * when the user is finished adjusting the connected balance board.
         */
        fun newInstance(finishedCallback: ((fragment: CalibrationFragment) -> Unit)? = null): CalibrationFragment {
            return CalibrationFragment(finishedCallback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBbCalibrationBinding.inflate(inflater)

        // inflate view: Inflate the layout for this fragment
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //init loaded state
        setState(BalanceBoardProxy.balanceBoardService.state)
        // Passed as a function reference so every later proxy state change updates the label; it
        // is reset to null in onDestroyView.
        BalanceBoardProxy.onStateChangedCallback = ::setState
        // Readings are forwarded only while calibrating and only once a dialog exists. Any
        // exception from indexing sensorVals or updating the dialog is swallowed, so that reading
        // is simply not shown.
        BalanceBoardProxy.onDataReadingCallback = {
            if (calibrating) {
                if (confirmCalibrationDialog != null) {
                    try {
                        confirmCalibrationDialog!!.setSensorReading(
                            it.sensorVals[currentSensorCalibrationId].toString()
                        )
                    } catch (_: Exception) {
                    }
                }
            }
        }
        //init config
        setConfig(preferences.balanceBoardConfigSingle)
        // setConfig ran before this listener was attached, so the initial check does not rewrite
        // the preference. The choice is saved before the layouts are switched.
        binding.boardConfigCheckGroup.setOnCheckedChangeListener { _, i ->
            if (i == binding.boardConfigCheckSingle.id) {
                preferences.balanceBoardConfigSingle = true
                setConfig(true)
            } else {
                preferences.balanceBoardConfigSingle = false
                setConfig(false)
            }
        }
        //init board images
        initBoardConfigSingle()
        initBoardConfigDouble()

        //init button
        binding.calibrationActionButton.setOnClickListener {
            // The one button toggles between starting and stopping a calibration run.
            if (calibrating) {
                stopCalibration()
            } else {
                startCalibration()
            }
        }
        binding.exitButton.setOnClickListener {
            println("BB :: exit calibration!")
            // With no callback passed at creation, the exit button does nothing beyond the log
            // line.
            finishedCallback?.invoke(this)
        }
        startSensorImageHighlightAnimationHandler()
    }

    /**
     * Fades between transparent and the selected colour and back every 600 ms, forever. Because
     * the update listener reads sensorImageHighlightable on each frame, moving the highlight to
     * another sensor only swaps that field; the animator itself never restarts.
     */
    private fun startSensorImageHighlightAnimationHandler() {
        val startColor = resources.getColor(R.color.transparent)
        val endColor = resources.getColor(R.color.bb_sensor_selected)
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        highlightAnimator = animator
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 600
        animator.addUpdateListener { anim -> sensorImageHighlightable?.setColorFilter(anim.animatedValue as Int) }
        animator.start()
    }

    /**
     * Tags mirror the list indices, so a view's tag gives its sensor id.
     */
    private fun initBoardConfigSingle() {
        boardConfigSingle.clear()
        boardConfigSingle.add(binding.balanceBoardSingleBottomLeft)
        boardConfigSingle.add(binding.balanceBoardSingleBottomRight)
        boardConfigSingle.add(binding.balanceBoardSingleTopLeft)
        boardConfigSingle.add(binding.balanceBoardSingleTopRight)
        binding.balanceBoardSingleBottomLeft.tag = 0
        binding.balanceBoardSingleBottomRight.tag = 1
        binding.balanceBoardSingleTopLeft.tag = 2
        binding.balanceBoardSingleTopRight.tag = 3
    }

    private fun initBoardConfigDouble() {
        boardConfigDouble.clear()
        boardConfigDouble.add(binding.balanceBoardDoubleLeftBoardTopLeft)
        boardConfigDouble.add(binding.balanceBoardDoubleLeftBoardBottomLeft)
        boardConfigDouble.add(binding.balanceBoardDoubleLeftBoardTopRight)
        boardConfigDouble.add(binding.balanceBoardDoubleLeftBoardBottomRight)
        boardConfigDouble.add(binding.balanceBoardDoubleRightBoardTopLeft)
        boardConfigDouble.add(binding.balanceBoardDoubleRightBoardBottomLeft)
        boardConfigDouble.add(binding.balanceBoardDoubleRightBoardTopRight)
        boardConfigDouble.add(binding.balanceBoardDoubleRightBoardBottomRight)
        binding.balanceBoardDoubleLeftBoardTopLeft.tag = 0
        binding.balanceBoardDoubleLeftBoardBottomLeft.tag = 1
        binding.balanceBoardDoubleLeftBoardTopRight.tag = 2
        binding.balanceBoardDoubleLeftBoardBottomRight.tag = 3
        binding.balanceBoardDoubleRightBoardTopLeft.tag = 4
        binding.balanceBoardDoubleRightBoardBottomLeft.tag = 5
        binding.balanceBoardDoubleRightBoardTopRight.tag = 6
        binding.balanceBoardDoubleRightBoardBottomRight.tag = 7
    }

    /**
     * The guard prevents a second run starting while one is active. The sensor count is fixed from
     * the preference when the run starts.
     */
    private fun startCalibration() {
        if (!calibrating) {
            calibrating = true
            binding.calibrationActionButton.setText(R.string.bb_stop_calibration)
            val numSensors = if (preferences.balanceBoardConfigSingle) 4 else 8
            currentSensorCalibrationId = 0
            // The loop runs on the main thread and suspends at each calibrateSensor call. For
            // example, in single mode Skip on sensor 1 returns false, so sensor 1 is not
            // calibrated and the loop moves to sensor 2.
            CoroutineScope(Dispatchers.Main).launch {
                // Zero offsets come from the last readings, before any sensor's dialog opens.
                BalanceBoardProxy.balanceBoardService.useLastSensorValuesAsZeroOffsets()
                for (i in 0 until numSensors) {
                    if (calibrating) {
                        if (calibrateSensor(i)) {
                            // Runs after the dialog for sensor i closes, only when Confirm was pressed.
                            BalanceBoardProxy.balanceBoardService.calibrateSensor(i)
                        }
                    }
                }
                // Reached both after the last sensor and after a cancel; in the latter case it
                // does nothing because calibrating is already false.
                stopCalibration()
            }
        }
    }

    /**
     * Resumes exactly once per dialog, because each dialog button calls the callback once and then
     * dismisses it. Cancel resumes with false and also stops calibration, so the caller's loop
     * skips the remaining sensors.
     */
    internal suspend fun calibrateSensor(id: Int = 0): Boolean =
        suspendCoroutine {
            currentSensorCalibrationId = id
            startSensorImageAnimation(
                if (preferences.balanceBoardConfigSingle)
                    boardConfigSingle[id]
                else
                    boardConfigDouble[id]
            )
            // during this, we will observe a callback on successful sensorReadEvent
            confirmCalibrationDialog = ConfirmCalibrationDialog(requireContext()) { ok, cancel ->
                if (ok) {
                    it.resume(true)
                } else {
                    it.resume(false)
                }
                if (cancel) {
                    stopCalibration()
                }
            }
            // show() blocks nothing; the coroutine stays suspended until a button is pressed.
            confirmCalibrationDialog!!.show()
        }

    /**
     * The colour filter is cleared on the old image first, so at most one sensor image is tinted
     * at a time.
     */
    private fun startSensorImageAnimation(img: ImageView) {
        sensorImageHighlightable?.colorFilter = null
        sensorImageHighlightable = img
    }

    private fun stopSensorImageAnimation() {
        sensorImageHighlightable?.colorFilter = null
        sensorImageHighlightable = null
    }

    /**
     * Idempotent: a second call leaves the button text and highlight alone.
     */
    internal fun stopCalibration() {
        if (calibrating) {
            calibrating = false
            binding.calibrationActionButton.setText(R.string.bb_start_calibration)
            stopSensorImageAnimation()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Misc + Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun setConfig(single: Boolean) {
        // Syncs the radio group with the given mode. INVISIBLE keeps the hidden layout's space, so
        // the screen does not reflow when switching.
        val rb = if (single)
            binding.boardConfigCheckSingle
        else
            binding.boardConfigCheckDouble
        binding.boardConfigCheckGroup.check(rb.id)
        binding.boardConfigSingleLayout.visibility = if (single) View.VISIBLE else View.INVISIBLE
        binding.boardConfigDoubleLayout.visibility = if (single) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The label is updated inside a main-dispatcher coroutine, so the view is always touched on
     * the main thread.
     */
    private fun setState(state: BalanceBoardState) {
        CoroutineScope(Dispatchers.Main).launch {
            when (state) {
                BalanceBoardState.DISCONNECTED -> binding.bbState.text = getString(R.string.bb_status_disconnected)
                BalanceBoardState.CONNECTED -> binding.bbState.text = getString(R.string.bb_status_connected)
                BalanceBoardState.CONNECTING -> binding.bbState.text = getString(R.string.bb_status_connecting)
            }
        }
    }

    /**
     * Callbacks are cleared so the proxy stops calling setState and writing to a dialog after this
     * view's binding is gone.
     */
    override fun onDestroyView() {
        highlightAnimator?.cancel()
        highlightAnimator = null
        BalanceBoardProxy.onStateChangedCallback = null
        BalanceBoardProxy.onDataReadingCallback = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The proxy is always initialised with the dual-board config, whatever single/double mode
        // is saved.
        BalanceBoardProxy.init(BalanceBoardConfigFactory.getDualBoardConfig())
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the init in onAttach.
        BalanceBoardProxy.finish()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Private classes
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class ConfirmCalibrationDialog(context: Context, private val callback: (ok: Boolean, cancel: Boolean) -> Unit) : Dialog(context) {

        private lateinit var binding: ConfirmCalibrationDialogBinding

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // With no dim, no title and no cancel by back or outside touch, the three buttons are
            // the only way to close it, so the suspended coroutine is always resumed by one of
            // them.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            binding = ConfirmCalibrationDialogBinding.inflate(layoutInflater)
            setContentView(binding.root)

            //init the binding views
            binding.btnConfirm.setOnClickListener {
                // Callback pairs: Confirm is (true, false), Skip is (false, false), Cancel is
                // (false, true).
                callback.invoke(true, false)
                dismiss()
            }
            binding.btnSkip.setOnClickListener {
                callback.invoke(false, false)
                dismiss()
            }
            binding.btnCancel.setOnClickListener {
                callback.invoke(false, true)
                dismiss()
            }
        }

        /**
         * Runs on the main dispatcher, so the text view is updated on the main thread whichever
         * thread delivers the reading.
         */
        fun setSensorReading(reading: String) {
            CoroutineScope(Dispatchers.Main).launch {
                binding.sensorReadingTextView.text = reading
            }
        }
    }
}
