/*
 * Turns a .glb byte array into meshes ready for the GPU. parse splits the container into its JSON
 * and binary chunks. A Document then walks the scene's node tree, multiplying each node's local
 * transform into its parent's world matrix, and turns each triangle primitive into a GlbMesh.
 * Accessor data is decoded from the binary chunk into float arrays, and normals missing from the
 * file are computed from the triangles. Each texture index is decoded and uploaded once, then
 * cached for the rest of that one load.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES30
import android.opengl.GLUtils
import android.util.Log
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Loads a binary glTF 2.0 (.glb) model from the APK assets: triangle primitives with positions,
 * normals and texture coordinates, each node's world transform, and the material's base colour
 * factor and base colour texture. Textures are uploaded to GL, so call this on the GL thread.
 */
class GlbLoader(private val context: Context) {

    companion object {
        private const val TAG = "GlbLoader"
        private const val MAGIC = 0x46546C67      // "glTF"
        private const val CHUNK_JSON = 0x4E4F534A // "JSON"
        private const val CHUNK_BIN = 0x004E4942  // "BIN\0"
        /**
         * A primitive with no mode counts as triangles; addMesh skips primitives with any other
         * mode.
         */
        private const val MODE_TRIANGLES = 4
    }

    /** Returns null when the asset is missing or is not a valid GLB. */
    fun loadFromAssets(assetPath: String): GlbModel? {
        // Any exception while opening, reading or parsing, including failed require and error
        // calls, is logged and returned as null.
        return try {
            val bytes = context.assets.open(assetPath).use { it.readBytes() }
            parse(bytes)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load $assetPath", e)
            null
        }
    }

    private fun parse(bytes: ByteArray): GlbModel {
        val data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // The magic is at byte 0 and the version at byte 4; the chunks start at byte 12.
        require(data.getInt(0) == MAGIC) { "Not a GLB file" }
        require(data.getInt(4) == 2) { "Unsupported glTF version ${data.getInt(4)}" }

        var json: JsonObject? = null
        var bin: ByteBuffer? = null
        var offset = 12
        // Each chunk is an 8-byte header (length, type) followed by its data, and the loop stops
        // once fewer than 8 bytes remain. Unknown chunk types are stepped over, and a later chunk
        // of the same type replaces an earlier one. Padding rounds the length up to a multiple of
        // 4, so a 13-byte chunk advances the offset by 8 + 16.
        while (offset + 8 <= bytes.size) {
            val length = data.getInt(offset)
            val type = data.getInt(offset + 4)
            val start = offset + 8
            when (type) {
                CHUNK_JSON -> json = Json.parseToJsonElement(String(bytes, start, length, Charsets.UTF_8)).jsonObject
                // slice() puts the chunk's first byte at index 0, so bufferView byteOffsets can be
                // used as they are. The slice shares the file's array and starts big-endian, so
                // its order is set again.
                CHUNK_BIN -> bin = ByteBuffer.wrap(bytes, start, length).slice().order(ByteOrder.LITTLE_ENDIAN)
            }
            // Chunks are padded to 4 bytes.
            offset = start + ((length + 3) and 3.inv())
        }
        // bin may stay null: loading still works as long as no accessor has a bufferView and no
        // texture is read.
        return Document(json ?: error("GLB has no JSON chunk"), bin).build()
    }

