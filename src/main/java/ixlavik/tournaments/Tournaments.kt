package ixlavik.tournaments

import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate

/**
 * A tournament with its own fitting rules, from [start] to [end], both days included.
 */
data class TournamentDescriptor(val name: String, val shortName: String, val start: LocalDate, val end: LocalDate)

val knownTournaments = listOf(
    TournamentDescriptor("Winter Tournament 2026", "WT26", LocalDate.of(2026, 12, 1), LocalDate.of(2027, 3, 31)),
)

fun getCurrentTournamentDescriptor(date: LocalDate = LocalDate.now()) =
    knownTournaments.firstOrNull { date in it.start..it.end }

/**
 * The tournament whose rules are in use, if any.
 */
val tournamentRulesInUse = mutableStateOf<TournamentDescriptor?>(null)

fun toggleUseCurrentTournamentRules() {
    tournamentRulesInUse.value = if (tournamentRulesInUse.value == null) getCurrentTournamentDescriptor() else null
}
