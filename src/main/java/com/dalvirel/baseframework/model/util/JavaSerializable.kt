/*
 * Gives java.io.Serializable a separate name, usable alongside kotlinx.serialization's
 * Serializable annotation.
 */
package com.dalvirel.baseframework.model.util

typealias JavaSerializable = java.io.Serializable
