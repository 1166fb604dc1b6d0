/*
 * Two do-nothing actions, but only NoOpAction can be passed as a () -> Unit.
 */
package net.evlania.dubaiapp

object NoopAction {
    operator fun invoke() {}
}

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
