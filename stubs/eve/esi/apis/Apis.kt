// Stand-in for the ESI client library (the game's web API): the calls this program makes, as real
// HTTP requests to the server at system property eve.esi.baseUrl.
package eve.esi.apis

import eve.esi.models.GetCharactersCharacterIdSkillsOk
import eve.esi.models.GetCharactersCharacterIdSkillsSkill
import eve.esi.models.GetStatusOk
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

private fun esiGet(path: String, token: String? = null): JSONObject {
    val baseUrl = System.getProperty("eve.esi.baseUrl", "https://esi.evetech.net/latest")
    val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    val ok = connection.responseCode == 200
    val json = JSONObject((if (ok) connection.inputStream else connection.errorStream).reader().readText())
    // Here a refusal becomes an IOException with the status and error text, whereas the generated
    // client library throws its own ApiException.
    return if (ok) json else throw IOException("${connection.responseCode}: ${json.optString("error")}")
}

class StatusApi {
    fun getStatus() = GetStatusOk(esiGet("/status/").getInt("players"))
}

class SkillsApi {
    fun getCharactersCharacterIdSkills(characterId: Int, token: String?): GetCharactersCharacterIdSkillsOk {
        val skills = esiGet("/characters/$characterId/skills/", token).getJSONArray("skills")
        return GetCharactersCharacterIdSkillsOk(
            List(skills.length()) {
                val skill = skills.getJSONObject(it)
                GetCharactersCharacterIdSkillsSkill(skill.getInt("skill_id"), skill.getInt("trained_skill_level"))
            },
        )
    }
}
