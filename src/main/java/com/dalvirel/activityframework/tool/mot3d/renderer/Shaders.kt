/*
 * Holds GLSL ES 3.00 source strings that the renderer compiles into paired vertex and fragment
 * programs: textured billboards, camera-facing ball digits sampled from an atlas, a skybox pinned
 * to maximum depth with cubemap or equirectangular fragment variants, lit shadowed geometry with
 * cubemap or equirectangular reflection variants, and a full-screen Dubois anaglyph composite.
 * Each pair connects only through out/in varyings of identical name and type, so renaming one side
 * breaks linking. trimIndent() drops the blank first line, which puts #version 300 es on the first
 * line as GLSL ES requires. Per-object fragment shaders multiply their output by uColorMask for
 * per-eye rendering, while the Dubois pass merges two eye textures instead.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

/**
 * Centralized shader source code for MOT 3D rendering system.
 * Contains GLSL shader strings for OpenGL ES 3.0.
 */
object Shaders {

    // ========== BILLBOARD SHADERS (for 2D objects rendered in 3D space) ==========

    val billboardVertexShader = """
        #version 300 es

        uniform mat4 uMVPMatrix;

        in vec3 aPosition;
        in vec2 aTexCoord;

        out vec2 vTexCoord;

        void main() {
            gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
            vTexCoord = aTexCoord;
        }
    """.trimIndent()

    /**
     * Pairs with billboardVertexShader through vTexCoord and changes only colour: rgb is
     * multiplied channel by channel by uColorMask, while alpha passes through from the texture, so
     * blending still follows the image's transparency. For example, a texel (0.8, 0.6, 0.4, 0.5)
     * under mask (1, 0, 0) becomes (0.8, 0, 0, 0.5). The mask has no default in the shader, and GL
     * initialises uniforms to zero, so a caller that never sets it gets black output that keeps
     * the texture's alpha.
     */
    val billboardFragmentShader = """
        #version 300 es
        precision highp float;

        uniform sampler2D uTexture;
        uniform vec3 uColorMask;  // For anaglyph rendering

        in vec2 vTexCoord;

        out vec4 fragColor;

        void main() {
            vec4 texColor = texture(uTexture, vTexCoord);
            // Apply color mask for anaglyph mode
            fragColor = vec4(texColor.rgb * uColorMask, texColor.a);
        }
    """.trimIndent()

    // ========== BALL NUMBER SHADERS (for numbers on ball surface, always facing camera) ==========

    /**
     * Vertex shader for ball numbers.
     * Positions a quad on the surface of a ball, always facing the camera.
     * The quad is oriented in the tangent plane at the ball's surface.
     */
    val ballNumberVertexShader = """
        #version 300 es

        uniform mat4 uVPMatrix;       // View-Projection matrix
        uniform mat4 uViewMatrix;     // View matrix for extracting camera vectors
        uniform vec3 uBallPosition;   // World position of the ball center
        uniform float uBallRadius;    // Ball radius for surface offset
        uniform float uSize;          // Billboard size
        uniform float uXOffset;       // Horizontal offset for multi-digit numbers

        in vec3 aPosition;   // Quad vertices (-0.5 to 0.5)
        in vec2 aTexCoord;

        out vec2 vTexCoord;

        void main() {
            // Extract camera vectors from view matrix (transposed)
            vec3 cameraRight = vec3(uViewMatrix[0][0], uViewMatrix[1][0], uViewMatrix[2][0]);
            vec3 cameraUp = vec3(uViewMatrix[0][1], uViewMatrix[1][1], uViewMatrix[2][1]);
            vec3 cameraForward = vec3(uViewMatrix[0][2], uViewMatrix[1][2], uViewMatrix[2][2]);

            // Position billboard on ball surface, facing camera
            // In view matrix, forward points INTO the screen, so we ADD to move toward camera
            vec3 worldPos = uBallPosition + cameraForward * (uBallRadius + 0.02);

            // Apply horizontal offset for multi-digit positioning
            worldPos += cameraRight * uXOffset;

            // Billboard quad expansion
            worldPos += cameraRight * aPosition.x * uSize;
            worldPos += cameraUp * aPosition.y * uSize;

            gl_Position = uVPMatrix * vec4(worldPos, 1.0);
            vTexCoord = aTexCoord;
        }
    """.trimIndent()

