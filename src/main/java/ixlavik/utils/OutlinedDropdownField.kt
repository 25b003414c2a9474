/*
 * A generic dropdown picker built on material's exposed dropdown menu. A read-only field shows the
 * selected item's label, or is empty when nothing is selected. Choosing an entry reports its index
 * and item, then closes the menu. The caller holds the selection, and the field only shows what it
 * is given.
 */
package ixlavik.utils

import androidx.compose.material.*
import androidx.compose.runtime.*

/**
 * A read-only field, labelled [promptText], showing the selected item and opening a menu of [items].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> OutlinedDropdownField(
    items: List<T>,
    selectedItem: T?,
    onItemSelected: (index: Int, item: T) -> Unit,
    itemLabelFormatter: (T) -> String,
    promptText: String,
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded, onExpandedChange = { expanded = it }) {
        OutlinedTextField(selectedItem?.let(itemLabelFormatter) ?: "", {}, readOnly = true, label = { Text(promptText) })
        ExposedDropdownMenu(expanded, onDismissRequest = { expanded = false }) {
            items.forEachIndexed { index, item ->
                DropdownMenuItem({ onItemSelected(index, item); expanded = false }) { Text(itemLabelFormatter(item)) }
            }
        }
    }
}
