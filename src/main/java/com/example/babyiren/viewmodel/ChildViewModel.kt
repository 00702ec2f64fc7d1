/*
 * Holds the child screens' state and exposes it read-only through uiState. Each action launches a
 * coroutine in viewModelScope, sets isLoading, calls the repository, then folds the result into a
 * ChildUiState copy: data or success when the call succeeds, or the exception message as error
 * when it fails. Every change goes through update, so concurrent launches each apply their copy to
 * the latest state.
 */
package com.example.babyiren.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.AddChildRequest
import com.example.babyiren.data.repository.Repository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChildViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    /**
     * The only writable copy of the state; only this class writes to it, and observers read
     * uiState.
     */
    private val _uiState = MutableStateFlow(ChildUiState())
    val uiState: StateFlow<ChildUiState> = _uiState.asStateFlow()

    fun loadChildren() {
        viewModelScope.launch {
            // error is not cleared here, so a message from an earlier failure stays until a later
            // failure replaces it or an add or edit clears it.
            _uiState.update { it.copy(isLoading = true) }
            repository.getChildren()
                .onSuccess { children -> _uiState.update { it.copy(isLoading = false, children = children) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun loadChild(id: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Devices load first, so the child's devices are in place when loading ends.
            repository.getDevices().onSuccess { devices -> _uiState.update { it.copy(devices = devices) } }
            // isLoading stays true across both calls. A failed devices fetch is dropped and leaves
            // the old devices in place, and only this call ends loading.
            repository.getChild(id)
                .onSuccess { child -> _uiState.update { it.copy(isLoading = false, child = child) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun addChild(name: String, birthDate: String, gender: String?) {
        // Checked before any coroutine starts. A name of "  " counts as blank, so the error is set
        // at once and isLoading is left untouched.
        if (name.isBlank() || birthDate.isBlank()) {
            _uiState.update { it.copy(error = "Name and birth date are required") }
            return
        }
        viewModelScope.launch {
            // Clearing error here stops a validation message from an earlier call outliving this
            // new attempt.
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.addChild(AddChildRequest(name, birthDate, gender))
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, success = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun editChild(id: Int, name: String, birthDate: String, gender: String?) {
        if (name.isBlank() || birthDate.isBlank()) {
            _uiState.update { it.copy(error = "Name and birth date are required") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Edit reuses the add request shape, with the id passed beside it.
            repository.editChild(id, AddChildRequest(name, birthDate, gender))
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, success = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun deleteChild(id: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // A successful delete sets success, the same flag add and edit set, so an observer of
            // this state alone cannot tell a delete from a save.
            repository.deleteChild(id)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, success = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }
}