    /**
     * Fragment shader for ball numbers.
     * Samples a digit region from the digit texture atlas.
     */
    val ballNumberFragmentShader = """
        #version 300 es
        precision highp float;

        uniform sampler2D uDigitAtlas;
        uniform vec4 uDigitUVRange;   // (u0, v0, u1, v1) for current digit
        uniform vec3 uColorMask;      // For anaglyph mode
        uniform vec4 uTintColor;      // Color tint for the number

        in vec2 vTexCoord;

        out vec4 fragColor;

        void main() {
            // Map quad UVs (0-1) to digit's atlas region
            vec2 atlasUV = vec2(
                mix(uDigitUVRange.x, uDigitUVRange.z, vTexCoord.x),
                mix(uDigitUVRange.y, uDigitUVRange.w, vTexCoord.y)
            );

            vec4 texColor = texture(uDigitAtlas, atlasUV);

            // Apply tint and color mask for anaglyph
            vec3 tinted = texColor.rgb * uTintColor.rgb * uColorMask;
            fragColor = vec4(tinted, texColor.a * uTintColor.a);
        }
    """.trimIndent()

    // ========== SKYBOX SHADERS ==========

    /**
     * Vertex shader for skybox rendering.
     * Uses view matrix without translation to create infinite background effect.
     */
    val skyboxVertexShader = """
        #version 300 es

        uniform mat4 uViewMatrix;
        uniform mat4 uProjectionMatrix;

        in vec3 aPosition;

        out vec3 vTexCoords;

        void main() {
            // Remove translation from view matrix (only keep rotation)
            mat4 viewRotation = mat4(mat3(uViewMatrix));
            vec4 pos = uProjectionMatrix * viewRotation * vec4(aPosition, 1.0);
            // Render at max depth (z = w means z/w = 1.0 after perspective divide)
            gl_Position = pos.xyww;
            vTexCoords = aPosition;
        }
    """.trimIndent()

    /**
     * Fragment shader for skybox rendering with cubemap texture.
     */
    val skyboxFragmentShader = """
        #version 300 es
        precision highp float;

        uniform samplerCube uSkybox;
        uniform vec3 uColorMask;  // For anaglyph rendering

        in vec3 vTexCoords;

        out vec4 fragColor;

        void main() {
            vec3 color = texture(uSkybox, vTexCoords).rgb;
            fragColor = vec4(color * uColorMask, 1.0);
        }
    """.trimIndent()

    /**
     * Fragment shader for equirectangular skybox rendering.
     * Samples a 2D texture using spherical coordinates instead of a cubemap.
     */
    val skyboxEquirectFragmentShader = """
        #version 300 es
        precision highp float;

        uniform sampler2D uSkybox;
        uniform vec3 uColorMask;  // For anaglyph rendering

        in vec3 vTexCoords;

        out vec4 fragColor;

        const float PI = 3.14159265359;

        // Convert 3D direction to equirectangular UV coordinates
        vec2 dirToEquirectUV(vec3 dir) {
            vec3 d = normalize(dir);
            float phi = atan(d.z, d.x);      // -PI to PI (azimuth)
            float theta = asin(d.y);          // -PI/2 to PI/2 (elevation)
            return vec2(phi / (2.0 * PI) + 0.5, -theta / PI + 0.5);
        }

        void main() {
            vec2 uv = dirToEquirectUV(vTexCoords);
            vec3 color = texture(uSkybox, uv).rgb;
            fragColor = vec4(color * uColorMask, 1.0);
        }
    """.trimIndent()

    // ========== MAIN SHADERS (lit geometry with shadows) ==========

    val vertexShader = """
        #version 300 es

        uniform mat4 uMVPMatrix;
        uniform mat4 uModelMatrix;
        uniform mat3 uNormalMatrix;
        uniform mat4 uLightSpaceMatrix;  // For shadow mapping

        in vec3 aPosition;
        in vec3 aNormal;
        in vec2 aTexCoord;

        out vec3 vNormal;
        out vec3 vFragPos;
        out vec4 vLightSpacePos;  // Fragment position in light space
        out vec2 vTexCoord;

        void main() {
            gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
            vFragPos = vec3(uModelMatrix * vec4(aPosition, 1.0));
            vNormal = uNormalMatrix * aNormal;
            vTexCoord = aTexCoord;

            // Transform world position to light space for shadow lookup
            vLightSpacePos = uLightSpaceMatrix * vec4(vFragPos, 1.0);
        }
    """.trimIndent()

