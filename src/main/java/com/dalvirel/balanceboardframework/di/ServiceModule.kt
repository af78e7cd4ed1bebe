/*
 * Registers one shared BalanceBoardService, built with the Android context that Koin resolves.
 */
package com.dalvirel.balanceboardframework.di

import com.dalvirel.balanceboardframework.service.BalanceBoardService
import org.koin.dsl.module

val serviceModule =
    module {
        single { BalanceBoardService(context = get()) }
    }
