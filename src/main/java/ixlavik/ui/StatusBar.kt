/*
 * Draws the app's bottom status bar: the Tranquility player count on the left and, on the right,
 * an optional tournament menu followed by Market Tree and Settings buttons. The server status is
 * fetched once through produceState on the IO dispatcher, and the result is written into the
 * produced state, which the bar then turns into text. Every button reaches its window through the
 * window manager read from LocalIxlavikWindowManager. The tournament menu appears only while
 * getCurrentTournamentDescriptor returns a tournament, and TournamentMenuButton depends on that
 * check having been made first.
 */
package ixlavik.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import compose.input.KeyShortcut
import compose.input.KeyboardModifierMatcher
import compose.utils.EasyTooltipPlacement
import compose.utils.tooltip
import compose.widgets.IconButton
import eve.esi.apis.StatusApi
import eve.esi.models.GetStatusOk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ixlavik.LocalIxlavikWindowManager
import ixlavik.tournaments.TournamentDescriptor
import ixlavik.tournaments.getCurrentTournamentDescriptor
import ixlavik.tournaments.toggleUseCurrentTournamentRules
import ixlavik.tournaments.tournamentRulesInUse
import ixlavik.ui.widgets.MenuButton
import ixlavik.ui.widgets.MenuItem
import ixlavik.ui.widgets.emptyIcon

/**
 * Retrieves the Tranquility server status on the IO dispatcher; the value is `null` until it's known.
 */
@Composable
private fun tranquilityStatus() = produceState<Result<GetStatusOk>?>(null) {
    // The status request blocks, so it runs on the IO dispatcher rather than the composition's
    // dispatcher.
    withContext(Dispatchers.IO) {
        fetchTranquilityStatus(this@produceState)
    }
}

@Composable
fun BottomStatusBar() {
    // The state stays null until the fetch finishes and then holds either a success or a failure.
    val status: Result<GetStatusOk>? = tranquilityStatus().value
    // Null gives "unknown". A failure shows its exception's message. A success reads the players
    // count from the response.
    val statusText =
        if (status == null) {
            "Tranquility status: unknown"
        } else if (status.isFailure) {
            "Failed to retrieve tranquility status: ${status.exceptionOrNull()!!.message}"
        } else {
            "Tranquility has ${status.getOrNull()!!.players} players online"
        }

    Row(
        Modifier
            .fillMaxWidth()
            .height(IxlavikTheme.sizes.statusBarHeight)
            .padding(vertical = IxlavikTheme.spacing.xsmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(statusText, Modifier.padding(start = IxlavikTheme.spacing.horizontalEdgeMargin))
        // The weight takes all leftover width, which pushes every following item to the right
        // edge. The minimum width keeps a gap even when the status text is long.
        Spacer(
            Modifier.weight(1.0f)
                .widthIn(min = IxlavikTheme.spacing.xsmall)
        )
        // This check guards the non-null assertion inside TournamentMenuButton.
        if (getCurrentTournamentDescriptor() != null) {
            TournamentMenuButton()
            Spacer(Modifier.width(IxlavikTheme.spacing.xsmall))
        }
        val windowManager = LocalIxlavikWindowManager.current
        // Remembering the reference per window manager keeps the same callback object across
        // recompositions.
        val onMarketTreeClicked = remember(windowManager) {
            windowManager::showMarketTreeWindow
        }
        IconButton(
            onMarketTreeClicked,
            Modifier.tooltip(
                    "Market Tree",
                    placement = EasyTooltipPlacement.ElementTopCenter,
                )
                .fillMaxHeight(),
        ) {
            marketTreeIcon()
        }
        val onSettingsClicked = remember(windowManager) {
            { windowManager.showSettingsWindow() }
        }
        IconButton(
            onSettingsClicked,
            Modifier.tooltip(
                    "Settings",
                    placement = EasyTooltipPlacement.ElementTopCenter,
                )
                .fillMaxHeight(),
        ) {
            settingsIcon()
        }
        // The spacer keeps the last button away from the window's right edge.
        Spacer(Modifier.width(IxlavikTheme.spacing.xsmall))
    }
}

/**
 * Shift+Cmd+T toggles the use of the current tournament's rules.
 */
val ToggleUseTournamentRulesKeyShortcut = KeyShortcut(Key.T, KeyboardModifierMatcher().shift().cmd())

/**
 * Builds a button labelled with the tournament's short name, with the full name as its tooltip.
 * The button opens a menu that toggles the tournament rules or opens the tournament's window; each
 * item also receives the menu-closing callback.
 */
@Composable
private fun TournamentMenuButton() {
    // This is safe only because BottomStatusBar checks for a current tournament before calling
    // here.
    val tournament = getCurrentTournamentDescriptor()!!
    val windowManager = LocalIxlavikWindowManager.current
    MenuButton(
        Modifier.tooltip(
                tournament.name,
                placement = EasyTooltipPlacement.ElementTopCenter,
            )
            .fillMaxHeight(),
        buttonContents = {
            IxlavikTheme.IntegratedButtonWithText(
                text = tournament.shortName,
                onClick = it
            )
        },
    ) { onCloseMenu ->
        @Composable
        fun menuItem(
            onClicked: () -> Unit,
            text: String,
            icon: @Composable () -> Unit = emptyIcon,
            keyboardShortcut: KeyShortcut? = null,
            onClick: () -> Unit,
        ) {
            MenuItem(
                text = text,
                icon = icon,
                keyShortcut = keyboardShortcut,
                showRightEdgeIconSpace = true,
                rightEdgeWidth = IxlavikTheme.sizes.menuItemKeyShortcutDescriptionWidthMedium,
                onClicked = onClicked,
                onClick = onClick,
            )
        }
        // The same shortcut object is also exposed as ToggleUseTournamentRulesKeyShortcut, so the
        // menu can display it.
        menuItem(
            onCloseMenu,
            "Use Tournament Rules",
            icon = { TournamentRulesIcon(tournament) },
            keyboardShortcut = ToggleUseTournamentRulesKeyShortcut,
            onClick = { toggleUseCurrentTournamentRules() },
        )
        // The remembered callback is rebuilt only when the window manager or the tournament
        // changes.
        val showTournamentWindow = remember(windowManager, tournament) {
            { windowManager.showTournamentWindow(tournament) }
        }
        menuItem(
            onCloseMenu,
            "Show Tournament Window",
            onClick = showTournamentWindow,
        )
    }
}

fun fetchTranquilityStatus(scope: ProduceStateScope<Result<GetStatusOk>?>) {
    // runCatching turns any exception thrown by getStatus into a failed Result, and the bar then
    // displays its message.
    scope.value = runCatching { StatusApi().getStatus() }
}

@Composable
private fun marketTreeIcon() = Icons.Market("Market Tree")

@Composable
private fun settingsIcon() = Icons.Settings("Settings")

/**
 * The icon shows the enabled state only when the tournament whose rules are in use equals this
 * one.
 */
@Composable
fun TournamentRulesIcon(tournament: TournamentDescriptor) = Icons.ItemEnabledState(tournamentRulesInUse.value == tournament)
