/*
 * Settings window content: the user's skill sets listed by name, and two buttons that each open a
 * dialog for adding one. The open dialog is held as a composable in a state variable and drawn
 * after the column. A dialog closes by setting that variable back to null, so at most one is open.
 * The character dialog keeps one PKCE verifier for its whole life and shows the login address
 * built from it. It reacts to each edit of the pasted code, while obtainTokensAndCharacterSkills
 * does the network work on the IO dispatcher and reports progress as text.
 */
package ixlavik.ui.settings

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import eve.esi.apis.SkillsApi
import eve.esi.models.GetCharactersCharacterIdSkillsOk
import ixlavik.SkillSetHandle
import ixlavik.esi.*
import ixlavik.ui.IxlavikTheme
import ixlavik.ui.OutlinedTextField
import ixlavik.userSkillSets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SettingsWindowContent() {
    var dialog by remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    Column(Modifier.padding(IxlavikTheme.spacing.medium), Arrangement.spacedBy(IxlavikTheme.spacing.xsmall)) {
        userSkillSets.forEach { Text(it.name) }
        Button({ dialog = { NewCustomSkillSetDialog { dialog = null } } }) { Text("New Custom Skill Set") }
        Button({ dialog = { NewCharacterSkillSetDialog { dialog = null } } }) { Text("New Character Skill Set") }
    }
    dialog?.invoke()
}

class SkillObtainingProgress(val text: AnnotatedString) {
    companion object {
        fun message(text: AnnotatedString) = SkillObtainingProgress(text)
    }
}

/**
 * The tokens for the authorization [code] and the character's skills, or null on failure; [onProgress] hears how it goes.
 */
internal suspend fun obtainTokensAndCharacterSkills(
    code: String,
    codeVerifier: String,
    onProgress: (SkillObtainingProgress) -> Unit,
) = withContext(Dispatchers.IO) {
    val progress = { text: String -> onProgress(SkillObtainingProgress.message(AnnotatedString(text))) }
    try {
        progress("Obtaining tokens…")
        val tokens = exchangeCodeForTokens(code.trim(), codeVerifier)
        progress("Obtaining ${tokens.characterName}'s skills…")
        // The result pairs the tokens with the skills reply. Any exception from either step
        // becomes a "Failed:" message carrying its text, such as the server's error description,
        // and gives a null result.
        tokens to SkillsApi().getCharactersCharacterIdSkills(tokens.characterId, token = tokens.accessToken)
    } catch (e: Exception) {
        progress("Failed: ${e.message ?: e}")
        null
    }
}

/**
 * Adds a skill set of a character's trained skills, once the user logs in and pastes the code it gives.
 */
@Composable
fun NewCharacterSkillSetDialog(onDismiss: () -> Unit) {
    // The verifier is made once per dialog, so the login address shown and the later token
    // exchange use the same one.
    val codeVerifier = remember { newCodeVerifier() }
    val authCode = remember { mutableStateOf("") }
    val progressMessage = remember { mutableStateOf(SkillObtainingProgress.message(AnnotatedString(""))) }
    val tokensAndSkillInfo = remember { mutableStateOf<Pair<EveSsoTokens, GetCharactersCharacterIdSkillsOk>?>(null) }
    // Keyed on the code text, so each edit cancels the previous run and starts another. Blank text
    // starts nothing.
    LaunchedEffect(authCode.value) {
        if (authCode.value.isNotBlank()) {
            newCharacterSkillSetEffect(codeVerifier, authCode, progressMessage, tokensAndSkillInfo, Color(0xFF2E7D32))
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.medium)) {
                Text("Log in here, then paste the code you get:")
                SelectionContainer { Text(remember { loginUrl(codeVerifier) }) }
                IxlavikTheme.OutlinedTextField(authCode.value, { authCode.value = it }, label = { Text("Code") })
                Text(progressMessage.value.text)
            }
        },
        confirmButton = {
            Button(
                {
                    // The button is only enabled once a result is stored, which the !! relies on.
                    val (tokens, skills) = tokensAndSkillInfo.value!!
                    // The new set is named after the character. A skill id listed twice keeps its
                    // last level.
                    userSkillSets += SkillSetHandle(tokens.characterName, skills.skills.associate { it.skillId to it.trainedSkillLevel })
                    onDismiss()
                },
                enabled = tokensAndSkillInfo.value != null,
            ) { Text("Create Skill Set") }
        },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    )
}
