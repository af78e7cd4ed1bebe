/*
 * Describes a person as a serializable record that is Indexable but supplies no sort or search
 * key. validate checks the username, birth year and categories and collects a message for each
 * failure, while getFullName joins first and last names and falls back to the username.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.extension.isZeroOrNull
import kotlinx.serialization.Serializable

@Serializable
data class Person(
    override val id: Long? = null,
    val friendlyUsername: String,
    val firstName: String,
    val lastName: String,
    val email: String? = null,
    val gender: String? = null,
    val height: Int? = null,
    val birthYear: Int? = null,
    val birthMonth: Int? = null,
    val link: String? = null,
    val location: Location? = null,
    val categories: List<Tag> = emptyList()
) : Indexable {
    override val sortKey: String? get() = null

    override val searchKey: String? get() = null

    /**
     * Validates the person.
     * @return one entry with an empty field and the error message for each rule that doesn't pass
     */
    fun validate(): List<ValidationDetail> = buildList {
        fun err(field: String, msg: String): Boolean =
            add(ValidationDetail("", msg))

        // The else-if means a blank username reports only the blank message, while a short one
        // such as "ab" reports only the length message.
        if (friendlyUsername.isBlank())
            err("friendlyUsername", "Username may not be blank")
        else if (friendlyUsername.length < 3)
            err("friendlyUsername", "Username must be at least 3 characters")

        if (birthYear.isZeroOrNull())
            err("birthYear", "Birth year is required")

        // Since categories defaults to empty, a Person built without them always fails this rule.
        if (categories.isEmpty())
            err("categories", "The person must have at least one category")
    }

    fun getFullName(): String {
        // trim drops the joining space when one name is empty, so "Ann" and "" give "Ann", and two
        // empty names give "", which falls back to friendlyUsername.
        val fullName = "$firstName $lastName".trim()
        return if (fullName.isBlank()) friendlyUsername else fullName
    }
}
