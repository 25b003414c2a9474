package compose.input

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.*

// Cmd is the Command key on macOS and Ctrl elsewhere.
private val isMac = System.getProperty("os.name").startsWith("Mac")

/**
 * The modifier keys that a shortcut needs held; those not asked for must be up.
 */
class KeyboardModifierMatcher(private val shift: Boolean = false, private val cmd: Boolean = false) {
    fun shift() = KeyboardModifierMatcher(true, cmd)

    fun cmd() = KeyboardModifierMatcher(shift, true)

    fun matches(event: KeyEvent) = event.isShiftPressed == shift && !event.isAltPressed &&
        event.isCtrlPressed == (cmd && !isMac) && event.isMetaPressed == (cmd && isMac)

    override fun toString() = (if (shift) "Shift+" else "") + if (!cmd) "" else if (isMac) "Cmd+" else "Ctrl+"
}

/**
 * Any of [keys] with the modifier keys that [matcher] asks for; its text ("Shift+Ctrl+T") is for menus.
 */
class KeyShortcut(private val keys: List<Key>, private val matcher: KeyboardModifierMatcher) {
    constructor(key: Key, matcher: KeyboardModifierMatcher) : this(listOf(key), matcher)

    fun matches(event: KeyEvent) = event.type == KeyEventType.KeyDown && event.key in keys && matcher.matches(event)

    override fun toString() = matcher.toString() + java.awt.event.KeyEvent.getKeyText(keys[0].nativeKeyCode)

    companion object {
        fun anyEnter() = KeyShortcut(listOf(Key.Enter, Key.NumPadEnter), KeyboardModifierMatcher())
    }
}

/**
 * Runs [action] on, and consumes, a key-down of [shortcut]; with [onPreview], before the focused element.
 */
fun Modifier.onKeyShortcut(shortcut: KeyShortcut, onPreview: Boolean = false, action: () -> Unit): Modifier {
    val handler = { event: KeyEvent -> shortcut.matches(event).also { if (it) action() } }
    return if (onPreview) onPreviewKeyEvent(handler) else onKeyEvent(handler)
}
