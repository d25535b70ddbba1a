/*
 * Models startup as one of three states: still loading, success with the action, finish flag and
 * orientation to apply, or a wrapped StartupError.
 */
package it.app24h.startup.ui.state

import it.app24h.startup.domain.StartupError
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

sealed class StartupState {
    object Loading : StartupState()

    data class Success(
        val doAction: DoAction,
        val finishCurrent: Boolean,
        val orientation: Structure.Orientation
    ) : StartupState()

    data class Error(val error: StartupError) : StartupState()
}