    /**
     * Builds colour in a fixed order: base colour (ball texture for balls, GLB texture otherwise,
     * each tinted by uColor), then ambient, the main light scaled by shadow, a fill light at half
     * strength with 0.6 of the specular, rim for balls, contact AO for non-balls near floor
     * height, then reflection and glow for balls, and finally uColorMask. Alpha comes from
     * baseColor, and the float flags are tested against 0.5. For example, with shadow intensity
     * 0.7, minShadow is 0.3; if 4 of 16 samples are occluded, the result is (4×0.3+12)/16 = 0.825.
     * uBallCount must stay at or below 20. fragmentShaderEquirect repeats this body with a 2D
     * environment lookup, so edits belong in both.
     */
    val fragmentShader = """
        #version 300 es
        precision highp float;

        uniform vec4 uColor;
        uniform vec3 uLightPos;
        uniform vec3 uLightPos2;  // Second light source
        uniform vec3 uViewPos;
        uniform vec3 uColorMask;  // For anaglyph: (1,0,0) for left, (0,1,1) for right, (1,1,1) for normal
        uniform float uIsball;    // 1.0 for balls (shiny), 0.0 for walls (matte)

        // Shadow mapping uniforms
        uniform sampler2D uShadowMap;
        uniform float uShadowEnabled;   // 1.0 = on, 0.0 = off
        uniform float uShadowSoftness;  // 0.0 = hard, 1.0 = soft (PCF)
        uniform float uShadowIntensity; // 0.0 = no shadow, 1.0 = full shadow
        uniform float uPhysicsFloorY;   // Y position of physics floor for filtering

        // Environment/cubemap reflection uniforms
        uniform samplerCube uEnvironmentMap;
        uniform float uMetallic;  // 0.0 = colored ball, 1.0 = full chrome

        // Contact AO uniforms
        uniform vec3 uBallPositions[20];  // Max 20 balls
        uniform int uBallCount;
        uniform float uContactAOEnabled;  // 1.0 = on, 0.0 = off

        // Ball texture uniforms
        uniform sampler2D uBallTexture;
        uniform float uUseBallTexture;  // 0.0 = no texture, 1.0 = use texture

        // GLB model texture uniforms
        uniform sampler2D uGlbTexture;
        uniform float uUseGlbTexture;  // 0.0 = no texture, 1.0 = use texture

        // Game mode glow effect
        uniform float uGlowIntensity;  // 0.0 = no glow, 1.0 = full glow
        uniform vec3 uGlowColor;       // Color of the glow (default red for targets)

        in vec3 vNormal;
        in vec3 vFragPos;
        in vec4 vLightSpacePos;
        in vec2 vTexCoord;

        out vec4 fragColor;

        // 16-sample Poisson disk for high-quality soft shadow PCF
        const vec2 poissonDisk[16] = vec2[](
            vec2(-0.94201624, -0.39906216),
            vec2(0.94558609, -0.76890725),
            vec2(-0.09418410, -0.92938870),
            vec2(0.34495938, 0.29387760),
            vec2(-0.91588581, 0.45771432),
            vec2(-0.81544232, -0.87912464),
            vec2(0.97484398, 0.75648379),
            vec2(0.44323325, -0.97511554),
            vec2(-0.50157064, 0.14548929),
            vec2(0.14383161, -0.14100790),
            vec2(-0.27223894, 0.70619690),
            vec2(0.71233356, 0.16367950),
            vec2(-0.68413520, -0.24913120),
            vec2(0.36436328, 0.77407420),
            vec2(-0.18096900, -0.49904930),
            vec2(0.60461670, -0.35665748)
        );

        // Calculate shadow factor using PCF with Poisson disk sampling
        float calcShadow(vec4 lightSpacePos) {
            // Skip if shadows disabled
            if (uShadowEnabled < 0.5) return 1.0;

            // Perform perspective divide
            vec3 projCoords = lightSpacePos.xyz / lightSpacePos.w;

            // Transform from [-1,1] to [0,1] for texture lookup
            projCoords = projCoords * 0.5 + 0.5;

            // Check if outside shadow map bounds
            if (projCoords.x < 0.0 || projCoords.x > 1.0 ||
                projCoords.y < 0.0 || projCoords.y > 1.0 ||
                projCoords.z > 1.0) {
                return 1.0;  // No shadow outside light frustum
            }

            // Slope-based bias to prevent shadow acne
            vec3 normal = normalize(vNormal);
            vec3 lightDir = normalize(uLightPos - vFragPos);
            float bias = max(0.005 * (1.0 - dot(normal, lightDir)), 0.002);

            float currentDepth = projCoords.z - bias;

            // Minimum shadow value based on intensity (0 intensity = no shadow, 1 = full shadow)
            float minShadow = 1.0 - uShadowIntensity;

            // Hard shadows (single sample)
            if (uShadowSoftness < 0.5) {
                float shadowDepth = texture(uShadowMap, projCoords.xy).r;
                return shadowDepth < currentDepth ? minShadow : 1.0;
            }

            // Soft shadows with 16-sample Poisson disk PCF
            float shadow = 0.0;
            float spreadRadius = 1.0 / 2048.0;  // Tighter spread for sharper shadows
            for (int i = 0; i < 16; i++) {
                vec2 offset = poissonDisk[i] * spreadRadius;
                float sampleDepth = texture(uShadowMap, projCoords.xy + offset).r;
                shadow += sampleDepth < currentDepth ? minShadow : 1.0;
            }
            return shadow / 16.0;
        }

        // Calculate contact ambient occlusion from nearby balls
        float calcContactAO(vec3 fragPos) {
            if (uContactAOEnabled < 0.5) return 1.0;

            float ao = 1.0;
            for (int i = 0; i < uBallCount; i++) {
                vec3 ballPos = uBallPositions[i];
                float dist = distance(fragPos, ballPos);

                // Soft shadow falloff - stronger when ball is closer
                // Effect radius is about 1.5 units, ball radius is ~0.25
                float influence = smoothstep(1.2, 0.2, dist);
                ao *= 1.0 - influence * 0.4;  // Darken by up to 40%
            }
            return ao;
        }

        // Calculate lighting contribution from a single light
        vec3 calcLight(vec3 lightPos, vec3 norm, vec3 viewDir, vec3 baseCol, float specStrength, float specPower) {
            vec3 lightDir = normalize(lightPos - vFragPos);

            // Diffuse
            float diff = max(dot(norm, lightDir), 0.0);
            vec3 diffuse = diff * baseCol;

            // Specular (Blinn-Phong for smoother highlights)
            vec3 halfwayDir = normalize(lightDir + viewDir);
            float spec = pow(max(dot(norm, halfwayDir), 0.0), specPower);
            vec3 specular = specStrength * spec * vec3(1.0);

            return diffuse + specular;
        }

        void main() {
            vec3 norm = normalize(vNormal);
            vec3 viewDir = normalize(uViewPos - vFragPos);

            // Get base color - use texture if enabled
            vec4 baseColor = uColor;
            if (uIsball > 0.5 && uUseBallTexture > 0.5) {
                // Ball texture
                vec4 texColor = texture(uBallTexture, vTexCoord);
                // Modulate texture with ball color for tinting
                baseColor = vec4(texColor.rgb * uColor.rgb, uColor.a);
            } else if (uIsball < 0.5 && uUseGlbTexture > 0.5) {
                // GLB model texture
                vec4 texColor = texture(uGlbTexture, vTexCoord);
                // Modulate texture with material base color factor
                baseColor = vec4(texColor.rgb * uColor.rgb, texColor.a * uColor.a);
            }

            // Material properties based on object type
            float specStrength = uIsball > 0.5 ? 0.8 : 0.2;  // Balls are shiny, walls are matte
            float specPower = uIsball > 0.5 ? 64.0 : 16.0;   // Sharper highlights on balls

            // Ambient (not affected by shadow)
            // GLB textures often have baked lighting, so use higher ambient to preserve texture colors
            float ambientStrength = (uIsball < 0.5 && uUseGlbTexture > 0.5) ? 0.6 : 0.25;
            vec3 ambient = ambientStrength * baseColor.rgb;

            // Calculate shadow factor for main light
            // Only apply shadows to surfaces at or above the physics floor
            // This prevents shadows on bottom surfaces of GLB models
            float shadow = vFragPos.y >= uPhysicsFloorY - 0.1 ? calcShadow(vLightSpacePos) : 1.0;

            // Light 1 (main light) - affected by shadow
            vec3 light1 = calcLight(uLightPos, norm, viewDir, baseColor.rgb, specStrength, specPower) * shadow;

            // Light 2 (fill light) - no shadows, provides ambient fill
            vec3 light2 = calcLight(uLightPos2, norm, viewDir, baseColor.rgb, specStrength * 0.6, specPower) * 0.5;

            // Rim lighting (Fresnel effect) - only for balls
            vec3 rimColor = vec3(0.0);
            if (uIsball > 0.5) {
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 3.0);
                rimColor = fresnel * 0.4 * baseColor.rgb;
            }

            // Base lit color (diffuse + specular + rim)
            vec3 litColor = ambient + light1 + light2 + rimColor;

            // Apply contact AO for walls only (not balls), and only on top surfaces
            // Check fragment Y is at or above physics floor
            if (uIsball < 0.5 && vFragPos.y >= uPhysicsFloorY - 0.1) {
                float ao = calcContactAO(vFragPos);
                litColor *= ao;
            }

            // Environment reflection for balls only
            vec3 result = litColor;
            if (uIsball > 0.5 && uMetallic > 0.001) {
                // Calculate reflection direction
                vec3 reflectDir = reflect(-viewDir, norm);
                vec3 envColor = texture(uEnvironmentMap, reflectDir).rgb;

                // Fresnel effect - more reflection at grazing angles
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 2.0);
                float reflectivity = mix(uMetallic, 1.0, fresnel * 0.5);

                // Tint reflection with ball color for metallic look
                vec3 tintedEnv = envColor * mix(vec3(1.0), baseColor.rgb, uMetallic * 0.5);

                // Blend between lit color and reflection based on metallic value
                result = mix(litColor, tintedEnv + litColor * 0.3, reflectivity);
            }

            // Apply game mode glow effect (for target highlighting)
            if (uIsball > 0.5 && uGlowIntensity > 0.001) {
                // Fresnel-based glow - stronger at edges
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 2.0);
                vec3 glowEffect = uGlowColor * uGlowIntensity * (0.5 + fresnel * 0.5);
                result = result + glowEffect;
            }

            result = result * uColorMask;
            fragColor = vec4(result, baseColor.a);
        }
    """.trimIndent()

