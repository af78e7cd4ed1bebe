// Part of the backend stand-in (see BackendStandIn.kt): what it is started with.
package backend

import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Tag

/**
 * The stand-in's starting data: the one proctor account that signs in ([user], [password]; its person id
 * [proctorId] and names), and what the client only reads: the proctor's [organization], the tags offered, the
 * stations' [devices].
 */
data class BackendData(
    val user: String,
    val password: String,
    val proctorId: Long,
    val proctorFirstName: String,
    val proctorLastName: String,
    val organization: Organization,
    val personTags: List<Tag> = emptyList(),
    val evaluationTags: List<Tag> = emptyList(),
    val customTags: List<Tag> = emptyList(),
    val devices: List<Device> = emptyList(),
)
