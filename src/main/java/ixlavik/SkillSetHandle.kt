package ixlavik

import androidx.compose.runtime.mutableStateListOf

/**
 * A named skill set: the trained level of each skill, by skill id.
 */
data class SkillSetHandle(val name: String, val levels: Map<Int, Int>)

/**
 * The user's skill sets, kept in memory while the program runs.
 */
val userSkillSets = mutableStateListOf<SkillSetHandle>()
