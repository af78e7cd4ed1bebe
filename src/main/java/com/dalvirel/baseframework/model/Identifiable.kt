package com.dalvirel.baseframework.model

interface Identifiable {
    /**
     * Nullable, so callers must handle implementers that carry no id.
     */
    val id: Long?
}
