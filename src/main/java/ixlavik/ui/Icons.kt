/*
 * Supplies the app's composable icons from one object. Most wrap a vector taken from
 * IxlavikTheme.iconStyle, or from autoMirroredIconStyle for direction-sensitive arrows. Custom
 * glyphs load XML vectors from resource paths through xmlResourceImageVector. Market group and
 * item type pictures are PNG bitmaps found by icon id through bitmapResourcePainter. Module and
 * drone state icons all go through ItemStateIconImpl, which takes a resource path, a description
 * and a tint, and the state mappers pick one of the four basic state icons.
 */
package ixlavik.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.ContentCut
import androidx.compose.material.icons.outlined.ContentPaste
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FileOpen
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.LinkOff
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.MoveDown
import androidx.compose.material.icons.outlined.MoveUp
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material.icons.outlined.RemoveDone
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.SyncAlt
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import eve.data.EveItemType
import eve.data.MarketGroup
import ixlavik.fitting.Module

object Icons {
    /**
     * An active group shows the active icon and any other group shows the online icon, so a drone
     * group never gets the offline icon here.
     */
    @Composable
    fun DroneGroupState(
        isActive: Boolean,
        modifier: Modifier = Modifier
    ) = if (isActive) ActiveItem(modifier) else OnlineItem(modifier)

    /**
     * A disabled item maps to the offline icon rather than the online one, unlike DroneGroupState.
     */
    @Composable
    fun ItemEnabledState(
        enabled: Boolean,
        modifier: Modifier = Modifier
    ) = if (enabled) ActiveItem(modifier) else OfflineItem(modifier)

    /**
     * Each state icon pairs its own XML resource with a spoken description and an RGB tint; the
     * four state functions differ only in these three arguments.
     */
    @Composable
    fun OfflineItem(
        modifier: Modifier = Modifier
    ) = ItemStateIconImpl("icons/item_offline.xml", "Module is offline", Color(209, 66, 44), modifier)

    @Composable
    fun OnlineItem(
        modifier: Modifier = Modifier
    ) = ItemStateIconImpl("icons/item_online.xml", "Module is online", Color(180, 170, 80), modifier)

    @Composable
    fun ActiveItem(
        modifier: Modifier = Modifier
    ) = ItemStateIconImpl("icons/item_active.xml", "Module is active", Color(0, 170, 0), modifier)

    @Composable
    fun OverloadedItem(
        modifier: Modifier = Modifier
    ) = ItemStateIconImpl("icons/item_overloaded.xml", "Module is overloaded", Color(219, 115, 76), modifier)

    /**
     * This property is read once, when the object is first initialized, and is not composable. It
     * keeps the Menu vector from iconStyle as it was at that moment rather than re-reading it on
     * recomposition.
     */
    val MenuImageVector: ImageVector = IxlavikTheme.iconStyle.Menu

    @Composable
    fun MoveUp() = Icon(IxlavikTheme.iconStyle.MoveUp)

    @Composable
    fun MoveDown() = Icon(IxlavikTheme.iconStyle.MoveDown)

    @Composable
    fun Add() = Icon(IxlavikTheme.iconStyle.Add)

    @Composable
    fun Remove() = Icon(IxlavikTheme.iconStyle.Remove)

    /**
     * Uses the SyncAlt vector from the theme's icon style.
     */
    @Composable
    fun ApplyCrossFitFriendlyEffects() = Icon(IxlavikTheme.iconStyle.SyncAlt)

    @Composable
    fun Cancel(modifier: Modifier = Modifier) = Icon(IxlavikTheme.iconStyle.Cancel, modifier)

    /**
     * Linked groups show Link and ungrouped ones show LinkOff. Here modifier has no default and
     * must be passed.
     */
    @Composable
    fun Grouped(grouped: Boolean, modifier: Modifier) = Icon(if (grouped) IxlavikTheme.iconStyle.Link else IxlavikTheme.iconStyle.LinkOff, modifier)

    @Composable
    fun TreeListExpandCollapse(expanded: Boolean, modifier: Modifier) {
        // The collapsed arrow comes from the auto-mirrored style so that it points toward the
        // content in either layout direction. The down arrow needs no mirroring.
        val icon = if (expanded) IxlavikTheme.iconStyle.KeyboardArrowDown else IxlavikTheme.autoMirroredIconStyle.KeyboardArrowRight
        // This text becomes the icon's content description, so screen readers announce the current
        // state instead of the arrow's shape.
        val alternateText = if (expanded) "Expanded" else "Collapsed"

        Icon(icon, alternateText, modifier)
    }

    @Composable
    fun Settings(
        contentDescription: String? = null,
        modifier: Modifier = Modifier
    ) = Icon(IxlavikTheme.iconStyle.Settings, contentDescription, modifier)

