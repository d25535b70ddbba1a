/*
 * Models the startup outcome as Loading, as Success with the next action, the endCurrent flag and
 * an orientation, or as a StartupError.
 */
package it.app24h.startup.domain

import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

sealed class DataState {
    object Loading : DataState()
    data class Success(
        val doAction: DoAction,
        val endCurrent: Boolean,
        val orientation: Structure.Orientation
    ) : DataState()
    data class Error(val startupError: StartupError) : DataState()
}