    // ========== EQUIRECTANGULAR ENVIRONMENT MAP SHADERS ==========
    // Alternative version using 2D texture (equirectangular) instead of cubemap

    val fragmentShaderEquirect = """
        #version 300 es
        precision highp float;

        uniform vec4 uColor;
        uniform vec3 uLightPos;
        uniform vec3 uLightPos2;  // Second light source
        uniform vec3 uViewPos;
        uniform vec3 uColorMask;  // For anaglyph: (1,0,0) for left, (0,1,1) for right, (1,1,1) for normal
        uniform float uIsball;    // 1.0 for balls (shiny), 0.0 for walls (matte)

        // Shadow mapping uniforms
        uniform sampler2D uShadowMap;
        uniform float uShadowEnabled;   // 1.0 = on, 0.0 = off
        uniform float uShadowSoftness;  // 0.0 = hard, 1.0 = soft (PCF)
        uniform float uShadowIntensity; // 0.0 = no shadow, 1.0 = full shadow
        uniform float uPhysicsFloorY;   // Y position of physics floor for filtering

        // Equirectangular environment map (2D texture instead of cubemap)
        uniform sampler2D uEnvironmentMap;
        uniform float uMetallic;  // 0.0 = colored ball, 1.0 = full chrome

        // Contact AO uniforms
        uniform vec3 uBallPositions[20];  // Max 20 balls
        uniform int uBallCount;
        uniform float uContactAOEnabled;  // 1.0 = on, 0.0 = off

        // Ball texture uniforms
        uniform sampler2D uBallTexture;
        uniform float uUseBallTexture;  // 0.0 = no texture, 1.0 = use texture

        // GLB model texture uniforms
        uniform sampler2D uGlbTexture;
        uniform float uUseGlbTexture;  // 0.0 = no texture, 1.0 = use texture

        // Game mode glow effect
        uniform float uGlowIntensity;  // 0.0 = no glow, 1.0 = full glow
        uniform vec3 uGlowColor;       // Color of the glow (default red for targets)

        in vec3 vNormal;
        in vec3 vFragPos;
        in vec4 vLightSpacePos;
        in vec2 vTexCoord;

        out vec4 fragColor;

        const float PI = 3.14159265359;

        // Convert 3D direction to equirectangular UV coordinates
        vec2 dirToEquirectUV(vec3 dir) {
            vec3 d = normalize(dir);
            float phi = atan(d.z, d.x);      // -PI to PI (azimuth)
            float theta = asin(d.y);          // -PI/2 to PI/2 (elevation)
            return vec2(phi / (2.0 * PI) + 0.5, -theta / PI + 0.5);
        }

        // 16-sample Poisson disk for high-quality soft shadow PCF
        const vec2 poissonDisk[16] = vec2[](
            vec2(-0.94201624, -0.39906216),
            vec2(0.94558609, -0.76890725),
            vec2(-0.09418410, -0.92938870),
            vec2(0.34495938, 0.29387760),
            vec2(-0.91588581, 0.45771432),
            vec2(-0.81544232, -0.87912464),
            vec2(0.97484398, 0.75648379),
            vec2(0.44323325, -0.97511554),
            vec2(-0.50157064, 0.14548929),
            vec2(0.14383161, -0.14100790),
            vec2(-0.27223894, 0.70619690),
            vec2(0.71233356, 0.16367950),
            vec2(-0.68413520, -0.24913120),
            vec2(0.36436328, 0.77407420),
            vec2(-0.18096900, -0.49904930),
            vec2(0.60461670, -0.35665748)
        );

        // Calculate shadow factor using PCF with Poisson disk sampling
        float calcShadow(vec4 lightSpacePos) {
            // Skip if shadows disabled
            if (uShadowEnabled < 0.5) return 1.0;

            // Perform perspective divide
            vec3 projCoords = lightSpacePos.xyz / lightSpacePos.w;

            // Transform from [-1,1] to [0,1] for texture lookup
            projCoords = projCoords * 0.5 + 0.5;

            // Check if outside shadow map bounds
            if (projCoords.x < 0.0 || projCoords.x > 1.0 ||
                projCoords.y < 0.0 || projCoords.y > 1.0 ||
                projCoords.z > 1.0) {
                return 1.0;  // No shadow outside light frustum
            }

            // Slope-based bias to prevent shadow acne
            vec3 normal = normalize(vNormal);
            vec3 lightDir = normalize(uLightPos - vFragPos);
            float bias = max(0.005 * (1.0 - dot(normal, lightDir)), 0.002);

            float currentDepth = projCoords.z - bias;

            // Minimum shadow value based on intensity (0 intensity = no shadow, 1 = full shadow)
            float minShadow = 1.0 - uShadowIntensity;

            // Hard shadows (single sample)
            if (uShadowSoftness < 0.5) {
                float shadowDepth = texture(uShadowMap, projCoords.xy).r;
                return shadowDepth < currentDepth ? minShadow : 1.0;
            }

            // Soft shadows with 16-sample Poisson disk PCF
            float shadow = 0.0;
            float spreadRadius = 1.0 / 2048.0;  // Tighter spread for sharper shadows
            for (int i = 0; i < 16; i++) {
                vec2 offset = poissonDisk[i] * spreadRadius;
                float sampleDepth = texture(uShadowMap, projCoords.xy + offset).r;
                shadow += sampleDepth < currentDepth ? minShadow : 1.0;
            }
            return shadow / 16.0;
        }

        // Calculate contact ambient occlusion from nearby balls
        float calcContactAO(vec3 fragPos) {
            if (uContactAOEnabled < 0.5) return 1.0;

            float ao = 1.0;
            for (int i = 0; i < uBallCount; i++) {
                vec3 ballPos = uBallPositions[i];
                float dist = distance(fragPos, ballPos);

                // Soft shadow falloff - stronger when ball is closer
                // Effect radius is about 1.5 units, ball radius is ~0.25
                float influence = smoothstep(1.2, 0.2, dist);
                ao *= 1.0 - influence * 0.4;  // Darken by up to 40%
            }
            return ao;
        }

        // Calculate lighting contribution from a single light
        vec3 calcLight(vec3 lightPos, vec3 norm, vec3 viewDir, vec3 baseCol, float specStrength, float specPower) {
            vec3 lightDir = normalize(lightPos - vFragPos);

            // Diffuse
            float diff = max(dot(norm, lightDir), 0.0);
            vec3 diffuse = diff * baseCol;

            // Specular (Blinn-Phong for smoother highlights)
            vec3 halfwayDir = normalize(lightDir + viewDir);
            float spec = pow(max(dot(norm, halfwayDir), 0.0), specPower);
            vec3 specular = specStrength * spec * vec3(1.0);

            return diffuse + specular;
        }

        void main() {
            vec3 norm = normalize(vNormal);
            vec3 viewDir = normalize(uViewPos - vFragPos);

            // Get base color - use texture if enabled
            vec4 baseColor = uColor;
            if (uIsball > 0.5 && uUseBallTexture > 0.5) {
                // Ball texture
                vec4 texColor = texture(uBallTexture, vTexCoord);
                // Modulate texture with ball color for tinting
                baseColor = vec4(texColor.rgb * uColor.rgb, uColor.a);
            } else if (uIsball < 0.5 && uUseGlbTexture > 0.5) {
                // GLB model texture
                vec4 texColor = texture(uGlbTexture, vTexCoord);
                // Modulate texture with material base color factor
                baseColor = vec4(texColor.rgb * uColor.rgb, texColor.a * uColor.a);
            }

            // Material properties based on object type
            float specStrength = uIsball > 0.5 ? 0.8 : 0.2;  // Balls are shiny, walls are matte
            float specPower = uIsball > 0.5 ? 64.0 : 16.0;   // Sharper highlights on balls

            // Ambient (not affected by shadow)
            // GLB textures often have baked lighting, so use higher ambient to preserve texture colors
            float ambientStrength = (uIsball < 0.5 && uUseGlbTexture > 0.5) ? 0.6 : 0.25;
            vec3 ambient = ambientStrength * baseColor.rgb;

            // Calculate shadow factor for main light
            // Only apply shadows to surfaces at or above the physics floor
            // This prevents shadows on bottom surfaces of GLB models
            float shadow = vFragPos.y >= uPhysicsFloorY - 0.1 ? calcShadow(vLightSpacePos) : 1.0;

            // Light 1 (main light) - affected by shadow
            vec3 light1 = calcLight(uLightPos, norm, viewDir, baseColor.rgb, specStrength, specPower) * shadow;

            // Light 2 (fill light) - no shadows, provides ambient fill
            vec3 light2 = calcLight(uLightPos2, norm, viewDir, baseColor.rgb, specStrength * 0.6, specPower) * 0.5;

            // Rim lighting (Fresnel effect) - only for balls
            vec3 rimColor = vec3(0.0);
            if (uIsball > 0.5) {
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 3.0);
                rimColor = fresnel * 0.4 * baseColor.rgb;
            }

            // Base lit color (diffuse + specular + rim)
            vec3 litColor = ambient + light1 + light2 + rimColor;

            // Apply contact AO for walls only (not balls), and only on top surfaces
            // Check fragment Y is at or above physics floor
            if (uIsball < 0.5 && vFragPos.y >= uPhysicsFloorY - 0.1) {
                float ao = calcContactAO(vFragPos);
                litColor *= ao;
            }

            // Environment reflection for balls only (using equirectangular map)
            vec3 result = litColor;
            if (uIsball > 0.5 && uMetallic > 0.001) {
                // Calculate reflection direction
                vec3 reflectDir = reflect(-viewDir, norm);
                vec2 envUV = dirToEquirectUV(reflectDir);
                vec3 envColor = texture(uEnvironmentMap, envUV).rgb;

                // Fresnel effect - more reflection at grazing angles
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 2.0);
                float reflectivity = mix(uMetallic, 1.0, fresnel * 0.5);

                // Tint reflection with ball color for metallic look
                vec3 tintedEnv = envColor * mix(vec3(1.0), baseColor.rgb, uMetallic * 0.5);

                // Blend between lit color and reflection based on metallic value
                result = mix(litColor, tintedEnv + litColor * 0.3, reflectivity);
            }

            // Apply game mode glow effect (for target highlighting)
            if (uIsball > 0.5 && uGlowIntensity > 0.001) {
                // Fresnel-based glow - stronger at edges
                float fresnel = pow(1.0 - max(dot(norm, viewDir), 0.0), 2.0);
                vec3 glowEffect = uGlowColor * uGlowIntensity * (0.5 + fresnel * 0.5);
                result = result + glowEffect;
            }

            result = result * uColorMask;
            fragColor = vec4(result, baseColor.a);
        }
    """.trimIndent()

