package net.evlania.dubaiapp

// Predicate that returns the negated flag.
internal val invertFlag: suspend (Boolean) -> Boolean = { value -> !value }
