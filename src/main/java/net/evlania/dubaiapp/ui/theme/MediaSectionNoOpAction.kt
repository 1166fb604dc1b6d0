/*
 * Stateless action that does nothing when invoked, for use as an empty callback.
 */
package net.evlania.dubaiapp.ui.theme

private object MediaSectionNoOpAction : () -> Unit {
    override fun invoke() {}
}
