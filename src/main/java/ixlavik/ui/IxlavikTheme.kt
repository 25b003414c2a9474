/*
 * Gathers the app's shared look: fixed sizes, spacings, a clip shape and the outlined icon styles
 * in one object. Thin composable wrappers over material's Icon and OutlinedTextField take fewer
 * parameters. Icons come either from vector XML resources, parsed into an ImageVector at the
 * current density and cached per path and density, or from bitmap resources through
 * painterResource.
 */
package ixlavik.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import org.xml.sax.InputSource
import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.material.icons.Icons as MaterialIcons

object IxlavikTheme {
    val iconStyle = MaterialIcons.Outlined
    val autoMirroredIconStyle = MaterialIcons.AutoMirrored.Outlined

    object Sizes {
        val statusBarHeight = 32.dp
        val defaultSkillSetIcon = 16.dp
        val menuItemKeyShortcutDescriptionWidthMedium = 120.dp
    }
    /**
     * sizes and spacing let callers write IxlavikTheme.sizes.x as well as IxlavikTheme.Sizes.x;
     * both names refer to the same object.
     */
    val sizes = Sizes

    object Spacing {
        val xsmall = 4.dp
        val medium = 12.dp
        val horizontalEdgeMargin = 8.dp
    }
    val spacing = Spacing

    val eveTypeRenderingClip: Shape = RoundedCornerShape(6.dp)

    // Without vertical padding, to fit in the status bar.
    @Composable
    fun IntegratedButtonWithText(text: String, onClick: () -> Unit) =
        TextButton(onClick, contentPadding = PaddingValues(horizontal = spacing.horizontalEdgeMargin)) { Text(text) }
}

/**
 * An extension on the theme object, so it is called as IxlavikTheme.OutlinedTextField. It forwards
 * the value, change handler, modifier, label and line cap, and leaves the rest at material's
 * defaults.
 */
@Composable
fun IxlavikTheme.OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.compose.material.OutlinedTextField(value, onValueChange, modifier, label = label, maxLines = maxLines)

/**
 * The content description is null, so the icon gives tests and accessibility services no
 * description to find.
 */
@Composable
fun Icon(imageVector: ImageVector, modifier: Modifier = Modifier) =
    MaterialIcon(imageVector, null, modifier)

@Composable
fun ItemStateIconImpl(path: String, description: String, color: Color, modifier: Modifier) =
    MaterialIcon(xmlResourceImageVector(path), description, modifier, tint = color)

@Composable
fun xmlResourceImageVector(path: String): ImageVector {
    val density = LocalDensity.current
    // The resource is parsed again only when the path or density changes, and useResource closes
    // the stream once parsing ends.
    return remember(path, density) { useResource(path) { loadXmlImageVector(InputSource(it), density) } }
}

@Composable
fun bitmapResourcePainter(path: String) = painterResource(path)
