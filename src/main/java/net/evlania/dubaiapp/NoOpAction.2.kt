package net.evlania.dubaiapp

/**
 * One shared instance, so every reference is equal and identical.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
