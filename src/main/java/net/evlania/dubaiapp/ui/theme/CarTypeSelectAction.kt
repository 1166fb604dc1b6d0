/*
 * Click handler that reports the chosen name and then dismisses, so the selection is delivered
 * before the sheet closes.
 */
package net.evlania.dubaiapp.ui.theme

class CarTypeSelectAction(private val onSelect: (String) -> Unit,
                          private val name: String,
                          private val onDismiss: () -> Unit):   Function0<Unit> {
    override fun invoke() {
        onSelect(name)
        onDismiss()
    }
}
