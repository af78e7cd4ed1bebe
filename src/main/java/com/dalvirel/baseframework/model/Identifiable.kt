/*
 * Defines a shared id contract and a serializers module that tells kotlinx.serialization which
 * concrete classes may stand behind that contract. When a value whose static type is Identifiable
 * is encoded, the format looks up the runtime class in this module and writes a class
 * discriminator, by default a "type" field holding the class's serial name. Decoding reads that
 * field back and picks the matching serializer. The module only takes effect once it is installed
 * into a format instance, for example through serializersModule in a Json builder, and every class
 * that may appear behind Identifiable has to be listed in it.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.model.activityresult.ActivityResultChoiceReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultContrastSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultCopyAndTrace
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthPerception
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultDynamicVision
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeHandCoordination
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeTrackingFixation
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeTrackingPursuit
import com.dalvirel.baseframework.model.activityresult.ActivityResultEyeTrackingSaccade
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.model.activityresult.ActivityResultInvalid
import com.dalvirel.baseframework.model.activityresult.ActivityResultKeepAway
import com.dalvirel.baseframework.model.activityresult.ActivityResultMultipleObjectTracking
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarQuickness
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarShift
import com.dalvirel.baseframework.model.activityresult.ActivityResultPerceptionSpan
import com.dalvirel.baseframework.model.activityresult.ActivityResultPeripheralReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.model.activityresult.ActivityResultRecognitionSpeed
import com.dalvirel.baseframework.model.activityresult.ActivityResultResponseInhibition
import com.dalvirel.baseframework.model.activityresult.ActivityResultShapeCancellation
import com.dalvirel.baseframework.model.activityresult.ActivityResultSpatialMemory
import com.dalvirel.baseframework.model.activityresult.ActivityResultSpatialSequence
import com.dalvirel.baseframework.model.activityresult.ActivityResultSplitAttention
import com.dalvirel.baseframework.model.activityresult.ActivityResultTargetCapture
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualSearch
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDepthPerception
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEvaluationTask
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsInvalid
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsKeepAway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsNearFarShift
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsResponseInhibition
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsShapeCancellation
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialMemory
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialSequence
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Polymorphic base for the module below. Typing a property or list as Identifiable is what routes
 * serialization through the registered subclasses instead of one fixed serializer.
 */
interface Identifiable {
    /**
     * Nullable, so implementers can be built and serialized without an id, and any reader of it
     * has to handle null.
     */
    val id: Long?
}

/**
 * Serializers module for polymorphic serialization/deserialization.
 *
 * Registers all concrete subclasses of [Identifiable] so that `kotlinx.serialization`
 * can correctly serialize/deserialize the hierarchy.
 */
val identifiableSerializersModule: SerializersModule = SerializersModule {
    // Each subclass call below captures that class's generated serializer, so every listed class
    // must be @Serializable and must implement Identifiable, which the type bound checks at
    // compile time. Building the module throws if the same class or the same serial name is
    // registered twice. No default deserializer is set, so decoding an unregistered discriminator
    // fails with a SerializationException.
    polymorphic(Identifiable::class) {
        // Registration order has no effect on lookup: entries are matched by runtime class when
        // encoding and by serial name when decoding, so the list can be regrouped freely.
        subclass(Person::class)
        subclass(Tag::class)
        subclass(Evaluation::class)
        // Registered as a separate class from Evaluation, so each keeps its own discriminator
        // value and decodes to its own type.
        subclass(CreateEvaluationDTO::class)
        subclass(Assessment::class)
        subclass(StatisticalProfile::class)
        subclass(TrainingPlan::class)
        subclass(ActivityResultScore::class)
        // Settings and result classes live in different packages, so with default serial names
        // their discriminators stay distinct even where the rest of the class name matches.
        subclass(ActivitySettingsChoiceReaction::class)
        subclass(ActivitySettingsCopyAndTrace::class)
        subclass(ActivitySettingsDepthPerception::class)
        subclass(ActivitySettingsDynamicBalance::class)
        subclass(ActivitySettingsDynamicVision::class)
        subclass(ActivitySettingsEvaluationTask::class)
        subclass(ActivitySettingsEyeHandCoordination::class)
        subclass(ActivitySettingsInvalid::class)
        subclass(ActivitySettingsKeepAway::class)
        subclass(ActivitySettingsNearFarShift::class)
        subclass(ActivitySettingsPosturalSway::class)
        subclass(ActivitySettingsRecognitionSpeed::class)
        subclass(ActivitySettingsResponseInhibition::class)
        subclass(ActivitySettingsShapeCancellation::class)
        subclass(ActivitySettingsSpatialMemory::class)
        subclass(ActivitySettingsSpatialSequence::class)
        subclass(ActivitySettingsSplitAttention::class)
        subclass(ActivitySettingsVisualSearch::class)
        // A class that appears behind Identifiable but is left off this list fails with an
        // exception at runtime rather than at compile time, so each new result type needs a line
        // here.
        subclass(ActivityResultChoiceReaction::class)
        subclass(ActivityResultContrastSensitivity::class)
        subclass(ActivityResultCopyAndTrace::class)
        subclass(ActivityResultDepthPerception::class)
        subclass(ActivityResultDepthSensitivity::class)
        subclass(ActivityResultDynamicVision::class)
        subclass(ActivityResultEyeHandCoordination::class)
        subclass(ActivityResultEyeTrackingFixation::class)
        subclass(ActivityResultEyeTrackingPursuit::class)
        subclass(ActivityResultEyeTrackingSaccade::class)
        subclass(ActivityResultGoNoGo::class)
        subclass(ActivityResultInvalid::class)
        subclass(ActivityResultKeepAway::class)
        subclass(ActivityResultMultipleObjectTracking::class)
        subclass(ActivityResultNearFarQuickness::class)
        subclass(ActivityResultNearFarShift::class)
        subclass(ActivityResultPerceptionSpan::class)
        subclass(ActivityResultPeripheralReaction::class)
        subclass(ActivityResultReactionTime::class)
        subclass(ActivityResultRecognitionSpeed::class)
        subclass(ActivityResultResponseInhibition::class)
        subclass(ActivityResultShapeCancellation::class)
        subclass(ActivityResultSpatialMemory::class)
        subclass(ActivityResultSpatialSequence::class)
        subclass(ActivityResultSplitAttention::class)
        subclass(ActivityResultTargetCapture::class)
        subclass(ActivityResultVisualClarity::class)
        // Where a listed class has no @SerialName, its discriminator is its fully qualified name,
        // so moving or renaming the class breaks decoding of data stored under the old name.
        subclass(ActivityResultVisualSearch::class)
    }
}
