/*
 * Handles a pick by passing name to onSelect and then calling onDismiss, in that order.
 */
package net.evlania.dubaiapp.ui.theme

internal class SpecificationSelectAction(
    private val onSelect: (String) -> Unit,
    private val name: String,
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onSelect(name)
        onDismiss()
    }
}
