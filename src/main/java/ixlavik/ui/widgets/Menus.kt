package ixlavik.ui.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.*
import compose.input.KeyShortcut
import ixlavik.ui.IxlavikTheme

val emptyIcon: @Composable () -> Unit = {}

/**
 * [buttonContents] gets the action that opens the menu, [menuContent] the one that closes it.
 */
@Composable
fun MenuButton(
    modifier: Modifier,
    buttonContents: @Composable (onClick: () -> Unit) -> Unit,
    menuContent: @Composable (onCloseMenu: () -> Unit) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier, contentAlignment = Alignment.Center) {
        buttonContents { expanded = true }
        DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
            menuContent { expanded = false }
        }
    }
}

/**
 * [icon], [text] and [keyShortcut] in a right edge, kept without one when [showRightEdgeIconSpace].
 */
@Composable
fun MenuItem(
    text: String,
    icon: @Composable () -> Unit,
    keyShortcut: KeyShortcut?,
    showRightEdgeIconSpace: Boolean,
    rightEdgeWidth: Dp,
    onClicked: () -> Unit,
    onClick: () -> Unit,
) {
    // A row of its own: material's menu item caps the width, which would wrap the text.
    Row(
        Modifier.clickable { onClick(); onClicked() }.padding(IxlavikTheme.spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.width(24.dp)) { icon() }
        Text(text, Modifier.weight(1f))
        if (showRightEdgeIconSpace || keyShortcut != null) {
            Text(keyShortcut?.toString() ?: "", Modifier.width(rightEdgeWidth))
        }
    }
}
