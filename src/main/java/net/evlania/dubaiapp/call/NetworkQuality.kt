/*
 * Lists call network quality levels, declared from UNKNOWN up to EXCELLENT.
 */
package net.evlania.dubaiapp.call

enum class NetworkQuality { UNKNOWN, BAD, POOR, FAIR, GOOD, EXCELLENT }
