/*
 * Repeat choices: none, a single item, or all items.
 */
package net.evlania.dubaiapp

enum class RepeatMode { NONE, ONE, ALL }
