/*
 * Declares an empty interface with no members, so implementing it requires nothing.
 */
package com.dalvirel.baseframework.model.statistics

interface ActivityGenericStatistics
