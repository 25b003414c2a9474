/*
 * Draws a hover tooltip without a popup. Pointer Enter and Exit events flip a remembered flag.
 * After drawing the element itself, the draw phase measures the text and paints a dark box with
 * white text. The box sits above the element's top edge, outside its bounds, and takes no layout
 * space.
 */
package compose.utils

import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.*
import androidx.compose.ui.text.*

enum class EasyTooltipPlacement { ElementTopCenter }

/**
 * Shows [text] in a small box at [placement] while the pointer is over the element.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.tooltip(text: String, placement: EasyTooltipPlacement) = composed {
    var hovered by remember { mutableStateOf(false) }
    val textMeasurer = rememberTextMeasurer()
    onPointerEvent(PointerEventType.Enter) { hovered = true }
        .onPointerEvent(PointerEventType.Exit) { hovered = false }
        .drawWithContent {
            drawContent()
            if (hovered) {
                val layout = textMeasurer.measure(text)
                val box = Size(layout.size.width + 8f, layout.size.height + 4f)
                val topLeft = when (placement) {
                    // A 32px-wide text gives a 40px box, with 4px padding on each side. Over a
                    // 100px element the box's left is (100-40)/2 = 30 and its top is minus the box
                    // height, so it sits just above. The text is drawn at the same 4px and 2px
                    // inset.
                    EasyTooltipPlacement.ElementTopCenter -> Offset((size.width - box.width) / 2, -box.height)
                }
                drawRect(Color.DarkGray, topLeft, box)
                drawText(layout, Color.White, topLeft + Offset(4f, 2f))
            }
        }
}
