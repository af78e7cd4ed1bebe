package com.dalvirel.baseframework.constant

/**
 * The backend a build talks to. LOCAL has no fixed host: overrideBaseUrl must be set before the
 * system module loads its config.
 */
enum class Environment {
    PRODUCTION,
    PRODUCTION_V2,
    CHINESE,
    STAGING,
    STAGING_V2,
    QA,
    LOCAL;

    var overrideBaseUrl: String? = null
}
