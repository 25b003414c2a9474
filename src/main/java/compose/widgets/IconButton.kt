/*
 * Forwards to material's IconButton, passing onClick, modifier and content unchanged.
 */
package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) =
    androidx.compose.material.IconButton(onClick, modifier, content = content)
