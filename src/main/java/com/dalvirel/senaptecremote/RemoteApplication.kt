package com.dalvirel.senaptecremote

import android.app.Application
import com.dalvirel.remotecontrolframework.di.remoteControlLibraryModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with the Android context and the remote control library's modules, which hold
 * everything MainActivity and RemoteControlProxy inject.
 */
class RemoteApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@RemoteApplication)
            modules(remoteControlLibraryModules)
        }
    }
}
