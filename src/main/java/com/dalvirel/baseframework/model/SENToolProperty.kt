/*
 * Keeps a string-keyed bag of values of any type for one activity type and reads them back as
 * Boolean, Int, Long, Double or String. Values go in through setObject, and typed getters convert
 * among Int, Long and Double. Strings are parsed after removing every character except digits,
 * dots and minus signs. A missing key gives a zero result or the caller's default, and getBool
 * builds on getInt. The map is the only mutable state; activityType is fixed at construction.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.ActivityType
import java.io.Serializable

open class SENToolProperty (val activityType: ActivityType) : Serializable {
    /**
     * setObject requires a non-null key, so a getter called with a null key finds nothing and
     * takes the missing-key path.
     */
    private var objects:MutableMap<String, Any> = HashMap()

    fun getBool(key:String?):Boolean {
        // Only values above zero count as true: "0.5" truncates to 0 and "abc" becomes -2, so both
        // are false.
        return getInt(key) > 0
    }

    fun getIntOrDefault(key: String?, defVal: Int): Int {
        var intReturn = defVal
        // The default applies only when the key is missing; a stored value of an unhandled type,
        // such as a Boolean, still returns 0.
        if (objects[key] != null) {
            intReturn = getInt(key)
        }
        return intReturn
    }

    fun getInt(key: String?): Int {
        var intReturn = 0
        val objValue = objects[key] ?: return intReturn
        if (objValue is Int) {
            intReturn =  objValue
        } else if (objValue is Double) {
            intReturn = objValue.toInt()
        } else if (objValue is Long) {
            // Long to Int keeps only the low 32 bits, so values outside the Int range wrap.
            intReturn = objValue.toInt()
        } else if (objValue is String) {
            // Keep only digits, dots and minus signs; -2 marks a string without any of them
            val sanitizeString = objValue.replace("[^\\d.-]".toRegex(), "")
            var doubleReturn = -2.0
            if (sanitizeString.isNotEmpty()) {
                doubleReturn = sanitizeString.toDouble()
            }
            // Truncates toward zero: "$1,234.50" strips to "1234.50" and yields 1234.
            intReturn = doubleReturn.toInt()
        }
        return intReturn
    }

    fun getDoubleOrDefault(key: String?, defaultVal: Double?): Double? {
        val objDouble = objects[key] ?: return defaultVal
        // Converts through the value's text, so a stored Int 3 becomes "3" and then 3.0.
        return  objDouble.toString().toDouble()
    }

    fun getDouble(key:String?):Double {

        var doubleReturn = 0.0

        val objValue = objects[key] ?: return doubleReturn

        if(objValue is Double) {
            doubleReturn = objValue
        }
        else if(objValue is Int) {
            doubleReturn = objValue.toDouble()
        }
        else if(objValue is Long) {
            doubleReturn = objValue.toDouble()
        }
        else if(objValue is String) {
            // Keep only digits, dots and minus signs; -2 marks a string without any of them
            val sanitizeString = objValue.replace("[^\\d.-]".toRegex(),"")
            if (sanitizeString.isNotEmpty()) {
                doubleReturn = sanitizeString.toDouble()
            }
            else {
                doubleReturn = -2.0
            }
        }
        return doubleReturn
    }

    fun getLong(key:String?):Long {

        var longReturn = 0L

        val objValue = objects[key] ?: return longReturn

        if(objValue is Long) {
            longReturn = objValue
        }
        else if(objValue is Double) {
            longReturn = objValue.toLong()
        }
        else if(objValue is Int) {
            longReturn = objValue.toLong()
        }
        else if(objValue is String) {
            // Keep only digits, dots and minus signs; -2 marks a string without any of them
            val sanitizeString = objValue.replace("[^\\d.-]".toRegex(),"")
            // Trying Long first keeps whole numbers exact beyond 2^53, where a Double would round
            // them.
            if (sanitizeString.isNotEmpty()) {
                // Parses as Long when possible, otherwise truncates the decimal value toward zero.
                longReturn = sanitizeString.toLongOrNull() ?: sanitizeString.toDouble().toLong()
            }
            else {
                longReturn = -2
            }
        }

        return longReturn
    }

    fun getString(key:String?):String? {
        val objValue = objects[key] ?: return null

        // A value of any other type returns null instead of its text, so a stored Int 5 reads as
        // null here.
        if(objValue is String) {
            return objValue
        }

        return null
    }

    fun setObject(key:String, value:Any) {
        // A later call replaces any earlier value for the key, including its type as seen by the
        // getters.
        objects[key] = value
    }

    fun containsKey(key:String):Boolean {
        return objects.containsKey(key)
    }
}
