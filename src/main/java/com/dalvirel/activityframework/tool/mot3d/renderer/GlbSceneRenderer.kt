package com.dalvirel.activityframework.tool.mot3d.renderer

import android.content.Context
import android.opengl.GLES30
import android.util.Log
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Handles textured GLB model loading and rendering.
 *
 * Manages the lifecycle of the loaded GLB model
 * including loading from assets, computing bounds, and rendering with
 * proper texture binding and mesh filtering (hidden meshes, fixation mesh).
 */
class GlbSceneRenderer(
    private val context: Context,
    private val session: TrainingSession
) {
    companion object {
        private const val TAG = "GlbSceneRenderer"
    }

    /**
     * Null before init() and after cleanup(). While it is null, loading yields no model and the
     * failure callback fires.
     */
    private var glbLoader: GlbLoader? = null
    private var glbModel: GlbModel? = null

    /**
     * Callback invoked when model loading state changes.
     */
    var onLoadingStateChanged: ((isLoading: Boolean, modelName: String?, error: String?) -> Unit)? = null

    /**
     * Check if a model is currently loaded.
     */
    fun isModelLoaded(): Boolean = glbModel != null

    /**
     * Initialize the GLB loader.
     */
    fun init() {
        glbLoader = GlbLoader(context)
        loadModelIfNeeded()
    }

    /**
     * Load model if session has a GLB asset configured.
     */
    fun loadModelIfNeeded() {
        // Already loaded?
        if (glbModel != null) {
            // The callback still fires with isLoading=false so listeners can clear any pending
            // loading state.
            onLoadingStateChanged?.invoke(false, null, null)
            return
        }

        val assetPath = session.glbAssetPath
        if (assetPath.isEmpty()) {
            // No model configured
            onLoadingStateChanged?.invoke(false, null, null)
            return
        }

        // Loading runs synchronously on the calling thread. The true/false pair of callbacks both
        // fire before this method returns.
        onLoadingStateChanged?.invoke(true, assetPath, null)

        glbModel = glbLoader?.loadFromAssets(assetPath)

        if (glbModel != null) {
            val meshCount = glbModel!!.meshes.size
            Log.d(TAG, "Loaded GLB model: $assetPath with $meshCount meshes")
            onLoadingStateChanged?.invoke(false, null, null)
        } else {
            Log.w(TAG, "Failed to load GLB model: $assetPath")
            onLoadingStateChanged?.invoke(false, null, "Failed to load $assetPath")
        }
    }

    /**
     * Force reload the model (e.g., after asset path change).
     */
    fun reloadModel() {
        // The model must be nulled before loading, or loadModelIfNeeded would return early and
        // keep the old one.
        glbModel?.cleanup()
        glbModel = null
        loadModelIfNeeded()
    }

    /**
     * Render the GLB model with texture support.
     *
     * Filters meshes based on session settings:
     * - Hidden meshes (render settings' hiddenMeshNames) are skipped
     * - Fixation mesh (venue's fixationMeshName) is anchored at the orbital center
     *
     * Transform hierarchy (for non-fixation meshes):
     *   MVP = P * V * Translation * Rotation * Scale * ChildTransform * v
     *
     * @param activeProgram The shader program to use for rendering
     * @param vpMatrix Combined view-projection matrix
     * @param glbTextureUnit The texture unit to use for GLB texture binding
     */
    fun render(activeProgram: ShaderProgram, vpMatrix: Mat4, glbTextureUnit: Int = GLES30.GL_TEXTURE4) {
        // With no model, nothing is drawn and no uniforms are changed.
        val model = glbModel ?: return

        // Set material properties for GLB
        activeProgram.setFloat("uIsball", 0.0f)
        // These are set once per frame because they hold for every mesh in the loop below.
        activeProgram.setFloat("uGlowIntensity", 0.0f)

        val hiddenMeshes = session.renderSettings.hiddenMeshNames
        val fixationMeshName = session.venue.fixationMeshName
        // If there is no orbital controller, the fixation mesh falls through to the regular render
        // path.
        val cameraPos = session.orbitalController?.getCenter()

        for (mesh in model.meshes) {
            // Skip hidden meshes
            if (hiddenMeshes.isNotEmpty() && isMeshHidden(mesh.name, hiddenMeshes)) {
                continue
            }

            // Check if this is the fixation mesh
            if (fixationMeshName != null && isMeshMatch(mesh.name, fixationMeshName) && cameraPos != null) {
                renderFixationMesh(activeProgram, vpMatrix, mesh, glbTextureUnit, cameraPos)
            } else {
                renderMesh(activeProgram, vpMatrix, mesh, glbTextureUnit)
            }
        }
    }

    /**
     * Render a regular (non-fixation) GLB mesh.
     *
     * Uses the mesh-intrinsic child transform for correct relative positioning
     * within the model.
     *
     * Transform: MVP = P * V * Translation * Rotation * Scale * Child * v
     *
     * @param activeProgram Shader to use for rendering
     * @param vpMatrix Combined view-projection matrix
     * @param glbMesh The mesh to render
     * @param glbTextureUnit Texture unit for GLB texture
     */
    private fun renderMesh(
        activeProgram: ShaderProgram,
        vpMatrix: Mat4,
        glbMesh: GlbMesh,
        glbTextureUnit: Int
    ) {
        // Child transform from GLB (parent-child mesh positioning)
        val meshTransform = Mat4.fromFloatArray(glbMesh.transform)

        // Build composite rotation:
        // - X or Z rotation set: Euler rotation around world origin
        // - Y rotation only: use the session's Y rotation
        val rotationMatrix = if (session.glbRotation.x == 0f && session.glbRotation.z == 0f) {
            // With no X or Z tilt, the Y angle comes from glbRotationY.
            Mat4.rotationY(session.glbRotationY)
        } else {
            // Full Euler rotation
            val rx = Mat4.rotationX(session.glbRotation.x)
            val ry = Mat4.rotationY(session.glbRotation.y)
            val rz = Mat4.rotationZ(session.glbRotation.z)
            // Applied to column vectors, this rotates about X first, then Y, then Z.
            rz * ry * rx
        }

        // 2. Composite transform: Translation * Rotation * Scale * Child
        val scaleMatrix = Mat4.scale(session.glbScale)
        // Read right to left: the node's own transform first, then the uniform session scale, then
        // rotation, then offset.
        val modelMatrix = Mat4.translation(session.glbOffset) * rotationMatrix * scaleMatrix * meshTransform

        // 3. Calculate MVP and normal matrix
        val mvpMatrix = vpMatrix * modelMatrix
        // The plain upper 3x3 keeps normals perpendicular only without non-uniform scale or shear.
        // The session scale is a single factor, so this depends on the node transforms.
        val normalMatrix = calculateNormalMatrix(modelMatrix)

        // 4. Set per-mesh uniforms
        activeProgram.setMat4("uMVPMatrix", mvpMatrix.toFloatArray())
        activeProgram.setMat4("uModelMatrix", modelMatrix.toFloatArray())
        activeProgram.setMat3("uNormalMatrix", normalMatrix)
        activeProgram.setVec4("uColor", glbMesh.baseColor)

        // 5. Texture binding
        if (glbMesh.baseColorTexture != null && glbMesh.mesh.uvBuffer != null) {
            GLES30.glActiveTexture(glbTextureUnit)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glbMesh.baseColorTexture!!)
            // The sampler takes a unit index, not the enum. For example, GL_TEXTURE4 - GL_TEXTURE0
            // = 4.
            activeProgram.setInt("uGlbTexture", glbTextureUnit - GLES30.GL_TEXTURE0)
            activeProgram.setFloat("uUseGlbTexture", 1.0f)
        } else {
            activeProgram.setFloat("uUseGlbTexture", 0.0f)
        }

        // 6. Draw the mesh
        if (glbMesh.mesh.uvBuffer != null) {
            glbMesh.mesh.drawWithUVs()
        } else {
            glbMesh.mesh.draw()
        }
    }

    /**
     * Render the fixation target mesh anchored at the camera orbital center.
     *
     * Uses the same rotation and scale as regular meshes, but drops the
     * child transform's translation.
     *
     * Transform: T(center) * Rotation * Scale * Child(without translation)
     *
     * @param activeProgram Shader to use for rendering
     * @param vpMatrix Combined view-projection matrix
     * @param glbMesh The mesh to render
     * @param glbTextureUnit Texture unit for GLB texture
     * @param cameraCenter Camera orbital center (where fixation mesh anchors)
     */
    private fun renderFixationMesh(
        activeProgram: ShaderProgram,
        vpMatrix: Mat4,
        glbMesh: GlbMesh,
        glbTextureUnit: Int,
        cameraCenter: Vec3
    ) {
        val fixationScale = session.glbScale

        // Child transform from GLB (mesh parent-child hierarchy)
        var meshTransform = Mat4.fromFloatArray(glbMesh.transform)

        // Strip out translation from child transform (world alignment ignores local offsets)
        meshTransform = meshTransform.withTranslation(0f, 0f, 0f)

        // Build composite rotation - same logic as regular meshes
        val rotationMatrix = if (session.glbRotation.x == 0f && session.glbRotation.z == 0f) {
            Mat4.rotationY(session.glbRotationY)
        } else {
            val ry = Mat4.rotationY(session.glbRotation.y)
            val rx = Mat4.rotationX(session.glbRotation.x)
            val rz = Mat4.rotationZ(session.glbRotation.z)
            rz * ry * rx
        }

        // 2. Composite model matrix: T(camera) * R * Scale * Child
        val scaleMatrix = Mat4.scale(fixationScale)
        // cameraCenter replaces glbOffset here, so the session offset never moves the fixation
        // mesh.
        val modelMatrix = Mat4.translation(cameraCenter) * rotationMatrix * scaleMatrix * meshTransform

        // 3. Calculate MVP and normal matrix
        val mvpMatrix = vpMatrix * modelMatrix
        val normalMatrix = calculateNormalMatrix(modelMatrix)

        // 4. Set per-mesh uniforms
        activeProgram.setMat4("uMVPMatrix", mvpMatrix.toFloatArray())
        activeProgram.setMat4("uModelMatrix", modelMatrix.toFloatArray())
        activeProgram.setMat3("uNormalMatrix", normalMatrix)
        activeProgram.setVec4("uColor", glbMesh.baseColor)

        // 5. Texture binding
        if (glbMesh.baseColorTexture != null && glbMesh.mesh.uvBuffer != null) {
            GLES30.glActiveTexture(glbTextureUnit)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glbMesh.baseColorTexture!!)
            activeProgram.setInt("uGlbTexture", glbTextureUnit - GLES30.GL_TEXTURE0)
            activeProgram.setFloat("uUseGlbTexture", 1.0f)
        } else {
            activeProgram.setFloat("uUseGlbTexture", 0.0f)
        }

        // 6. Draw the mesh
        if (glbMesh.mesh.uvBuffer != null) {
            glbMesh.mesh.drawWithUVs()
        } else {
            glbMesh.mesh.draw()
        }
    }

    /**
     * Check if a mesh name matches the hidden mesh list.
     *
     * Duplicate mesh names may carry numeric suffixes
     * (e.g., "rightBG", "rightBG_1", "rightBG_2").
     * This method treats numerically-suffixed meshes as matching their
     * base name (e.g., "rightBG_1" matches "rightBG").
     *
     * @param meshName Name of the mesh from the GLB file
     * @param hiddenMeshNames Set of mesh names that should be hidden
     * @return true if mesh should be hidden, false if it should be rendered
     */
    private fun isMeshHidden(meshName: String, hiddenMeshNames: Set<String>): Boolean {
        // Exact match first (fast path)
        if (meshName in hiddenMeshNames) {
            return true
        }

        // Check for numeric suffix pattern (e.g., "mesh_1" -> "mesh")
        val lastUnderscore = meshName.lastIndexOf('_')
        // A leading underscore (index 0) is never treated as a suffix separator. Only the last
        // underscore is checked, so "a_1_2" reduces to "a_1".
        if (lastUnderscore > 0) {
            val suffix = meshName.substring(lastUnderscore + 1)
            // An empty suffix passes this test, so "mesh_" matches "mesh".
            if (suffix.all { it.isDigit() }) {
                val baseName = meshName.substring(0, lastUnderscore)
                return baseName in hiddenMeshNames
            }
        }

        return false
    }

    /**
     * This uses the same suffix rule as isMeshHidden, applied to a single target name.
     */
    private fun isMeshMatch(meshName: String, targetName: String): Boolean {
        if (meshName == targetName) return true

        // Check for numeric suffix pattern (e.g., "mesh_1" -> "mesh")
        val lastUnderscore = meshName.lastIndexOf('_')
        if (lastUnderscore > 0) {
            val suffix = meshName.substring(lastUnderscore + 1)
            if (suffix.all { it.isDigit() }) {
                val baseName = meshName.substring(0, lastUnderscore)
                return baseName == targetName
            }
        }
        return false
    }

    /**
     * Calculate normal matrix from model matrix.
     * For ortho/affine transforms, normal matrix is upper 3x3 of model matrix.
     *
     * @param modelMatrix Model transformation matrix
     * @return 3x3 normal matrix as FloatArray
     */
    private fun calculateNormalMatrix(modelMatrix: Mat4): FloatArray {
        // Indices 0-2, 4-6 and 8-10 are the first three columns in column-major order.
        val m = modelMatrix.toFloatArray()
        return floatArrayOf(
            m[0], m[1], m[2],
            m[4], m[5], m[6],
            m[8], m[9], m[10]
        )
    }

    /**
     * Get the world-space dimensions of the loaded model.
     * Applies the transform chain: scale → rotation → offset
     *
     * @return BoundingBox with world-space dimensions, or null if no model loaded
     */
    fun getWorldSpaceBounds(): BoundingBox? {
        val model = glbModel ?: return null
        // These bounds already include each node transform.
        val modelBounds = model.getModelSpaceBounds()

        val scale = session.glbScale
        val rotation = session.glbRotation
        val offset = session.glbOffset

        // Transform all 8 corners of the AABB
        val corners = listOf(
            floatArrayOf(modelBounds.minX, modelBounds.minY, modelBounds.minZ),
            floatArrayOf(modelBounds.maxX, modelBounds.minY, modelBounds.minZ),
            floatArrayOf(modelBounds.minX, modelBounds.maxY, modelBounds.minZ),
            floatArrayOf(modelBounds.maxX, modelBounds.maxY, modelBounds.minZ),
            floatArrayOf(modelBounds.minX, modelBounds.minY, modelBounds.maxZ),
            floatArrayOf(modelBounds.maxX, modelBounds.minY, modelBounds.maxZ),
            floatArrayOf(modelBounds.minX, modelBounds.maxY, modelBounds.maxZ),
            floatArrayOf(modelBounds.maxX, modelBounds.maxY, modelBounds.maxZ)
        )

        // Starting at ±MAX_VALUE lets the first corner set every extreme.
        var worldMinX = Float.MAX_VALUE; var worldMaxX = -Float.MAX_VALUE
        var worldMinY = Float.MAX_VALUE; var worldMaxY = -Float.MAX_VALUE
        var worldMinZ = Float.MAX_VALUE; var worldMaxZ = -Float.MAX_VALUE

        // Pre-calculate rotation trig once (apply scale + rotation + offset to each corner)
        val cx = kotlin.math.cos(rotation.x); val sx = kotlin.math.sin(rotation.x)
        val cy = kotlin.math.cos(rotation.y); val sy = kotlin.math.sin(rotation.y)
        val cz = kotlin.math.cos(rotation.z); val sz = kotlin.math.sin(rotation.z)

        for (corner in corners) {
            // Scale is one factor applied before rotation, matching Translation * Rotation *
            // Scale.
            val sx_ = corner[0] * scale
            val sy_ = corner[1] * scale
            val sz_ = corner[2] * scale

            // Rotate around local origin
            val y1 = sy_ * cx - sz_ * sx
            val z1 = sy_ * sx + sz_ * cx
            val x2 = sx_ * cy + z1 * sy
            val x3 = x2 * cz - y1 * sz
            val y3 = x2 * sz + y1 * cz
            val z3 = -sx_ * sy + z1 * cy

            // Apply absolute world offset
            val fx = x3 + offset.x
            val fy = y3 + offset.y
            val fz = z3 + offset.z

            if (fx < worldMinX) worldMinX = fx; if (fx > worldMaxX) worldMaxX = fx
            if (fy < worldMinY) worldMinY = fy; if (fy > worldMaxY) worldMaxY = fy
            if (fz < worldMinZ) worldMinZ = fz; if (fz > worldMaxZ) worldMaxZ = fz
        }

        return BoundingBox(
            minX = worldMinX, maxX = worldMaxX,
            minY = worldMinY, maxY = worldMaxY,
            minZ = worldMinZ, maxZ = worldMaxZ
        )
    }

    /**
     * Clean up GL resources.
     */
    fun cleanup() {
        // Deleting GL objects needs the GL context current on this thread.
        glbModel?.cleanup()
        glbModel = null
        // After this, init() must run again before any model can load.
        glbLoader = null
    }
}
