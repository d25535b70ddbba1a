/*
 * Turns the repository's startup flow into LiveData for StartupActivity. Each DataState emitted by
 * StartupRepository.start becomes the matching StartupState, and Success carries the action, the
 * endCurrent flag and the orientation.
 */
package it.app24h.startup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import it.app24h.startup.domain.DataState
import it.app24h.startup.domain.StartupRepository
import it.app24h.startup.ui.state.StartupState
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StartupViewModel constructor(private val repository: StartupRepository): ViewModel() {

    private val _startupState = MutableLiveData<StartupState>()
    val startupState: LiveData<StartupState>
        get() = this._startupState

    fun start() {
        // Collection runs in viewModelScope, so it is cancelled when the ViewModel is cleared, and
        // setting value here happens on the main thread that this scope uses.
        viewModelScope.launch {
            repository.start().onEach { dataState ->
                when(dataState) {
                    is DataState.Success -> {
                        _startupState.value = StartupState.Success(dataState.doAction, dataState.endCurrent, dataState.orientation)
                    }
                    is DataState.Error -> {
                        _startupState.value = StartupState.Error(dataState.startupError)
                    }
                    is DataState.Loading -> {
                        _startupState.value = StartupState.Loading
                    }
                }
            }.launchIn(viewModelScope)
        }
    }
}
