/*
 * Shows a dialog that adds a user skill set, built from a name field and an optional template
 * whose levels are copied. NewCustomSkillSetDialog owns the remembered name and template state,
 * plus a derived flag that is true while the name is not blank, and hands them to the content
 * class that draws the fields. Both the Create button and Enter in the name field go through
 * newCustomSkillSetDialogOnConfirm, which adds the set only when the flag is true, so a blank name
 * never reaches userSkillSets from this dialog.
 */
package ixlavik.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import compose.input.KeyShortcut
import compose.input.onKeyShortcut
import ixlavik.SkillSetHandle
import ixlavik.userSkillSets
import ixlavik.ui.OutlinedTextField
import ixlavik.ui.IxlavikTheme
import ixlavik.utils.OutlinedDropdownField

/**
 * Draws the dialog body from state it is handed rather than state it owns, so the name, template
 * and flag stay shared with the buttons built in NewCustomSkillSetDialog.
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
                        // The dialog closes only when the confirm call could create the set.
                        newCustomSkillSetDialogOnConfirm(
                            createNewSkillSet,
                            canCreateNewSkillSet,
                            name,
                            template,
                        )
                        // The flag is read again after the confirm call, and confirming does not
                        // change the name, so this matches whether a set was added; a blank name
                        // leaves the dialog open.
                        if (canCreateNewSkillSet.value) onDismiss()
                    },
                label = { Text("Name") },
                maxLines = 1,
            )
            // Keyed on Unit, this runs once when the content enters composition and moves focus to
            // the name field, so typing and Enter work without a click.
            LaunchedEffect(Unit) {
                nameFocusRequester.requestFocus()
            }

            // Choosing an item only stores it; its levels are copied when the set is created.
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

/**
 * Adds a skill set with the name given and its template's levels.
 */
@Composable
fun NewCustomSkillSetDialog(onDismiss: () -> Unit) {
    // With no template chosen, orEmpty() turns the null levels into an empty value, so the new set
    // starts with no levels.
    val createNewSkillSet: (String, SkillSetHandle?) -> Unit = { name, template ->
        userSkillSets.add(SkillSetHandle(name, template?.levels.orEmpty()))
    }
    val name = remember { mutableStateOf("") }
    val template = remember { mutableStateOf<SkillSetHandle?>(null) }
    // derivedStateOf recomputes only when name changes; a whitespace-only name such as "  " counts
    // as blank and disables Create.
    val canCreateNewSkillSet = remember { derivedStateOf { name.value.isNotBlank() } }
    // This is rebuilt on each recomposition but holds the same remembered states, so edits in the
    // fields are kept.
    val content = NewCustomSkillSetDialogContent(createNewSkillSet, onDismiss, userSkillSets, name, canCreateNewSkillSet, template)
    AlertDialog(
        onDismissRequest = onDismiss,
        // Called through its own type: the compiled class lacks the bridge that a lambda call uses.
        text = { content() },
        confirmButton = {
            Button(
                { newCustomSkillSetDialogOnConfirm(createNewSkillSet, canCreateNewSkillSet, name, template); onDismiss() },
                enabled = canCreateNewSkillSet.value,
            ) { Text("Create") }
        },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    )
}

internal fun newCustomSkillSetDialogOnConfirm(
    createNewSkillSet: (String, SkillSetHandle?) -> Unit,
    canCreateNewSkillSet: State<Boolean>,
    name: State<String>,
    template: State<SkillSetHandle?>,
) {
    // The guard is repeated here so that callers such as the Enter handler need no check of their
    // own; with a blank name nothing is added.
    if (canCreateNewSkillSet.value) createNewSkillSet(name.value, template.value)
}
