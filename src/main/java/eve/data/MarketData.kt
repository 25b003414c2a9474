/*
 * Reads the market.txt resource once, lazily, and splits each non-blank line on semicolons. The
 * first field, "group" or "type", makes the line a market group or an item type, and lines with
 * any other first field are skipped. Non-numeric icon and parent fields become null, while a
 * non-numeric id throws.
 */
package eve.data

data class MarketGroup(val id: Int, val name: String, val iconId: Int?, val parentId: Int?)

data class EveItemType(
    val id: Int,
    val name: String,
    val iconId: Int?,
    val isIconRendering: Boolean,
    val marketGroupId: Int,
)

// The rows of market.txt, read once; the columns follow the classes' properties.
private val marketRows by lazy {
    MarketGroup::class.java.getResource("market.txt")!!.readText().lines().filter { it.isNotBlank() }.map { it.split(';') }
}

val marketGroups by lazy {
    marketRows.filter { it[0] == "group" }.map { MarketGroup(it[1].toInt(), it[2], it[3].toIntOrNull(), it[4].toIntOrNull()) }
}

val eveItemTypes by lazy {
    marketRows.filter { it[0] == "type" }.map { EveItemType(it[1].toInt(), it[2], it[3].toIntOrNull(), it[4] == "rendering", it[5].toInt()) }
}