    /**
     * Holds the state of one load. A new instance is made per parse, so meshes, cached texture
     * names and name counts are never shared between models.
     */
    private inner class Document(private val gltf: JsonObject, private val bin: ByteBuffer?) {
        private val meshes = mutableListOf<GlbMesh>()
        /**
         * Maps a glTF texture index to its GL texture name, so a texture shared by several
         * materials is uploaded once. Its values become the model's texture list.
         */
        private val textureIds = mutableMapOf<Int, Int>()
        private val usedNames = mutableMapOf<String, Int>()

        /**
         * A missing top-level array reads as empty, so any index into it throws, and
         * loadFromAssets turns that into null.
         */
        private fun array(name: String): JsonArray = gltf[name]?.jsonArray ?: JsonArray(emptyList())

        fun build(): GlbModel {
            val nodes = array("nodes")
            val scenes = array("scenes")
            // The roots are the nodes of the scene picked by "scene", or scene 0 when that is
            // absent. With no scenes at all, every node index is used as a root.
            val roots = if (scenes.isNotEmpty()) {
                val scene = gltf["scene"]?.jsonPrimitive?.int ?: 0
                scenes[scene].jsonObject["nodes"]?.jsonArray?.map { it.jsonPrimitive.int } ?: emptyList()
            } else {
                nodes.indices.toList()
            }
            // Each root starts from the identity, so a node's world matrix is the product of the
            // local transforms from its root down to that node.
            for (root in roots) visitNode(root, Mat4.identity())
            return GlbModel(meshes, textureIds.values.toList())
        }

        private fun visitNode(index: Int, parent: Mat4) {
            val node = array("nodes")[index].jsonObject
            // parent * local applies the local transform first. For example, a child translated by
            // (1,0,0) under a parent scaled by 2 ends at x = 2.
            val world = parent * localTransform(node)
            // A node can have both a mesh and children; its mesh uses the same world matrix that
            // its children inherit.
            node["mesh"]?.jsonPrimitive?.int?.let { addMesh(it, world) }
            node["children"]?.jsonArray?.forEach { visitNode(it.jsonPrimitive.int, world) }
        }

        /** The node's matrix, or translation × rotation × scale. */
        private fun localTransform(node: JsonObject): Mat4 {
            // A matrix property takes precedence over translation, rotation and scale. glTF stores
            // it column-major, which matches Mat4.
            node["matrix"]?.let { return Mat4.fromFloatArray(floats(it.jsonArray)) }
            val t = node["translation"]?.let { floats(it.jsonArray) } ?: floatArrayOf(0f, 0f, 0f)
            val r = node["rotation"]?.let { floats(it.jsonArray) } ?: floatArrayOf(0f, 0f, 0f, 1f)
            val s = node["scale"]?.let { floats(it.jsonArray) } ?: floatArrayOf(1f, 1f, 1f)
            // The quaternion (x, y, z, w) becomes a rotation whose column i is multiplied by scale
            // component i, which gives T × R × S. With the identity quaternion (0,0,0,1) and scale
            // (2,2,2), the diagonal holds 2.
            val (x, y, z, w) = r.toList()
            return Mat4.fromFloatArray(floatArrayOf(
                (1 - 2 * (y * y + z * z)) * s[0], (2 * (x * y + z * w)) * s[0], (2 * (x * z - y * w)) * s[0], 0f,
                (2 * (x * y - z * w)) * s[1], (1 - 2 * (x * x + z * z)) * s[1], (2 * (y * z + x * w)) * s[1], 0f,
                (2 * (x * z + y * w)) * s[2], (2 * (y * z - x * w)) * s[2], (1 - 2 * (x * x + y * y)) * s[2], 0f,
                t[0], t[1], t[2], 1f
            ))
        }

        private fun addMesh(meshIndex: Int, world: Mat4) {
            val mesh = array("meshes")[meshIndex].jsonObject
            val baseName = mesh["name"]?.jsonPrimitive?.content ?: "mesh_$meshIndex"
            // A mesh without primitives adds nothing. Each primitive becomes its own GlbMesh, and
            // all of them share the node's world matrix.
            for (primitiveElement in mesh["primitives"]?.jsonArray ?: return) {
                val primitive = primitiveElement.jsonObject
                if ((primitive["mode"]?.jsonPrimitive?.int ?: MODE_TRIANGLES) != MODE_TRIANGLES) continue
                val attributes = primitive["attributes"]?.jsonObject ?: continue
                // A primitive with no POSITION attribute is skipped.
                val positions = readAccessor(attributes["POSITION"]?.jsonPrimitive?.int ?: continue)
                val vertexCount = positions.size / 3
                val indices = primitive["indices"]?.let { acc -> readAccessor(acc.jsonPrimitive.int).map { it.toInt() }.toIntArray() }
                val normals = attributes["NORMAL"]?.let { readAccessor(it.jsonPrimitive.int) }
                    ?: computeNormals(positions, indices ?: IntArray(vertexCount) { it })
                val uvs = attributes["TEXCOORD_0"]?.let { readAccessor(it.jsonPrimitive.int) }

                var baseColor = floatArrayOf(1f, 1f, 1f, 1f)
                var texture: Int? = null
                // Only the metallic-roughness base colour factor and texture are read. Without
                // them the primitive stays white and untextured.
                primitive["material"]?.jsonPrimitive?.int?.let { materialIndex ->
                    val pbr = array("materials")[materialIndex].jsonObject["pbrMetallicRoughness"]?.jsonObject
                    pbr?.get("baseColorFactor")?.let { baseColor = floats(it.jsonArray) }
                    texture = pbr?.get("baseColorTexture")?.jsonObject?.get("index")?.jsonPrimitive?.int?.let { loadTexture(it) }
                }

                // Repeated names get a numeric suffix: "Mesh", "Mesh_1", "Mesh_2"...
                val seen = usedNames[baseName] ?: 0
                usedNames[baseName] = seen + 1
                // The counter runs across the whole model, so a mesh reached from two nodes yields
                // "Mesh" and then "Mesh_1".
                val name = if (seen == 0) baseName else "${baseName}_$seen"

                // localBounds comes from the raw positions before the world transform. useIndices
                // tells the renderer whether to draw with the index buffer.
                meshes += GlbMesh(
                    name = name,
                    mesh = Mesh(
                        vertexBuffer = MeshBuilder.createFloatBuffer(positions),
                        normalBuffer = MeshBuilder.createFloatBuffer(normals),
                        vertexCount = vertexCount,
                        indexBuffer = indices?.let { MeshBuilder.createIntBuffer(it) },
                        indexCount = indices?.size ?: 0,
                        useIndices = indices != null,
                        uvBuffer = uvs?.let { MeshBuilder.createFloatBuffer(it) }
                    ),
                    transform = world.toFloatArray(),
                    baseColor = baseColor,
                    baseColorTexture = texture,
                    localBounds = bounds(positions)
                )
            }
        }

        /** Component values of an accessor as floats; normalized integers are scaled to 0..1. */
        private fun readAccessor(index: Int): FloatArray {
            // Returns count × components floats in element order; for example, a VEC3 accessor of
            // 4 vertices gives 12 values.
            val accessor = array("accessors")[index].jsonObject
            val count = accessor["count"]!!.jsonPrimitive.int
            val components = when (accessor["type"]!!.jsonPrimitive.content) {
                "SCALAR" -> 1; "VEC2" -> 2; "VEC3" -> 3; "VEC4" -> 4; "MAT4" -> 16
                else -> error("Unsupported accessor type")
            }
            val componentType = accessor["componentType"]!!.jsonPrimitive.int
            val componentSize = when (componentType) {
                5120, 5121 -> 1; 5122, 5123 -> 2; 5125, 5126 -> 4
                else -> error("Unsupported component type $componentType")
            }
            val normalized = accessor["normalized"]?.jsonPrimitive?.boolean ?: false
            val result = FloatArray(count * components)
            // An accessor without a bufferView gives zeros and does not need the BIN chunk.
            val viewIndex = accessor["bufferView"]?.jsonPrimitive?.int ?: return result // all zeros
            val view = array("bufferViews")[viewIndex].jsonObject
            val buffer = bin ?: error("GLB has no BIN chunk")
            // The view offset and the accessor offset are added together. The stride defaults to
            // tightly packed elements, which is 12 for a VEC3 of floats; a byteStride lets
            // interleaved data skip the other attributes' bytes.
            val base = (view["byteOffset"]?.jsonPrimitive?.int ?: 0) + (accessor["byteOffset"]?.jsonPrimitive?.int ?: 0)
            val stride = view["byteStride"]?.jsonPrimitive?.int ?: (components * componentSize)
            for (i in 0 until count) {
                for (c in 0 until components) {
                    // With base 0, stride 12 and float size 4, element 2 component 1 is read at
                    // byte 28.
                    val at = base + i * stride + c * componentSize
                    result[i * components + c] = when (componentType) {
                        5126 -> buffer.getFloat(at)
                        // The unsigned types are masked, so a 0xFFFF short reads as 65535, not -1.
                        // Only the 1- and 2-byte types are scaled when normalized, and the signed
                        // ones are clamped at -1: a short of -32768 gives -1.
                        5125 -> (buffer.getInt(at).toLong() and 0xFFFFFFFFL).toFloat()
                        5123 -> (buffer.getShort(at).toInt() and 0xFFFF).let { if (normalized) it / 65535f else it.toFloat() }
                        5122 -> buffer.getShort(at).toInt().let { if (normalized) maxOf(it / 32767f, -1f) else it.toFloat() }
                        5121 -> (buffer.get(at).toInt() and 0xFF).let { if (normalized) it / 255f else it.toFloat() }
                        else -> buffer.get(at).toInt().let { if (normalized) maxOf(it / 127f, -1f) else it.toFloat() }
                    }
                }
            }
            return result
        }

        /** Uploads the image of texture [index] once and returns its GL name. */
        private fun loadTexture(index: Int): Int? {
            // A texture index seen before returns its existing GL name without decoding again.
            textureIds[index]?.let { return it }
            // Only images stored in a bufferView are loaded; any missing link in the chain returns
            // null, and the primitive is left untextured.
            val source = array("textures")[index].jsonObject["source"]?.jsonPrimitive?.int ?: return null
            val viewIndex = array("images")[source].jsonObject["bufferView"]?.jsonPrimitive?.int ?: return null
            val view = array("bufferViews")[viewIndex].jsonObject
            val buffer = bin ?: return null
            val imageBytes = ByteArray(view["byteLength"]!!.jsonPrimitive.int)
            // This moves the position of the shared BIN buffer. readAccessor reads at absolute
            // offsets, so the move does not affect it.
            buffer.position(view["byteOffset"]?.jsonPrimitive?.int ?: 0)
            buffer.get(imageBytes)
            // If the bytes cannot be decoded, null is returned before any GL texture is created.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return null

            val ids = IntArray(1)
            GLES30.glGenTextures(1, ids, 0)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, ids[0])
            // Mipmapped minification relies on glGenerateMipmap after the upload; REPEAT wrapping
            // tiles UVs that fall outside 0..1.
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR)
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_REPEAT)
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_REPEAT)
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0)
            GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D)
            // Unbinding stops later texture calls from changing this texture. Recycling the bitmap
            // after texImage2D is possible because GL already holds the pixel data.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            bitmap.recycle()

            textureIds[index] = ids[0]
            return ids[0]
        }
    }

    /**
     * Each element must be a JSON number; anything else throws while the model is being parsed.
     */
    private fun floats(array: JsonArray): FloatArray = FloatArray(array.size) { array[it].jsonPrimitive.float }

    /** Smooth normals: each vertex gets the normalized sum of its triangles' face normals. */
    private fun computeNormals(positions: FloatArray, indices: IntArray): FloatArray {
        // Sums face normals per vertex, then normalizes each sum.
        val normals = FloatArray(positions.size)
        for (t in 0 until indices.size / 3) {
            // Index values are multiplied by 3 so they point at each vertex's x component.
            val a = indices[t * 3] * 3; val b = indices[t * 3 + 1] * 3; val c = indices[t * 3 + 2] * 3
            val ux = positions[b] - positions[a]; val uy = positions[b + 1] - positions[a + 1]; val uz = positions[b + 2] - positions[a + 2]
            val vx = positions[c] - positions[a]; val vy = positions[c + 1] - positions[a + 1]; val vz = positions[c + 2] - positions[a + 2]
            // The cross product of (b−a) and (c−a) is left unnormalized, so larger triangles count
            // more at a shared vertex. The triangle (0,0,0), (1,0,0), (0,1,0) gives (0,0,1).
            val nx = uy * vz - uz * vy; val ny = uz * vx - ux * vz; val nz = ux * vy - uy * vx
            for (v in intArrayOf(a, b, c)) {
                normals[v] += nx; normals[v + 1] += ny; normals[v + 2] += nz
            }
        }
        for (v in normals.indices step 3) {
            val len = kotlin.math.sqrt(normals[v] * normals[v] + normals[v + 1] * normals[v + 1] + normals[v + 2] * normals[v + 2])
            // A vertex that belongs to no triangle keeps a zero normal.
            if (len > 0f) { normals[v] /= len; normals[v + 1] /= len; normals[v + 2] /= len }
        }
        return normals
    }

    /**
     * Folds each position into a box that starts at EMPTY, so an empty positions array returns
     * EMPTY itself.
     */
    private fun bounds(positions: FloatArray): BoundingBox {
        var box = BoundingBox.EMPTY
        for (i in positions.indices step 3) {
            box = BoundingBox(
                minX = minOf(box.minX, positions[i]), maxX = maxOf(box.maxX, positions[i]),
                minY = minOf(box.minY, positions[i + 1]), maxY = maxOf(box.maxY, positions[i + 1]),
                minZ = minOf(box.minZ, positions[i + 2]), maxZ = maxOf(box.maxZ, positions[i + 2])
            )
        }
        return box
    }
}
