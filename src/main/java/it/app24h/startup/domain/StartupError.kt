package it.app24h.startup.domain

/**
 * Why the app could not start.
 */
enum class StartupError {
    /**
     * A when expression over these values must name every one, so adding a value breaks such
     * callers until they handle it.
     */
    GENERIC, OFFLINE, ONLY_FOR_SMARTPHONE, ONLY_FOR_TABLET
}
