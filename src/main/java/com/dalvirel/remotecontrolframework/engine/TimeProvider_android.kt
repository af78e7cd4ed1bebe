/*
 * Supplies wall-clock milliseconds since the Unix epoch from the JVM clock.
 */
package com.dalvirel.remotecontrolframework.engine

fun currentTimeMillis(): Long = System.currentTimeMillis()
