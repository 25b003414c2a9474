/*
 * Does the client side of an OAuth authorization-code login with PKCE. newCodeVerifier makes a
 * random secret, and loginUrl sends its SHA-256 challenge to the login page. exchangeCodeForTokens
 * later posts the pasted code together with that same verifier, so the server can check that both
 * came from one client. The character's id and name are read from the returned access token, with
 * no further request. The server base comes from the eve.sso.baseUrl system property, read at each
 * use.
 */
package ixlavik.esi

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import org.json.JSONObject

data class EveSsoTokens(val accessToken: String, val characterId: Int, val characterName: String)

private const val ClientParameters = "client_id=ixlavik&redirect_uri=ixlavik%3A%2F%2Fsso"

private val ssoBaseUrl get() = System.getProperty("eve.sso.baseUrl", "https://login.eveonline.com")

private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

/**
 * 32 random bytes give a 43-character base64url string without padding.
 */
fun newCodeVerifier() = base64Url(ByteArray(32).also(SecureRandom()::nextBytes))

/**
 * The address where the user logs in for an authorization code bound to [codeVerifier].
 */
fun loginUrl(codeVerifier: String): String {
    val codeChallenge = base64Url(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray()))
    return "$ssoBaseUrl/v2/oauth/authorize?response_type=code&$ClientParameters&scope=esi-skills.read_skills.v1" +
        "&code_challenge=$codeChallenge&code_challenge_method=S256&state=${newCodeVerifier()}"
}

/**
 * The tokens of the character that logged in, for the authorization [code]; throws the server's refusal.
 */
fun exchangeCodeForTokens(code: String, codeVerifier: String): EveSsoTokens {
    val form = "grant_type=authorization_code&$ClientParameters&code_verifier=$codeVerifier&code=$code"
    val connection = URL("$ssoBaseUrl/v2/oauth/token").openConnection() as HttpURLConnection
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use { it.write(form.toByteArray()) }
    val succeeded = connection.responseCode == 200
    val json = JSONObject((if (succeeded) connection.inputStream else connection.errorStream).reader().readText())
    if (!succeeded) throw IOException(json.optString("error_description"))
    val accessToken = json.getString("access_token")
    // The access token is a JWT, whose payload names the character.
    val payload = JSONObject(String(Base64.getUrlDecoder().decode(accessToken.split('.')[1])))
    // The sub claim ends in the character id after its last colon, so CHARACTER:EVE:123 gives 123.
    // A non-numeric tail throws.
    return EveSsoTokens(accessToken, payload.getString("sub").substringAfterLast(':').toInt(), payload.getString("name"))
}
