package net.evlania.dubaiapp

/**
 * Callable placeholder whose invocation does nothing.
 */
object NoopAction {
    operator fun invoke() {}
}
