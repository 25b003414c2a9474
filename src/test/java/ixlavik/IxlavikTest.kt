/*
 * UI and unit tests that run against a local HTTP server, started on a free port for each test
 * instance, with both base-address properties pointed at it. They cover the status bar with its
 * window and tournament actions, failure when nothing listens, tournament dates, the toggle
 * shortcut, the market tree, resource icons and both ways of adding a skill set. Skill sets live
 * in a global list, so tests that add to it take their entries off again.
 */
package ixlavik

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.*
import androidx.compose.ui.input.key.*
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import eve.data.eveItemTypes
import eve.data.marketGroups
import ixlavik.esi.loginUrl
import ixlavik.fitting.Module
import ixlavik.tournaments.getCurrentTournamentDescriptor
import ixlavik.tournaments.knownTournaments
import ixlavik.tournaments.tournamentRulesInUse
import ixlavik.ui.BottomStatusBar
import ixlavik.ui.Icons
import ixlavik.ui.MarketTreeWindowContent
import ixlavik.ui.ToggleUseTournamentRulesKeyShortcut
import ixlavik.ui.settings.SettingsWindowContent
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class IxlavikTest {
    /**
     * Port 0 picks a free port, which is read back from the server's address for baseUrl.
     */
    private val standIn = standin.start(0)
    private val baseUrl = "http://localhost:${standIn.address.port}"

    /**
     * Both properties are read at each request, so every test instance's own port takes effect.
     */
    init {
        System.setProperty("eve.esi.baseUrl", baseUrl)
        System.setProperty("eve.sso.baseUrl", baseUrl)
    }

    @After
    fun stopStandIn() = standIn.stop(0)

    // The code that the character gets by logging in at the login address.
    private fun authorizationCode(loginUrl: String, character: String) =
        URL(loginUrl).readText().lines().first { it.startsWith(character) }.substringAfter(": ")

    @Test
    fun statusBarShowsPlayersOpensWindowsAndTogglesTournamentRules() = runComposeUiTest {
        val windowManager = IxlavikWindowManager()
        setContent { CompositionLocalProvider(LocalIxlavikWindowManager provides windowManager) { BottomStatusBar() } }
        // The count is 0 because this test's server has issued no tokens yet.
        waitUntilExactlyOneExists(hasText("Tranquility has 0 players online"), 5000)
        onNodeWithContentDescription("Market Tree").performClick()
        onNodeWithContentDescription("Settings").performClick()
        assertEquals(setOf("Market Tree", "Settings"), windowManager.openWindows.keys)
        onNodeWithText("WT26").performClick()
        // The expected text holds off macOS; there the command modifier would read Cmd.
        onNodeWithText("Shift+Ctrl+T").assertExists()
        onNodeWithText("Use Tournament Rules").performClick()
        // If no tournament is current, the toggle stores null, and both sides are null.
        assertEquals(getCurrentTournamentDescriptor(), tournamentRulesInUse.value)
    }

    @Test
    fun statusBarShowsFailureWithNothingListening() = runComposeUiTest {
        // With the server stopped first, the status request meets a refused connection, which the
        // status bar shows as text.
        standIn.stop(0)
        setContent { BottomStatusBar() }
        waitUntilExactlyOneExists(hasText("Failed to retrieve tranquility status: Connection refused"), 5000)
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun tournamentRules() {
        val tournament = knownTournaments[0]
        // The end day itself still counts, since the range includes both ends; the next day gives
        // null.
        assertEquals(tournament, getCurrentTournamentDescriptor(tournament.end))
        assertEquals(null, getCurrentTournamentDescriptor(tournament.end.plusDays(1)))
        fun pressT(ctrl: Boolean, shift: Boolean) = ToggleUseTournamentRulesKeyShortcut.matches(
            KeyEvent(Key.T, KeyEventType.KeyDown, isCtrlPressed = ctrl, isShiftPressed = shift),
        )
        // Ctrl+Shift+T matches, while plain T and Ctrl+T do not. These expectations hold where the
        // command modifier is Ctrl, since on macOS KeyboardModifierMatcher wants Meta instead.
        assertEquals(listOf(true, false, false), listOf(pressT(true, true), pressT(false, false), pressT(true, false)))
    }

    @Test
    fun marketTreeExpandsAndCollapses() = runComposeUiTest {
        setContent { MarketTreeWindowContent() }
        onNodeWithText("Ships").performClick()
        onNodeWithText("Frigates").performClick()
        onNodeWithText("Rifter").assertExists()
        // Collapsing Ships removes Frigates from composition, so the row no longer exists at all.
        onNodeWithText("Ships").performClick()
        onNodeWithText("Frigates").assertDoesNotExist()
    }

    @Test
    fun iconsLoadTheirResources() = runComposeUiTest {
        setContent {
            Row {
                with(Icons) {
                    Module.State.entries.forEach { ModuleState(it) }
                    EditMutation(); RevertMutation(); PackForBattle(); AddToCargo(); MinusOne(); PlusOne()
                    Delete(); Duplicate(); CopyWithOptions()
                    marketGroups.forEach { MarketGroup(it) }
                    eveItemTypes.forEach { EveItemType(it) }
                }
            }
        }
        listOf("offline", "online", "active", "overloaded").forEach { onNodeWithContentDescription("Module is $it").assertExists() }
        onNodeWithContentDescription("Rifter").assertExists()
        // Neither a group nor a type without an icon id draws anything.
        onNodeWithContentDescription("Cruisers").assertDoesNotExist()
        onNodeWithContentDescription("Caracal").assertDoesNotExist()
    }

    @Test
    fun newCustomSkillSetTakesTemplateLevels() = runComposeUiTest {
        userSkillSets.add(SkillSetHandle("Base", mapOf(3300 to 4)))
        setContent { SettingsWindowContent() }
        onNodeWithText("New Custom Skill Set").performClick()
        // Enter on a blank name makes no set and keeps the dialog open.
        onNodeWithText("Name").performKeyInput { pressKey(Key.Enter) }
        assertEquals(1, userSkillSets.size)
        onNodeWithText("Base on Template").performClick()
        // onLast picks the menu entry, because the settings list also shows a Base text.
        onAllNodesWithText("Base").onLast().performClick()
        onNodeWithText("Name").performTextInput("Mine")
        onNodeWithText("Mine").performKeyInput { pressKey(Key.Enter) }
        assertEquals(SkillSetHandle("Mine", mapOf(3300 to 4)), userSkillSets.last())
        userSkillSets.clear()
    }

    @Test
    fun newCharacterSkillSetNeedsTheRightVerifier() = runComposeUiTest {
        setContent { SettingsWindowContent() }
        onNodeWithText("New Character Skill Set").performClick()
        // A code for another verifier's challenge is refused.
        onNodeWithText("Code").performTextInput(authorizationCode(loginUrl("another verifier"), "Ada"))
        // The server compares the SHA-256 of the verifier with the challenge stored for the code,
        // so this code is refused and no result is stored.
        waitUntilExactlyOneExists(hasText("Failed: Unknown code or wrong code verifier"), 5000)
        onNodeWithText("Create Skill Set").assertIsNotEnabled()
        // Reads this dialog's own login address by finding the text that contains the server base,
        // so the new code matches this dialog's verifier.
        val url = onNodeWithText(baseUrl, substring = true).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        // Replacing the text changes the effect's key, which starts the exchange again with the
        // new code.
        onNodeWithText("Code").performTextReplacement(authorizationCode(url, "Ada"))
        waitUntilExactlyOneExists(hasText("Successfully retrieved Ada Standin's skills!", substring = true), 5000)
        onNodeWithText("Create Skill Set").performClick()
        // removeLast checks the added set and also takes it off the global list.
        assertEquals(SkillSetHandle("Ada Standin", mapOf(3300 to 5, 3301 to 3, 3327 to 4)), userSkillSets.removeLast())
    }
}
