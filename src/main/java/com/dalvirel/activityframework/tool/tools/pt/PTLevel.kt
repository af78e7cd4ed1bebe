/*
 * Mutable record of one level's number, branch count, shape codes and three ring cell counts.
 */
package com.dalvirel.activityframework.tool.tools.pt

class PTLevel(var level: Int, var branches: Int, var shapes: IntArray, var cellsInRing1: Int,
              var cellsInRing2: Int, var cellsInRing3: Int) {

}
