/*
 * Names three levels, inner, mid and outer, carrying no added data.
 */
package com.dalvirel.activityframework.task.ps

enum class BGLevel {
   INNER,
   MID,
   OUTER
}
