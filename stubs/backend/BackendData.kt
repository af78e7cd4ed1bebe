// Part of the backend stand-in (see BackendStandIn.kt): what it is started with.
package backend

import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.TrainingPlan

/**
 * The stand-in's starting data: the one proctor account that signs in ([user], [password]; its person id
 * [proctorId] and names), and what the client only reads: the proctor's [organization], the tags offered, the
 * stations' [devices]; the [assessments] offered, the [trainingPlans] (with their levels) and which of them are
 * assigned to a person ([assignedTrainingPlans], plan ids by user name), and the [quantileLevels] at which
 * statistical profiles give their score distributions; the media host's [tutorialVideos], the releases the update
 * check offers ([apks]), and the [screens] each station (by station id) may show.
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
    val assessments: List<Assessment> = emptyList(),
    val trainingPlans: List<TrainingPlan> = emptyList(),
    val assignedTrainingPlans: Map<String, List<Long>> = emptyMap(),
    val quantileLevels: List<Double> = listOf(0.0, 0.25, 0.5, 0.75, 1.0),
    val tutorialVideos: List<TutorialVideoFile> = emptyList(),
    val apks: List<ApkRelease> = emptyList(),
    val screens: Map<String, List<String>> = emptyMap(),
)
