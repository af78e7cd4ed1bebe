/*
 * Mutable holder for an optional byte payload of remote input.
 */
package com.dalvirel.remotecontrolframework.model

class RemoteInputData(var data: ByteArray? = null)
