/*
 * Checks whether a host, or the host of a URL, is allowed: one of two fixed domains with their
 * subdomains, or exactly the host of the configured server base URL. isTrustedUrl parses the URL
 * and then calls isTrusted.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri

object TrustedHosts {
    fun isTrusted(context: Context, host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        val normalized = host.lowercase()
        if (normalized == "primary-site.example") return true
        // The leading dot limits this to real subdomains, so a host such as
        // otherprimary-site.example does not match.
        if (normalized.endsWith(".primary-site.example")) return true
        if (normalized == "secondary-site.example") return true
        if (normalized.endsWith(".secondary-site.example")) return true
        // If parsing fails, the result becomes null and only the fixed domains above can match.
        val baseHost = runCatching { Uri.parse(ServerConfig.getBaseUrl(context)).host }.getOrNull()
            ?.lowercase()
        return baseHost != null && normalized == baseHost
    }

    fun isTrustedUrl(context: Context, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val host = runCatching { Uri.parse(url).host }.getOrNull()
        return isTrusted(context, host)
    }
}
