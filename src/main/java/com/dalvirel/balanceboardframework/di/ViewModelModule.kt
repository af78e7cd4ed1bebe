/*
 * Registers BalanceBoardViewModel as a Koin single, so every injection shares one instance.
 */
package com.dalvirel.balanceboardframework.di

import com.dalvirel.balanceboardframework.viewmodel.BalanceBoardViewModel
import org.koin.dsl.module

val viewModelModule =
    module {
        single { BalanceBoardViewModel() }
    }
