package net.evlania.dubaiapp

import java.time.Instant

/** The current time in UTC, in the ISO-8601 form that presence's last_activity carries. */
fun conversationUtcNow(): String = Instant.now().toString()
