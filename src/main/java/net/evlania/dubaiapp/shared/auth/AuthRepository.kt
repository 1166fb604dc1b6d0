/*
 * Runs a two-step phone login against the backend at baseUrl: sendCode posts the mobile number,
 * then verifyCode posts that number with the received code. Both calls share one Ktor client with
 * lenient JSON parsing that ignores unknown keys. Each reads the reply as a raw JsonObject and
 * folds every outcome, including network or parse exceptions, into a LoginResult instead of
 * throwing. Coroutine cancellation is the one exception that passes through.
 */
package net.evlania.dubaiapp.shared.auth

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class AuthRepository(private val baseUrl: String) {
    private val client = HttpClient {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; isLenient = true }) }
        // Bodies carry verification codes and auth tokens, so they are not logged.
        install(Logging) { level = LogLevel.INFO }
    }

    suspend fun sendCode(mobile: String): LoginResult {
        return try {
            val response: JsonObject = client.post("$baseUrl/api/send-code") {
                contentType(ContentType.Application.Json)
                setBody(SendCodeRequest(mobile))
            }.body()
            // A missing, null or non-boolean "success" field counts as false and sends the reply
            // down the failure branch.
            val success = response["success"]?.jsonPrimitive?.booleanOrNull ?: false
            if (success) {
                // Missing code, username or avatar fields become empty strings rather than turning
                // a success into a failure.
                LoginResult(
                    success = true,
                    code = response["code"]?.jsonPrimitive?.content ?: "",
                    name = response["username"]?.jsonPrimitive?.content ?: "",
                    avatar = response["avatar"]?.jsonPrimitive?.content ?: "",
                )
            } else {
                // A failure counts as blocked when this message contains either marker below, and
                // the full text is kept as blockReason either way.
                val msg = response["message"]?.jsonPrimitive?.content ?: ""
                LoginResult(
                    success = false,
                    isBlocked = msg.contains("مسدود") || msg.contains("بلاک"),
                    blockReason = msg,
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps the coroutine cancellable, since the broad Exception catch below
            // would otherwise report cancellation as a connection failure.
            throw e
        } catch (e: Exception) {
            LoginResult(success = false, connectionFailed = true, errorMessage = e.message ?: "")
        }
    }

    suspend fun verifyCode(mobile: String, code: String): LoginResult {
        return try {
            val response: JsonObject = client.post("$baseUrl/api/verify-code") {
                contentType(ContentType.Application.Json)
                header("X-Client-Type", "android-app")
                setBody(VerifyCodeRequest(mobile, code))
            }.body()
            val token = response["token"]?.jsonPrimitive?.content ?: ""
            // Success here is judged only by a non-empty token, not by any success flag.
            if (token.isNotEmpty()) {
                LoginResult(
                    success = true,
                    token = token,
                    isNewUser = response["is_new_user"]?.jsonPrimitive?.booleanOrNull ?: false,
                )
            } else {
                // Without a message field, the fixed fallback text is used.
                val msg = response["message"]?.jsonPrimitive?.content ?: "خطا"
                LoginResult(success = false, errorMessage = msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoginResult(success = false, connectionFailed = true, errorMessage = e.message ?: "")
        }
    }

    /**
     * Releases the shared client, so call it only after both login steps are finished.
     */
    fun close() = client.close()
}
