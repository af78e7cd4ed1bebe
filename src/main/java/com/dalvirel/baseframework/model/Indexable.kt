package com.dalvirel.baseframework.model

/**
 * Interface for domain models that support indexing and sorting.
 */
interface Indexable : Identifiable {
    /**
     * A string used for text filtering.
     */
    val searchKey: String?
    
    /**
     * A string used to provide a consistent sort order.
     */
    val sortKey: String?
}
