package com.dalvirel.activityframework.example

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalvirel.activityframework.constant.ActivityPlanResultType
import com.dalvirel.activityframework.di.activityFrameworkLibraryModules
import com.dalvirel.activityframework.extension.toActivityResultUpdate
import com.dalvirel.activityframework.extension.toStatsData
import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.model.ActivityPlanResult
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.presentation.ui.fragment.toolexecutor.ToolFragment
import com.dalvirel.activityframework.task.TaskFragment
import com.dalvirel.activityframework.tool.runKorgeTool
import com.dalvirel.activityframework.util.ToolResultUtil
import com.dalvirel.activityframework.util.getDefaultActivitySettings
import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import com.dalvirel.balanceboardframework.model.Session
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.Environment
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.di.BaseFramework
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEvaluationTask
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.ui.statistics.StatisticsScreen
import com.dalvirel.baseframework.util.androidInit
import com.dalvirel.baseframework.viewmodel.ActivityResultViewModel
import com.dalvirel.baseframework.viewmodel.AuthViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext

/**
 * A station app's part with the activity framework: Koin started once through BaseFramework.initSystem, the
 * station's remote control, and one activity of the Intent's type run as the library offers it: a tool through
 * ActivitySettingsExecutorViewModel and ToolFragment (or, when asked, in its own KorGE window), an evaluation task in
 * TaskFragment. A tool's statistics are shown on baseframework's StatisticsScreen; the result goes to baseframework's
 * result saving, on the session of the station's account (Intent extras). The backend is PRODUCTION's unless the setting
 * "example.backend" gives a base URL (Environment.LOCAL).
 */
