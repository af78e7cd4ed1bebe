/*
 * Supplies the Android platform modules and the Android HTTP client setup. The client runs on
 * OkHttp with a TLS context whose only trust anchor is the server certificate bundled as a raw
 * resource, so a server presenting another chain fails the handshake. Optional logging clamps long
 * messages, requests time out after 300,000 ms, and JSON handling matches the base configuration.
 */
package com.dalvirel.baseframework.di

import com.dalvirel.baseframework.R
import com.dalvirel.baseframework.smartsync.core.networkSerializersModule
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Android-specific platform modules
internal fun getPlatformSpecificModules() = listOf(
    ModulesAndroid.androidViewModelsModule,
    ModulesAndroid.androidServicesModule,
    ModulesAndroid.databaseModule,
    ModulesAndroid.dataStoreModule
)

internal fun HttpClientConfig<*>.configureHttpClientAndroid(extraLogsEnabled: Boolean, context: Any?) {
    // Fails at HttpClient creation if context is null or is not an Android Context.
    val androidContext = (context as? android.content.Context) ?: throw IllegalStateException("Context required for Android HttpClient configuration")

    // getTrustManager builds a fresh key store and re-reads the certificate on each of its three
    // calls here. The trust manager in the SSL context and the one given to OkHttp hold the same
    // single certificate.
    val allowServerCertTrustManager = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf<TrustManager>(getTrustManager(androidContext)), null)
    }

    engine {
        OkHttp.create {
            // Describes the issuers trusted through the bundled server certificate
            getTrustManager(androidContext).acceptedIssuers.joinToString("\n") { certificate ->
                "Issuer: ${certificate.issuerX500Principal.name}, Subject: ${certificate.subjectX500Principal.name}"
            }
            preconfigured = OkHttpClient.Builder()
                .sslSocketFactory(allowServerCertTrustManager.socketFactory, getTrustManager(androidContext))
                .build()
        }
    }

    // Install logging before content negotiation so it can log raw strings.
    if (extraLogsEnabled) {
        install(Logging) {
            level = LogLevel.ALL
            // Clamp very large response bodies so server logs (especially failed responses)
            // cannot overload Ktor/Android logging and crash the app.
            val logLimit = 3000
            logger = object : Logger {
                                override fun log(message: String) {
                                    // For a 5,000-character message, this keeps the first 3,000
                                    // characters and appends "... [truncated 5000 chars]".
                                    val safe = if (message.length > logLimit) {
                                        message.take(logLimit) + "... [truncated ${message.length} chars]"
                                    } else {
                                        message
                                    }
                                    Logger.DEFAULT.log(safe)
                                }
            }
        }
    }

    install(HttpTimeout) {
        // 300,000 ms is five minutes per request.
        requestTimeoutMillis = 300000
    }

    install(ContentNegotiation) {
        json(
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                encodeDefaults = true
                serializersModule = networkSerializersModule
            }
        )
    }
}

/**
 * Loading with null opens an empty key store, so after setCertificateEntry the factory's trust
 * manager trusts only the certificate stored under the alias server.
 */
private fun getTrustManager(
    context: android.content.Context
) : X509TrustManager {
    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    keyStore.load(null, null)
    keyStore.setCertificateEntry("server", loadCertificate(context))
    val trustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(keyStore)
    return trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
}

@Throws(CertificateException::class)
private fun loadCertificate(context: android.content.Context): Certificate {
    val certificateFactory = CertificateFactory.getInstance("X.509")
    return context.resources.openRawResource(R.raw.server).use {
        certificateFactory.generateCertificate(it)
    }
}
