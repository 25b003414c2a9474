// Stand-in for the models of the ESI client library (the game's web API): the parts this program reads.
package eve.esi.models

data class GetStatusOk(val players: Int)

data class GetCharactersCharacterIdSkillsOk(val skills: List<GetCharactersCharacterIdSkillsSkill>)

data class GetCharactersCharacterIdSkillsSkill(val skillId: Int, val trainedSkillLevel: Int)
