package com.dalvirel.baseframework.smartsync.core

/**
 * Signals that a dependency is not ready yet.
 */
public class DependencyNotReadyException : Exception("Dependency not ready")
