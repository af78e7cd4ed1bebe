/*
 * Holds one global flag read and cleared by every TargetUI click handler.
 */
@file:JvmName("TargetUIKt")

package com.dalvirel.activityframework.ui

var processNextOnDown: Boolean = true
