// Stand-in for the game's login server (SSO) and web API (ESI) on localhost, for trying the program
// and for its tests: two stand-in characters can log in.
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

private class Character(val id: Int, val name: String, val skills: Map<Int, Int>)

private val characters = listOf(
    Character(90000001, "Ada Standin", mapOf(3300 to 5, 3301 to 3, 3327 to 4)),
    Character(90000002, "Bo Standin", mapOf(3300 to 2, 3413 to 1)),
)

private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

private fun form(text: String?) = text.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }

/**
 * Starts the stand-in on [port] of localhost (0 for a free one).
 */
fun start(port: Int): HttpServer {
    // Each unused authorization code, with its character and code challenge.
    val codes = ConcurrentHashMap<String, Pair<Character, String>>()
    val tokens = ConcurrentHashMap<String, Character>()
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    server.createContext("/") { exchange ->
        val path = exchange.requestURI.path
        val request = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().decodeToString())
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.let { tokens[it.removePrefix("Bearer ")] }
        val (status, body) = when {
            // The real login page redirects with a single code, but this lists a fresh code for
            // each character and ignores state.
            path == "/v2/oauth/authorize" -> 200 to characters.joinToString("") {
                val code = UUID.randomUUID().toString()
                codes[code] = it to request["code_challenge"].orEmpty()
                "${it.name}: $code\n"
            }
            path == "/v2/oauth/token" -> {
                val (character, challenge) = codes.remove(request["code"]) ?: (null to "")
                val verifierHash = MessageDigest.getInstance("SHA-256").digest(request["code_verifier"].orEmpty().toByteArray())
                if (character == null || base64Url(verifierHash) != challenge) {
                    400 to mapOf("error" to "invalid_grant", "error_description" to "Unknown code or wrong code verifier")
                } else {
                    val payload = JSONObject(mapOf("sub" to "CHARACTER:EVE:${character.id}", "name" to character.name))
                    // A JWT's shape: header ("{}"), payload, signature.
                    val token = "e30.${base64Url(payload.toString().toByteArray())}.${UUID.randomUUID()}"
                    // The token's last part is a random UUID, not a signature as on real tokens.
                    tokens[token] = character
                    200 to mapOf("access_token" to token)
                }
            }
            // Players here are the distinct characters given a token, not the players online.
            path == "/status/" -> 200 to mapOf("players" to tokens.values.toSet().size)
            path != "/characters/${bearer?.id}/skills/" -> 403 to mapOf("error" to "Forbidden")
            else -> 200 to mapOf("skills" to bearer!!.skills.map { mapOf("skill_id" to it.key, "trained_skill_level" to it.value) })
        }
        val bytes = (if (body is Map<*, *>) JSONObject(body) else body).toString().toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = start(args.firstOrNull()?.toInt() ?: 8123)
    println("Stand-in at http://localhost:${server.address.port}")
}
