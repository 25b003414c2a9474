/*
 * Runs the desktop app: one main window holding the status bar, plus one extra window for each
 * entry in the window manager's observable map of titles to content. Opening a window only puts an
 * entry in that map, and recomposition of the application then adds a Window for it. The window's
 * close request removes the entry again. Because the map is keyed by title, opening a title that
 * is already open replaces its content instead of adding a second window.
 */
package ixlavik

import androidx.compose.foundation.layout.*
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.window.*
import ixlavik.tournaments.TournamentDescriptor
import ixlavik.tournaments.toggleUseCurrentTournamentRules
import ixlavik.tournaments.tournamentRulesInUse
import ixlavik.ui.BottomStatusBar
import ixlavik.ui.MarketTreeWindowContent
import ixlavik.ui.ToggleUseTournamentRulesKeyShortcut
import ixlavik.ui.settings.SettingsWindowContent

class IxlavikWindowManager {
    /**
     * The content of each open window, by its title.
     */
    val openWindows = mutableStateMapOf<String, @Composable () -> Unit>()

    fun showMarketTreeWindow() {
        openWindows["Market Tree"] = { MarketTreeWindowContent() }
    }

    fun showSettingsWindow() {
        openWindows["Settings"] = { SettingsWindowContent() }
    }

    fun showTournamentWindow(tournament: TournamentDescriptor) {
        openWindows[tournament.name] = {
            val inUse = if (tournamentRulesInUse.value == tournament) "in use" else "not in use"
            Text("From ${tournament.start} to ${tournament.end}\nIts rules are $inUse")
        }
    }
}

// The default, made once, is the program's window manager.
val LocalIxlavikWindowManager = staticCompositionLocalOf { IxlavikWindowManager() }

fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        title = "Ixlavik",
        // Seen before the focused element, so the shortcut works anywhere in the window.
        onPreviewKeyEvent = { ToggleUseTournamentRulesKeyShortcut.matches(it).also { if (it) toggleUseCurrentTournamentRules() } },
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) { BottomStatusBar() }
    }
    val openWindows = LocalIxlavikWindowManager.current.openWindows
    for ((title, content) in openWindows) {
        // key(title) ties each window's composition to its title, so closing one window does not
        // shift another window's state onto a different window.
        key(title) { Window({ openWindows -= title }, title = title) { content() } }
    }
}
