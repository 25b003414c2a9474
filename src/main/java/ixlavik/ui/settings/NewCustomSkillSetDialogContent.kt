package ixlavik.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import compose.input.KeyShortcut
import compose.input.onKeyShortcut
import ixlavik.SkillSetHandle
import ixlavik.ui.OutlinedTextField
import ixlavik.ui.IxlavikTheme
import ixlavik.utils.OutlinedDropdownField

/**
 * Dialog body as a composable function object. The caller owns name, template and
 * canCreateNewSkillSet, so their values outlive recomposition of this content.
 */
private class NewCustomSkillSetDialogContent(
    private val createNewSkillSet: (String, SkillSetHandle?) -> Unit,
    private val onDismiss: () -> Unit,
    private val skillSets: List<SkillSetHandle>,
    private val name: MutableState<String>,
    private val canCreateNewSkillSet: State<Boolean>,
    private val template: MutableState<SkillSetHandle?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            val nameFocusRequester = remember { FocusRequester() }
            IxlavikTheme.OutlinedTextField(
                value = name.value,
                onValueChange = { value -> name.value = value },
                modifier = Modifier
                    .focusRequester(nameFocusRequester)
                    .onKeyShortcut(KeyShortcut.anyEnter(), onPreview = true) {
                        // Enter is caught in the preview pass so the field never handles it first.
                        // onDismiss runs after the confirm call on every Enter press.
                        newCustomSkillSetDialogOnConfirm(
                            createNewSkillSet,
                            canCreateNewSkillSet,
                            name,
                            template,
                        )
                        onDismiss()
                    },
                label = { Text("Name") },
                maxLines = 1,
            )
            // Keyed on Unit, so focus is requested once when the content enters composition, not
            // on each recomposition.
            LaunchedEffect(Unit) {
                nameFocusRequester.requestFocus()
            }

            // Selecting an item only updates template, which is read when the set is confirmed.
            OutlinedDropdownField(
                items = skillSets,
                selectedItem = template.value,
                onItemSelected = { _, skillSet ->
                    template.value = skillSet
                },
                itemLabelFormatter = SkillSetHandle::name,
                promptText = "Base on Template",
            )
        }
    }
}
