package net.evlania.dubaiapp

// Predicate that returns the flag unchanged.
internal val passThroughFlag: suspend (Boolean) -> Boolean = { value -> value }
