/*
 * Integer codes selecting which shape OptotypeView draws; None draws nothing.
 */
package com.dalvirel.activityframework.tool.tools.nfs

object Optotype {
	const val None = 0
	const val LandoltRing = 1
	const val TumblingE = 2
	const val Slash = 3
}
