/*
 * Joins the read-only and writable repository contracts for one read/write type pair.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable

interface CRUDRepository<R : Identifiable, W : Identifiable> :
    ReadOnlyRepository<R>, WriteableRepository<R, W>
