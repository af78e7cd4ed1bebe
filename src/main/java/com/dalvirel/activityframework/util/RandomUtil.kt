package com.dalvirel.activityframework.util

import java.util.concurrent.ThreadLocalRandom

object RandomUtil {
    @JvmStatic
    fun randomInt(origin: Int, bound: Int): Int {
        // ThreadLocalRandom does not include the bound in its random
        // number generation so if our origin and bound are identical, then
        // add 1 to the bound.
        val modifiedBound = if (origin == bound) bound + 1 else bound
        // When origin equals bound, this returns origin. An origin greater than bound still makes
        // nextInt throw.
        return ThreadLocalRandom.current().nextInt(origin, modifiedBound)
    }
}
