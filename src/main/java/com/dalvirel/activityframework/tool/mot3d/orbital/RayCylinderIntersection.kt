package com.dalvirel.activityframework.tool.mot3d.orbital

import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Ray-cylinder intersection using pure Kotlin math.
 * Provides accurate hit detection for invisible hit cylinders around orbital objects.
 */
object RayCylinderIntersection {

    /**
     * Find the closest object hit by a ray.
     *
     * @param ray The ray from camera through touch point
     * @param objects List of orbital objects to test
     * @return The object index of the closest hit, or -1 if no hit
     */
    fun findHitObject(ray: Ray, objects: List<OrbitalObject>): Int {
        var closestIndex = -1
        var closestDistance = Float.MAX_VALUE

        for (obj in objects) {
            val result = testCylinder(
                ray = ray,
                cylinderBase = obj.position,
                radius = obj.cylinderRadius,
                height = obj.cylinderHeight
            )
            
            // The strict comparison keeps the earlier list entry when two distances tie.
            if (result.hit && result.distance < closestDistance) {
                closestDistance = result.distance
                // The flat index field is returned, not the position in the list. -1 remains when
                // the list is empty or nothing is hit.
                closestIndex = obj.index
            }
        }

        return closestIndex
    }

    /**
     * Test if a ray intersects a cylinder.
     * The cylinder is axis-aligned with Y axis.
     *
     * Algorithm: Project ray onto XZ plane, solve quadratic for circle intersection,
     * then check if hit Y is within cylinder height.
     *
     * @param ray The ray to test
     * @param cylinderBase Center of cylinder base
     * @param radius Cylinder radius
     * @param height Cylinder height (from base going up)
     * @return CylinderHitResult with hit status and distance
     */
    fun testCylinder(
        ray: Ray,
        cylinderBase: Vec3,
        radius: Float,
        height: Float
    ): CylinderHitResult {
        val yMin = cylinderBase.y
        val yMax = cylinderBase.y + height

        // Ray origin relative to cylinder center (in XZ plane)
        val dx = ray.origin.x - cylinderBase.x
        val dz = ray.origin.z - cylinderBase.z

        // Solve quadratic equation for ray-circle intersection in XZ plane
        // at^2 + bt + c = 0
        val a = ray.direction.x * ray.direction.x + ray.direction.z * ray.direction.z
        // a is the squared XZ length of direction, and a negative c means the origin lies inside
        // the circle.
        val b = 2f * (ray.direction.x * dx + ray.direction.z * dz)
        // For example, origin (0,0,-2), direction (0,0,1), base at the origin and radius 0.05 give
        // a=1, b=-4, c=3.9975. That makes the discriminant 0.01, t0 1.95 and t1 2.05.
        val c = dx * dx + dz * dz - radius * radius

        // Handle near-vertical ray (parallel to cylinder axis)
        if (a < 1e-6f) {
            // Ray is vertical (parallel to Y)
            if (c > 0) {
                // Ray is outside the circular cross-section
                return CylinderHitResult(false, 0f)
            }
            // Ray is inside the circular cross-section, check caps only
            return testCaps(ray, cylinderBase, radius, yMin, yMax)
        }

        val discriminant = b * b - 4f * a * c
        if (discriminant < 0) {
            // Ray misses the infinite cylinder
            return CylinderHitResult(false, 0f)
        }

        val sqrtD = sqrt(discriminant)
        var t0 = (-b - sqrtD) / (2f * a)  // Near intersection
        var t1 = (-b + sqrtD) / (2f * a)  // Far intersection

        // Keep t0 as the nearer root
        if (t0 > t1) {
            val temp = t0
            t0 = t1
            t1 = temp
        }

        // Try near intersection first
        var t = if (t0 < 0) {
            if (t1 < 0) return CylinderHitResult(false, 0f)  // Both behind ray
            t1
        } else {
            t0
        }

        // Check if hit point is within Y bounds
        val hitY = ray.origin.y + t * ray.direction.y
        
        if (hitY < yMin || hitY > yMax) {
            // Hit is outside cylinder height, check the other root
            if (t == t0 && t1 > 0) {
                val hitY1 = ray.origin.y + t1 * ray.direction.y
                if (hitY1 >= yMin && hitY1 <= yMax) {
                    // Ray enters through a cap before reaching the far wall
                    val capHit = testCaps(ray, cylinderBase, radius, yMin, yMax)
                    t = if (capHit.hit && capHit.distance < t1) capHit.distance else t1
                } else {
                    // Neither root is within Y bounds, check caps
                    return testCaps(ray, cylinderBase, radius, yMin, yMax)
                }
            } else {
                // Hit is outside Y bounds, check caps
                return testCaps(ray, cylinderBase, radius, yMin, yMax)
            }
        }

        return CylinderHitResult(true, t)
    }

