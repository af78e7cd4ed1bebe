/*
 * Turns an Asset into one flat JSON object and back, picking the AssetSource variant from the keys
 * that are present. serialize writes the shared fields (opacity, size, value_type) plus only the
 * keys of the active variant, and deserialize reads those same keys, so a round trip restores the
 * variant. Both directions need the Json format, because they cast to JsonDecoder and JsonEncoder.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Handles custom JSON serialization for Asset.
 * If 'assetId' exists, treat as synced.
 * If 'url' is a content:// URI without 'assetId', treat as gallery item.
 * If 'localId' exists, treat as local.
 * Otherwise, treat as bundled resource.
 */
internal object AssetSerializer : KSerializer<Asset> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Asset")

    override fun deserialize(decoder: Decoder): Asset {
        // Any decoder that is not a JsonDecoder makes this cast throw ClassCastException.
        val jsonDecoder = decoder as JsonDecoder
        val jsonObj = jsonDecoder.decodeJsonElement().jsonObject

        // An object or array under any of these keys makes jsonPrimitive throw instead of yielding
        // null.
        val assetId = jsonObj["assetId"]?.jsonPrimitive?.longOrNull
        val resourceName = jsonObj["resourceName"]?.jsonPrimitive?.contentOrNull
        val localId = jsonObj["localId"]?.jsonPrimitive?.contentOrNull
        val url = jsonObj["url"]?.jsonPrimitive?.contentOrNull
        // A missing or unrecognised value_type becomes IMAGE, and the match ignores case, so
        // "VIDEO" and "video" both give VIDEO.
        val valueType = jsonObj["value_type"]?.jsonPrimitive?.contentOrNull
            ?.let { AssetValueType.fromString(it) }
            ?: AssetValueType.IMAGE

        val source: AssetSource = when {
            // Synced
            assetId != null -> AssetSource.Synced(
                assetId = assetId,
                remoteUrl = url ?: ""
            )
            // Gallery (content:// URI from device gallery)
            url != null && url.startsWith("content://") -> AssetSource.Gallery(
                contentUri = url,
                thumbnailPath = jsonObj["thumbnailPath"]?.jsonPrimitive?.contentOrNull,
                widthPx = jsonObj["widthPx"]?.jsonPrimitive?.intOrNull ?: 0,
                heightPx = jsonObj["heightPx"]?.jsonPrimitive?.intOrNull ?: 0,
                sizeBytes = jsonObj["sizeBytes"]?.jsonPrimitive?.longOrNull ?: 0L,
                dateAdded = jsonObj["dateAdded"]?.jsonPrimitive?.longOrNull ?: 0L
            )
            // Local
            localId != null -> AssetSource.Local(localId = localId)
            // Bundled (built-in resource)
            else -> AssetSource.Bundled(resourceName = resourceName ?: "")
        }

        // Absent or non-integer opacity and size both default to 100.
        return Asset(
            source = source,
            opacity = jsonObj["opacity"]?.jsonPrimitive?.intOrNull ?: 100,
            size = jsonObj["size"]?.jsonPrimitive?.intOrNull ?: 100,
            valueType = valueType
        )
    }

    override fun serialize(encoder: Encoder, value: Asset) {
        val jsonObj = buildJsonObject {
            put("opacity", value.opacity)
            put("size", value.size)
            put("value_type", value.valueType.id)

            when (val source = value.source) {
                is AssetSource.Synced -> {
                    put("assetId", source.assetId)
                    put("url", source.remoteUrl)
                }
                is AssetSource.Gallery -> {
                    put("url", source.contentUri)
                    // A null thumbnailPath is written as JSON null, which contentOrNull reads back
                    // as null.
                    put("thumbnailPath", source.thumbnailPath)
                    put("widthPx", source.widthPx)
                    put("heightPx", source.heightPx)
                    put("sizeBytes", source.sizeBytes)
                    put("dateAdded", source.dateAdded)
                }
                is AssetSource.Local -> {
                    put("localId", source.localId)
                    put("_localAsset", true)
                }
                is AssetSource.Bundled -> {
                    put("resourceName", source.resourceName)
                }
            }
        }
        (encoder as JsonEncoder).encodeJsonElement(jsonObj)
    }
}
