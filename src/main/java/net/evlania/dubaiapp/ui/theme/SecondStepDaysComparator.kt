/*
 * Orders strings by the rank that daysOrder gives them, lowest rank first.
 */
package net.evlania.dubaiapp.ui.theme

private class SecondStepDaysComparator(private val daysOrder: Map<String, Int>) : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        // Names not in the map rank as Int.MAX_VALUE, so they sort last and tie with each other.
        val aOrder = daysOrder[a] ?: Int.MAX_VALUE
        val bOrder = daysOrder[b] ?: Int.MAX_VALUE
        return aOrder.compareTo(bOrder)
    }
}