    /**
     * Test ray intersection with the top and bottom caps of a cylinder.
     */
    private fun testCaps(
        ray: Ray,
        cylinderCenter: Vec3,
        radius: Float,
        minY: Float,
        maxY: Float
    ): CylinderHitResult {
        // If ray is parallel to caps (horizontal), no cap hit
        if (abs(ray.direction.y) < 1e-6f) {
            return CylinderHitResult(false, 0f)
        }

        var nearestDistance = Float.MAX_VALUE
        var hit = false

        // Test bottom cap
        val tBottom = (minY - ray.origin.y) / ray.direction.y
        // Only hits strictly ahead of the origin count. A cap plane through the origin is not hit.
        if (tBottom > 0) {
            val hitX = ray.origin.x + tBottom * ray.direction.x
            val hitZ = ray.origin.z + tBottom * ray.direction.z
            val capDx = hitX - cylinderCenter.x
            val capDz = hitZ - cylinderCenter.z
            if (capDx * capDx + capDz * capDz <= radius * radius && tBottom < nearestDistance) {
                hit = true
                nearestDistance = tBottom
            }
        }

        // Test top cap
        val tTop = (maxY - ray.origin.y) / ray.direction.y
        // The top cap replaces the bottom hit only when it is nearer along the ray.
        if (tTop > 0 && tTop < nearestDistance) {
            val hitX = ray.origin.x + tTop * ray.direction.x
            val hitZ = ray.origin.z + tTop * ray.direction.z
            val capDx = hitX - cylinderCenter.x
            val capDz = hitZ - cylinderCenter.z
            if (capDx * capDx + capDz * capDz <= radius * radius) {
                hit = true
                nearestDistance = tTop
            }
        }

        // On a miss the distance is Float.MAX_VALUE, not 0, so callers must check hit first.
        return CylinderHitResult(hit, nearestDistance)
    }

    /**
     * Convert screen touch coordinates to a world-space ray.
     *
     * @param screenX Touch X in pixels
     * @param screenY Touch Y in pixels (0 at top)
     * @param viewportWidth Viewport width in pixels
     * @param viewportHeight Viewport height in pixels
     * @param cameraPosition Camera position in world space
     * @param cameraForward Camera look direction (normalized)
     * @param cameraRight Camera right direction (normalized)
     * @param cameraUp Camera up direction (normalized)
     * @param fovY Vertical field of view in radians
     * @return Ray from camera through the touch point
     */
    fun screenToRay(
        screenX: Float,
        screenY: Float,
        viewportWidth: Int,
        viewportHeight: Int,
        cameraPosition: Vec3,
        cameraForward: Vec3,
        cameraRight: Vec3,
        cameraUp: Vec3,
        fovY: Float
    ): Ray {
        // Convert screen coordinates to NDC (-1 to 1)
        val width = viewportWidth.toFloat()
        // Both viewport dimensions must be nonzero. Zero yields infinite or NaN NDC values.
        val height = viewportHeight.toFloat()
        val ndcX = (screenX * 2f) / width - 1f
        // With a 1080x1920 viewport, touch (540,960) maps to NDC (0,0) and touch (0,0) maps to
        // (-1,1), the top-left corner.
        val ndcY = 1f - (screenY * 2f) / height  // Y is flipped

        // Calculate the direction to the touch point on the far plane
        val aspectRatio = width / height
        // fovY is in radians. 60 degrees is about 1.047 rad, giving a tanHalfFov of about 0.577.
        val tanHalfFov = tan(fovY / 2f)

        // This builds a point on the plane one unit along forward, assuming forward, right and up
        // are orthonormal. Normalizing makes hit distances world units.
        val direction = (cameraForward +
                cameraRight * (ndcX * (aspectRatio * tanHalfFov)) +
                cameraUp * (ndcY * tanHalfFov)).normalized()

        return Ray(cameraPosition, direction)
    }
}
