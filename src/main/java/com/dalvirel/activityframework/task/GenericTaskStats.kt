/*
 * Shared result type passed to onTestComplete by every task screen.
 */
package com.dalvirel.activityframework.task

interface GenericTaskStats
