package net.evlania.dubaiapp

/**
 * The key a chat's notification settings are stored under: trimmed, without a group's leading
 * "@", so "@g1" and "g1" reach the same row.
 */
@JvmName("normalizeChatKeyOf")
fun String.normalizeChatKey(): String = trim().removePrefix("@")

fun normalizeChatKey(key: String): String = key.normalizeChatKey()
