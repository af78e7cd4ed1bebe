/*
 * Resolves the backend base URL for the configured environment and answers environment checks. The
 * onPremises flag picks the plain-http variant of each host instead of the https one.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.Environment
import com.dalvirel.baseframework.model.Config

class SystemServiceImpl(
    override val environment: Environment,
    private val isTestingEnvironment: Boolean = false,
    private val onPremises: Boolean
    ) : SystemService {

    companion object {
        private const val BACKEND_BASE_URL_PRODUCTION = "https://hub.backend.example"
        private const val BACKEND_BASE_URL_QA = "https://qa.backend.example"
        private const val BACKEND_BASE_URL_STAGING = "https://staging.backend.example"
        private const val BACKEND_BASE_URL_STAGING_V2 = "https://app.contractor.example"

        private const val OFFLINE_BACKEND_BASE_URL_PRODUCTION = "http://hub.backend.example"
        private const val OFFLINE_BACKEND_BASE_URL_QA = "http://qa.backend.example"
        private const val OFFLINE_BACKEND_BASE_URL_STAGING = "http://staging.backend.example"
        private const val OFFLINE_BACKEND_BASE_URL_STAGING_V2 = "http://app.contractor.example"
    }

    /**
     * Each read calls loadConfig again, so a new Config is built every time.
     */
    override val config: Config
        get() = loadConfig()

    override fun getIsTestingEnvironment(): Boolean = isTestingEnvironment

    override fun isOnPremises(): Boolean = onPremises
    /**
     * PRODUCTION_V2 counts as production here, but CHINESE does not, even though loadConfig gives
     * it the production hosts.
     */
    override fun isProduction(): Boolean = listOf(Environment.PRODUCTION, Environment.PRODUCTION_V2).contains(environment)
    override fun isChinese(): Boolean = listOf(Environment.CHINESE).contains(environment)
    override fun isChineseOnPremises(): Boolean = isChinese() && isOnPremises()


    private fun loadConfig() : Config {
        return when (environment) {
            // LOCAL has no built-in URL. A missing overrideBaseUrl throws Error, not Exception, so
            // catch blocks for Exception will not stop it.
            Environment.LOCAL -> Config(environment.overrideBaseUrl ?: throw Error("You must provide overrideBaseUrl for LOCAL environment"))
            Environment.STAGING -> Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_STAGING else BACKEND_BASE_URL_STAGING)
            Environment.QA -> Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_QA else BACKEND_BASE_URL_QA)
            Environment.STAGING_V2 ->  Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_STAGING_V2 else BACKEND_BASE_URL_STAGING_V2)
            Environment.PRODUCTION -> Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_PRODUCTION else BACKEND_BASE_URL_PRODUCTION)
            // PRODUCTION_V2 and CHINESE reuse the production constants. For example, CHINESE with
            // onPremises true yields the http production URL.
            Environment.PRODUCTION_V2 -> Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_PRODUCTION else BACKEND_BASE_URL_PRODUCTION)
            Environment.CHINESE -> Config(if (onPremises) OFFLINE_BACKEND_BASE_URL_PRODUCTION else BACKEND_BASE_URL_PRODUCTION)
        }
    }


}