class StationActivity : FragmentActivity() {
    private lateinit var type: ActivityType
    private lateinit var signedIn: Deferred<Boolean>
    /** The run has ended and its result has been handed on. */
    var finished = false
        private set
    /** What the result's saving answered; null while none was saved. */
    var saved: GenericExecutionResult<*>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startFrameworks()
        signedIn = lifecycleScope.async { signIn() }
        RemoteControlProxy.init(this, serverMode = true)
        type = ActivityType.valueOf(intent.getStringExtra(EXTRA_TYPE)!!)
        val settings = getDefaultActivitySettings(type)!!.let {
            // Dual-board mode is a setting of the board tools.
            when {
                intent.getIntExtra(EXTRA_BOARDS, 1) != 2 -> it
                it is ActivitySettingsPosturalSway -> it.copy(mode = 2)
                it is ActivitySettingsDynamicBalance -> it.copy(mode = 2)
                else -> it
            }
        }
        when {
            settings is ActivitySettingsEvaluationTask -> runTask()
            intent.getBooleanExtra(EXTRA_KORGE_WINDOW, false) -> runInKorgeWindow(settings)
            else -> runTool(settings)
        }
    }

    override fun onDestroy() {
        RemoteControlProxy.finish(this)
        super.onDestroy()
    }

    /** As the station app's Application would: one startKoin for the process. */
    private fun startFrameworks() {
        if (GlobalContext.getOrNull() != null) return
        androidInit()
        val backend = System.getProperty("example.backend")
        val environment = if (backend == null) Environment.PRODUCTION else Environment.LOCAL.apply { overrideBaseUrl = backend }
        BaseFramework.initSystem(environment, application, onPremises = false, appDeclaration = {
            androidContext(application)
            modules(activityFrameworkLibraryModules)
        })
    }

    /** The station's user signs in, as its login screen would; results are saved on that session. */
    private suspend fun signIn(): Boolean {
        val user = intent.getStringExtra(EXTRA_USER) ?: return false
        val auth: AuthViewModel = get()
        // Online once the network is seen to be up; a station still offline then signs in offline.
        withTimeoutOrNull(10_000) { get<NetworkService>().networkState.first { it == NetworkState.CONNECTED_WITH_INTERNET } }
        auth.primaryLogin(user, intent.getStringExtra(EXTRA_PASSWORD)!!)
        val state = auth.authActionState.first { !it.loading && it != GenericExecutionResult.Nothing }
        println("sign-in of $user: $state")
        return state is GenericExecutionResult.Success
    }

    private fun runTool(settings: ActivitySettings) {
        val executor: ActivitySettingsExecutorViewModel = get()
        lifecycleScope.launch {
            executor.activitySettingsFlow.filterNotNull().collect { item ->
                val tool = ToolFragment(false, intent.getBooleanExtra(EXTRA_TUTORIAL, false), activitySettings = item) { fragment, _ ->
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
                supportFragmentManager.beginTransaction().replace(android.R.id.content, tool).commit()
            }
        }
        lifecycleScope.launch { showAndSave(executor.activityPlanResultFlow.filterNotNull().first()) }
        executor.runLocalActivity(settings)
    }

    /** The tool in its own KorGE window; the station relays the remote's commands to it. */
    private fun runInKorgeWindow(settings: ActivitySettings) {
        val listeners = object : ActivityListeners() {}
        RemoteControlProxy.commandReceivedLiveData.observe(this) { (it as? GenericCommand)?.let(listeners::bluetoothCommandReceived) }
        lifecycleScope.launch {
            runKorgeTool(ToolRunConfig(settings, playTutorial = false, activityListeners = listeners, callback = { callback ->
                if (callback is ToolFinishedCallback) lifecycleScope.launch {
                    val result = ToolResultUtil.parse(settings, callback.statistics[0]).apply { statistics = callback.statistics }
                    showAndSave(ActivityPlanResult(ActivityPlanResultType.FINISHED, CacheItem.Local(entity = settings), result))
                }
            }))
        }
    }

    private fun runTask() {
        val executor: ActivitySettingsExecutorViewModel = get()
        lifecycleScope.launch { save(executor.activityResultStateFlow.filterNotNull().first()) }
        val task = TaskFragment { supportFragmentManager.beginTransaction().remove(it).commit() }
        task.arguments = bundleOf(TaskFragment.TRAINING_APP_TASK_TYPE to type.id)
        supportFragmentManager.beginTransaction().add(android.R.id.content, task).commit()
    }

    private suspend fun showAndSave(result: ActivityPlanResult) {
        println("$type: ${result.activityPlanResultType} ${result.activityPlanResultMessage ?: result.message ?: ""}")
        val toolResult = result.toolResult ?: return save(null)
        // A board tool hands its session over; the station puts its measures where the statistics read them.
        (toolResult.balanceBoardSession as? Session)?.let { session ->
            toolResult.setValue(Keys.balanceBoardDistanceTraveled, session.calcDistanceTraveled())
            toolResult.setValue(Keys.balanceBoardXRMSE, session.calcXRMSE())
            toolResult.setValue(Keys.balanceBoardYRMSE, session.calcYRMSE())
            toolResult.setValue(Keys.balanceBoardTotalRMSE, session.calcTotalRMSE())
            session.statsAsCSV().forEach { println("$type board session: $it") }
        }
        println("$type tool result: ${toolResult.values}")
        val stats = toolResult.toStatsData()
        setContentView(ComposeView(this).apply { setContent { StatisticsScreen.StatisticsScreen(stats) } })
        save(toolResult.toActivityResultUpdate(type))
    }

    private suspend fun save(result: ActivityResult?) {
        if (result != null) {
            println("$type result: $result")
            val saving: ActivityResultViewModel = get()
            signedIn.await()
            saving.saveActivityResult(result, SessionTokenType.PRIMARY)
            saved = saving.saveActivityResultStateFlow.first { it != GenericExecutionResult.Loading && it != GenericExecutionResult.Nothing }
            println("$type result saving: $saved")
        }
        finished = true
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_TUTORIAL = "tutorial"
        const val EXTRA_BOARDS = "boards"
        const val EXTRA_KORGE_WINDOW = "korgeWindow"
        /** The station's account; without one nothing is signed in, and results are not saved. */
        const val EXTRA_USER = "user"
        const val EXTRA_PASSWORD = "password"

        fun intent(context: Context, type: ActivityType, tutorial: Boolean = false, boards: Int = 1, korgeWindow: Boolean = false) =
            Intent(context, StationActivity::class.java).putExtra(EXTRA_TYPE, type.name).putExtra(EXTRA_TUTORIAL, tutorial)
                .putExtra(EXTRA_BOARDS, boards).putExtra(EXTRA_KORGE_WINDOW, korgeWindow)
    }
}
