/*
 * Joins the service and view-model Koin modules into one list for loading.
 */
package com.dalvirel.balanceboardframework.di

val balanceBoardLibraryModules = serviceModule + viewModelModule
