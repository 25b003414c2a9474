package ixlavik.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import eve.esi.models.GetCharactersCharacterIdSkillsOk
import ixlavik.esi.EveSsoTokens

/**
 * Exchanges the current auth code for tokens and skills, passing progress to progressMessage. On a
 * null result, tokensAndSkillInfo keeps its previous value and the last progress message stays
 * shown.
 */
internal suspend fun newCharacterSkillSetEffect(
    codeVerifier: String,
    authCode: MutableState<String>,
    progressMessage: MutableState<SkillObtainingProgress>,
    tokensAndSkillInfo: MutableState<Pair<EveSsoTokens, GetCharactersCharacterIdSkillsOk>?>,
    successColor: Color,
) {
    val skillResult = obtainTokensAndCharacterSkills(
        authCode.value,
        codeVerifier,
    ) { message -> progressMessage.value = message }

    // Set the tokens
    if (skillResult != null) {
        tokensAndSkillInfo.value = skillResult
        val successMessage = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = successColor,
                    fontWeight = FontWeight.Bold,
                )
            ) {
                append("Successfully retrieved ${skillResult.first.characterName}'s skills!")
                // The line break is inside the bold span, so only the first sentence is styled.
                appendLine()
            }
            append("Press 'Create Skill Set' below to create the new skill set.")
        }
        progressMessage.value = SkillObtainingProgress.message(successMessage)
    }
}
