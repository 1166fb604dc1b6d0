/*
 * A no-argument callback that passes its name to onSelect and then calls onDismiss.
 */
package net.evlania.dubaiapp.ui.theme

class BuilderSelectAction(
    private val onSelect: (String) -> Unit,
    private val name: String,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelect(name)
        onDismiss()
    }
}
