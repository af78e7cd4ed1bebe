/*
 * Simulates spheres moving inside a box. initialize fills the list with randomly placed, randomly
 * aimed balls and pushes apart overlaps. start, stop and stopImmediate move a speed factor through
 * a ramp state machine. Each frame, update advances ball animations, the ramp, gravity, positions,
 * wall reflections and pairwise collisions, in that order. The speed factor scales how far balls
 * travel per frame but never their stored velocities, so a ramp slows motion without losing speed.
 * update does nothing until initialize has run, and reset re-runs initialize with the last bounds.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import com.dalvirel.activityframework.tool.mot3d.platform.MotionController
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Bounce physics controller for the bouncing balls mode.
 * Encapsulates all physics simulation: wall collision, ball-ball collision,
 * gravity, speed ramp, and overlap prevention.
 *
 * Gravity is read from the live BouncingBallsConfig each frame.
 */
class BouncePhysicsController(
    val config: BouncingBallsConfig
) : MotionController {

    /**
     * Each ball's index is its list position at creation, and setColors and setGlow match on that
     * index.
     */
    private val balls = mutableListOf<BouncingBall>()
    private var bounds: PhysicsBounds = PhysicsBounds.DEFAULT

    /**
     * Gates update and reset until initialize has run once.
     */
    private var _isInitialized = false
    private var isRunning = false
    /**
     * Kept in 0..1 by updateRamp, and multiplies each frame's displacement; at 0, update returns
     * before any physics.
     */
    private var speedFactor = 0f

    // Ramp state
    private enum class RampState { STOPPED, RAMPING_UP, RUNNING, RAMPING_DOWN }
    private var rampState = RampState.STOPPED

    // ================== MotionController lifecycle ==================

    override fun initialize(bounds: PhysicsBounds) {
        this.bounds = bounds
        balls.clear()

        // A count of zero leaves the list empty, so every later loop does nothing.
        val count = config.ballCount
        val radius = config.ballRadius

        for (i in 0 until count) {
            val pos = randomPositionInBounds(radius)
            val vel = randomVelocity(config.speed)
            balls.add(BouncingBall(index = i, position = pos, velocity = vel, radius = radius))
        }

        // Fix any overlaps from random placement
        repeat(10) { resolveOverlaps() }

        _isInitialized = true
        isRunning = false
    }

    override fun start() {
        isRunning = true
        // The ramp starts from the current speedFactor, so starting during a ramp-down climbs from
        // where it stopped.
        rampState = if (config.rampUpDuration > 0f) RampState.RAMPING_UP else RampState.RUNNING
        if (config.rampUpDuration <= 0f) speedFactor = 1f
    }

    override fun stop() {
        isRunning = false
        // speedFactor is kept so it can ramp down, and isMotionActive stays true until it reaches
        // 0.
        rampState = if (config.rampDownDuration > 0f) RampState.RAMPING_DOWN else RampState.STOPPED
        if (config.rampDownDuration <= 0f) speedFactor = 0f
    }

    override fun stopImmediate() {
        isRunning = false
        speedFactor = 0f
        rampState = RampState.STOPPED
    }

    override fun reset() {
        isRunning = false
        speedFactor = 0f
        rampState = RampState.STOPPED
        // Reuses the stored bounds; before the first initialize it only clears the ramp state.
        if (_isInitialized) {
            // Re-initialize with fresh positions
            initialize(bounds)
        }
    }

    // ================== update ==================

    override fun update(deltaTime: Float) {
        if (!_isInitialized) return

        // Update animations (scale pulses, color transitions)
        for (ball in balls) {
            // Runs before the speed check so selection pulses and color fades keep animating while
            // balls are stopped.
            ball.updateAnimations(deltaTime)
        }

        updateRamp(deltaTime)

        if (speedFactor <= 0f) return

        // A 0.3 s frame gap moves balls as if 0.05 s had passed, which limits how far a ball can
        // pass a wall in one step; updateRamp still uses the unclamped time.
        val dt = deltaTime.coerceAtMost(0.05f)

        // Apply gravity
        if (config.gravity != 0f) {
            for (ball in balls) {
                // Gravity pulls toward -y and is added with dt but not scaled by speedFactor, so
                // vertical speed builds at full rate during a ramp.
                ball.velocity = ball.velocity.plus(
                    com.dalvirel.baseframework.model.mot3d.Vec3(0f, -config.gravity * dt, 0f)
                )
            }
        }

        // Integrate positions
        for (ball in balls) {
            // With speedFactor 0.5, dt 0.02 and velocity (1,0,0), the ball moves 0.01 along x.
            ball.position = ball.position.plus(ball.velocity * (speedFactor * dt))
        }

        // Wall collisions
        for (ball in balls) {
            // Walls are resolved before ball pairs, so a separation push can leave a ball slightly
            // past a wall until the next frame.
            resolveWallCollision(ball)
        }

        // Ball-ball collisions
        for (i in balls.indices) {
            for (j in i + 1 until balls.size) {
                // Visits each unordered pair once, which costs n(n-1)/2 checks per frame.
                resolveBallCollision(balls[i], balls[j])
            }
        }
    }

    private fun updateRamp(deltaTime: Float) {
        when (rampState) {
            RampState.RAMPING_UP -> {
                // The 100 fallback applies only if the duration was set to zero or below after the
                // ramp began.
                val rate = if (config.rampUpDuration > 0f) 1f / config.rampUpDuration else 100f
                // With rampUpDuration 0.5 and frames of 0.016 s, the factor rises 0.032 per frame
                // and reaches 1 after about 32 frames.
                speedFactor = (speedFactor + rate * deltaTime).coerceAtMost(1f)
                if (speedFactor >= 1f) rampState = RampState.RUNNING
            }
            RampState.RAMPING_DOWN -> {
                val rate = if (config.rampDownDuration > 0f) 1f / config.rampDownDuration else 100f
                speedFactor = (speedFactor - rate * deltaTime).coerceAtLeast(0f)
                if (speedFactor <= 0f) rampState = RampState.STOPPED
            }
            else -> {}
        }
    }

    // ================== State Queries ==================

    override val objects: List<BouncingBall> get() = balls.toList()

    override fun getObject(index: Int): BouncingBall? = balls.getOrNull(index)

    override val objectCount: Int get() = balls.size

    override val isMotionActive: Boolean get() = isRunning || rampState == RampState.RAMPING_DOWN

    // ================== Appearance ==================

    fun setAllColors(r: Float, g: Float, b: Float, a: Float = 1f) {
        for (ball in balls) ball.setColor(r, g, b, a)
    }

    fun setColors(indices: Set<Int>, r: Float, g: Float, b: Float, a: Float = 1f) {
        for (ball in balls) {
            if (ball.index in indices) ball.setColor(r, g, b, a)
        }
    }

    fun setGlow(indices: Set<Int>, intensity: Float) {
        for (ball in balls) {
            // Balls not in the set have their glow cleared rather than left as they were.
            ball.glowIntensity = if (ball.index in indices) intensity else 0f
        }
    }

    fun clearGlow() {
        for (ball in balls) ball.glowIntensity = 0f
    }

    fun setSpeed(targetSpeed: Float) {
        // Re-scale all velocities to match target speed
        for (ball in balls) {
            val mag = ball.velocity.length()
            if (mag > 0.0001f) {
                // A velocity of length 2 with a target of 3 is multiplied by 1.5, which keeps its
                // direction; near-zero velocities are skipped to avoid dividing by zero.
                ball.velocity = ball.velocity * (targetSpeed / mag)
            }
        }
    }

    // ================== Physics ==================

    private fun resolveWallCollision(ball: BouncingBall) {
        val r = ball.radius

        // Each axis clamps the sphere back onto the face it crossed and negates that velocity
        // component. Example: minX -1, r 0.15, x -0.9 gives x - r = -1.05, so x becomes -0.85.
        if (ball.position.x - r < bounds.minX) {
            ball.position = ball.position.copy(x = bounds.minX + r)
            ball.velocity = ball.velocity.copy(x = -ball.velocity.x)
        } else if (ball.position.x + r > bounds.maxX) {
            ball.position = ball.position.copy(x = bounds.maxX - r)
            ball.velocity = ball.velocity.copy(x = -ball.velocity.x)
        }

        if (ball.position.y - r < bounds.minY) {
            ball.position = ball.position.copy(y = bounds.minY + r)
            ball.velocity = ball.velocity.copy(y = -ball.velocity.y)
        } else if (ball.position.y + r > bounds.maxY) {
            ball.position = ball.position.copy(y = bounds.maxY - r)
            ball.velocity = ball.velocity.copy(y = -ball.velocity.y)
        }

        if (ball.position.z - r < bounds.minZ) {
            ball.position = ball.position.copy(z = bounds.minZ + r)
            ball.velocity = ball.velocity.copy(z = -ball.velocity.z)
        } else if (ball.position.z + r > bounds.maxZ) {
            ball.position = ball.position.copy(z = bounds.maxZ - r)
            ball.velocity = ball.velocity.copy(z = -ball.velocity.z)
        }
    }

    private fun resolveBallCollision(a: BouncingBall, b: BouncingBall) {
        val delta = b.position - a.position
        val dist = delta.length()
        val minDist = a.radius + b.radius

        // Skips balls that are not touching and balls whose centers coincide, because the normal
        // would be undefined.
        if (dist >= minDist || dist < 0.0001f) return

        val normal = delta * (1f / dist)

        // Separate
        val overlap = minDist - dist
        // Each ball moves back half the overlap, whatever its radius.
        a.position = a.position - normal * (overlap * 0.5f)
        b.position = b.position + normal * (overlap * 0.5f)

        // Exchange velocity along normal
        val relVel = (b.velocity - a.velocity).dot(normal)
        // A positive value means b already moves away from a along the normal.
        if (relVel > 0) return // already separating

        // Treats the balls as equal masses and swaps their normal velocity components. Example: a
        // (1,0,0), b (-1,0,0), normal (1,0,0) gives relVel -2, so a becomes (-1,0,0) and b becomes
        // (1,0,0).
        val impulse = normal * relVel
        a.velocity = a.velocity + impulse
        b.velocity = b.velocity - impulse
    }

    /**
     * Applies the same half-and-half separation as resolveBallCollision, without touching
     * velocities. initialize runs this ten times because separating one pair can create a new
     * overlap.
     */
    private fun resolveOverlaps() {
        for (i in balls.indices) {
            for (j in i + 1 until balls.size) {
                val a = balls[i]
                val b = balls[j]
                val delta = b.position - a.position
                val dist = delta.length()
                val minDist = a.radius + b.radius
                if (dist < minDist && dist > 0.0001f) {
                    val normal = delta * (1f / dist)
                    val overlap = minDist - dist
                    a.position = a.position - normal * (overlap * 0.5f)
                    b.position = b.position + normal * (overlap * 0.5f)
                }
            }
        }
    }

    // ================== Helpers ==================

    private fun randomPositionInBounds(radius: Float): com.dalvirel.baseframework.model.mot3d.Vec3 {
        // Offsets by one radius and shrinks the span by two radii, so each axis spans from min +
        // radius to min + radius + (extent - 2 radius).
        val margin = radius * 2
        return com.dalvirel.baseframework.model.mot3d.Vec3(
            x = Random.nextFloat() * (bounds.width - margin) + bounds.minX + radius,
            y = Random.nextFloat() * (bounds.height - margin) + bounds.minY + radius,
            z = Random.nextFloat() * (bounds.depth - margin) + bounds.minZ + radius
        )
    }

    private fun randomVelocity(speed: Float): com.dalvirel.baseframework.model.mot3d.Vec3 {
        // Taking phi as acos of a uniform value in [-1,1] spreads directions evenly over the
        // sphere instead of crowding the poles; the vector's length equals speed.
        val theta = Random.nextFloat() * 2f * Math.PI.toFloat()
        val phi = acos(2f * Random.nextFloat() - 1f)
        return com.dalvirel.baseframework.model.mot3d.Vec3(
            x = speed * sin(phi) * cos(theta),
            y = speed * cos(phi),
            z = speed * sin(phi) * sin(theta)
        )
    }
}
