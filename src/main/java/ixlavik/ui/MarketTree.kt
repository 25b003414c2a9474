/*
 * Shows the market groups as a scrollable tree. Top-level groups, those without a parent, start
 * collapsed, and clicking a row toggles that row's own remembered expanded flag. An expanded group
 * lists its child groups recursively and then its item types, each level indented another 24dp.
 * Collapsing a group drops its children from composition, so their expanded flags are forgotten
 * and they reopen collapsed.
 */
package ixlavik.ui

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eve.data.MarketGroup
import eve.data.eveItemTypes
import eve.data.marketGroups

@Composable
fun MarketTreeWindowContent() {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        marketGroups.filter { it.parentId == null }.forEach { MarketGroupNode(it, depth = 0) }
    }
}

@Composable
private fun MarketGroupNode(group: MarketGroup, depth: Int) {
    var expanded by remember { mutableStateOf(false) }
    val iconModifier = Modifier.size(24.dp)
    Row(Modifier.clickable { expanded = !expanded }.padding(start = 24.dp * depth)) {
        Icons.TreeListExpandCollapse(expanded, iconModifier)
        Icons.MarketGroup(group, iconModifier)
        Text(group.name)
    }
    if (expanded) {
        marketGroups.filter { it.parentId == group.id }.forEach { MarketGroupNode(it, depth + 1) }
        for (itemType in eveItemTypes.filter { it.marketGroupId == group.id }) {
            Row(Modifier.padding(start = 24.dp * (depth + 1))) {
                Icons.EveItemType(itemType, iconModifier)
                Text(itemType.name)
            }
        }
    }
}