    @Composable
    fun Market(
        contentDescription: String? = null,
        modifier: Modifier = Modifier
    ) = Icon(IxlavikTheme.iconStyle.Storefront, contentDescription, modifier)

    /**
     * The star has a null description, and its height is fixed from theme sizes, which keeps it
     * the same size wherever it appears.
     */
    @Composable
    fun DefaultSkillSet(
        modifier: Modifier = Modifier
    ) = Icon(
        IxlavikTheme.iconStyle.Star,
        null,
        modifier.height(IxlavikTheme.sizes.defaultSkillSetIcon)
    )

    @Composable
    fun Search(
        contentDescription: String? = null,
        modifier: Modifier = Modifier
    ) = Icon(IxlavikTheme.iconStyle.Search, contentDescription, modifier)

    @Composable
    fun EveItemInfo(
        contentDescription: String? = null,
        modifier: Modifier = Modifier
    ) = Icon(IxlavikTheme.iconStyle.TableChart, contentDescription, modifier)

    @Composable
    fun Info(
        contentDescription: String? = null,
        modifier: Modifier = Modifier
    ) = Icon(IxlavikTheme.iconStyle.Info, contentDescription, modifier)

    @Composable
    fun ModuleState(
        state: Module.State,
        modifier: Modifier = Modifier
    ) {
        // States listed here map one-to-one to the state icons above. Any other value matches the
        // empty else branch, which draws nothing at all.
        when (state) {
            Module.State.OFFLINE -> OfflineItem(modifier)
            Module.State.ONLINE -> OnlineItem(modifier)
            Module.State.ACTIVE -> ActiveItem(modifier)
            Module.State.OVERLOADED -> OverloadedItem(modifier)
            else -> {}
        }
    }

    @Composable
    fun EnableAll() = Icon(IxlavikTheme.iconStyle.DoneAll)

    @Composable
    fun DisableAll() = Icon(IxlavikTheme.iconStyle.RemoveDone)

    /**
     * XML resource icons are looked up by a path relative to the resources root, for example
     * "icons/edit_mutation.xml".
     */
    @Composable
    fun EditMutation() = Icon(xmlResourceImageVector("icons/edit_mutation.xml"))

    @Composable
    fun RevertMutation() = Icon(xmlResourceImageVector("icons/revert_mutation.xml"))

    @Composable
    fun PackForBattle() = Icon(xmlResourceImageVector("icons/pack_for_battle.xml"))

    @Composable
    fun AddToCargo() = Icon(xmlResourceImageVector("icons/add_to_cargo.xml"))

    @Composable
    fun MinusOne() = Icon(xmlResourceImageVector("icons/minus_one.xml"))

    @Composable
    fun PlusOne() = Icon(xmlResourceImageVector("icons/plus_one.xml"))

    @Composable
    fun ImportFits() = Icon(IxlavikTheme.iconStyle.FileOpen)

    @Composable
    fun OpenInNew() = Icon(IxlavikTheme.autoMirroredIconStyle.OpenInNew)

    @Composable
    fun Edit() = Icon(IxlavikTheme.iconStyle.Edit)

    @Composable
    fun Delete() = Icon(xmlResourceImageVector("icons/delete.xml"))

    @Composable
    fun Duplicate() = Icon(xmlResourceImageVector("icons/duplicate.xml"))

    @Composable
    fun Cut() = Icon(IxlavikTheme.iconStyle.ContentCut)

    @Composable
    fun Paste() = Icon(IxlavikTheme.iconStyle.ContentPaste)

    @Composable
    fun CopyWithOptions() = Icon(xmlResourceImageVector("icons/copy_with_options.xml"))

    @Composable
    fun Copy() = Icon(IxlavikTheme.iconStyle.ContentCopy)

    @Composable
    fun MarketGroup(
        marketGroup: MarketGroup,
        modifier: Modifier = Modifier
    ) {
        // A group with a null iconId composes nothing, not even an empty space. With iconId 42 the
        // image comes from "icons/market/42.png", and the group's name becomes its content
        // description.
        marketGroup.iconId?.let {
            Image(bitmapResourcePainter("icons/market/$it.png"), marketGroup.name, modifier)
        }
    }

    @Composable fun EveItemType(
        itemType: EveItemType,
        modifier: Modifier = Modifier
    ) {
        // Item types follow the same rule under "icons/items/", so a type without an icon id draws
        // nothing.
        itemType.iconId?.let {
            Image(
                bitmapResourcePainter("icons/items/$it.png"),
                itemType.name,
                if (itemType.isIconRendering) {
                    // Types flagged isIconRendering are clipped to the theme's rendering shape.
                    // Other icons use the caller's modifier unchanged.
                    modifier.clip(IxlavikTheme.eveTypeRenderingClip)
                } else {
                    modifier
                }
            )
        }
    }
}
