/*
 * Holds a serializable person record, derives a gender label and display name from its nullable
 * fields, and copies itself with its deferred id resolved through an offline identity map.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PersonDto(
    @Contextual var id: DeferredId = DeferredId.None,
    var userIdentifier: String? = null,
    var nameFirst: String? = null,
    var nameLast: String? = null,
    var email: String? = null,
    var licenseCode: String? = null,
    var dateOfBirth: String? = null,
    var monthOfBirth: Int? = null,
    var yearOfBirth: Int? = null,
    var isFemale: Boolean? = null,
    var isMale: Boolean? = null,
    var organization: Organization? = null,
    var timeLicenseCodeExpires: String? = null,
) {

 fun getGender(): String? {
        // isMale is checked first, so when both flags are true the result is "male"; null or false
        // flags give null.
        return when {
            isMale == true -> "male"
            isFemale == true -> "female"
            else -> null
        }
    }

    fun getFullName(): String?{
        // Names are trimmed, so nameFirst "Ann" with null nameLast gives "Ann"; if both are blank,
        // userIdentifier is returned.
        return "${nameFirst.orEmpty()} ${nameLast.orEmpty()}".trim().takeIf { it.isNotBlank() } ?: return userIdentifier
    }

    suspend fun resolved(map: OfflineIdentityMap): PersonDto {
        // Only id changes; the copy keeps every other field.
        return this.copy(id = id.resolved(map))
    }
}
