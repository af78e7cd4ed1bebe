/*
 * A DataUpdate subclass with no fields or methods beyond the inherited mutex.
 */
package com.dalvirel.activityframework.comm

 class EmptyDataUpdate : DataUpdate() {
}