    // ========== DUBOIS ANAGLYPH SHADERS (Red/Cyan 3D) ==========
    // Anaglyph rendering using Dubois color matrices to reduce ghosting.

    val duboisVertexShader = """
        #version 300 es

        in vec2 aPosition;

        out vec2 vTexCoord;

        void main() {
            // Convert from [-1,1] to [0,1] for texture coordinates
            vTexCoord = aPosition * 0.5 + 0.5;
            gl_Position = vec4(aPosition, 0.0, 1.0);
        }
    """.trimIndent()

    /**
     * Runs over the full-screen quad from duboisVertexShader and combines two already rendered eye
     * images per pixel. Each image is raised to the power 2.2 to approximate linear light,
     * projected by its constant 3x3 matrix, summed with the other, clamped to [0, 1] and
     * re-encoded with the 1/2.2 power. GLSL mat3 constructors fill columns first, so each written
     * row of nine numbers above is one column. Clamping must stay before toSRGB, since pow with a
     * negative base is undefined in GLSL. Output alpha is always 1.0, so the composite is opaque
     * whatever the eye textures hold.
     */
    val duboisFragmentShader = """
        #version 300 es
        precision highp float;

        in vec2 vTexCoord;

        uniform sampler2D uLeftTexture;
        uniform sampler2D uRightTexture;

        out vec4 fragColor;

        // Gamma correction constants (sRGB standard)
        const float GAMMA = 2.2;
        const float INV_GAMMA = 1.0 / 2.2;

        // Dubois Red/Cyan anaglyph matrices (column-major for GLSL)
        // These matrices are derived from spectral analysis of typical
        // red/cyan glasses and display primaries to minimize crosstalk
        // and balance luminance between eyes.

        // Left eye matrix (projects left image into anaglyph space)
        const mat3 matLeft = mat3(
            0.456, -0.040, -0.015,   // Column 1
            0.500, -0.038, -0.021,   // Column 2
            0.176, -0.016, -0.005    // Column 3
        );

        // Right eye matrix (projects right image into anaglyph space)
        const mat3 matRight = mat3(
           -0.043,  0.378, -0.072,   // Column 1
           -0.088,  0.734, -0.113,   // Column 2
           -0.002, -0.018,  1.226    // Column 3
        );

        // Convert sRGB to linear RGB (inverse gamma)
        vec3 toLinear(vec3 c) {
            return pow(c, vec3(GAMMA));
        }

        // Convert linear RGB to sRGB (apply gamma)
        vec3 toSRGB(vec3 c) {
            return pow(c, vec3(INV_GAMMA));
        }

        void main() {
            // Sample left and right eye textures
            vec3 left = texture(uLeftTexture, vTexCoord).rgb;
            vec3 right = texture(uRightTexture, vTexCoord).rgb;

            // Linearize colors (required for correct matrix operations)
            vec3 linL = toLinear(left);
            vec3 linR = toLinear(right);

            // Apply Dubois projection matrices
            // This mixes channels from both eyes to optimize spectral separation
            // and reduce ghosting/crosstalk artifacts
            vec3 result = matLeft * linL + matRight * linR;

            // Clamp to valid range (subtractive terms can produce negatives,
            // additive terms can exceed 1.0)
            result = clamp(result, 0.0, 1.0);

            // Re-encode to sRGB for display
            fragColor = vec4(toSRGB(result), 1.0);
        }
    """.trimIndent()
}
