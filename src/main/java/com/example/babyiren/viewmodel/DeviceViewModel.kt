/*
 * Backs the device, pin, content and event screens with one DeviceUiState flow. Two private
 * helpers carry all the traffic: load fetches one value and copies it into its field, and change
 * sends one mutation, sets success and can start a follow-up load. Every public action is a
 * one-liner over these, so isLoading, error and success behave the same for all of them. success
 * stays true until a screen calls resetSuccess.
 */
package com.example.babyiren.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.AddDeviceRequest
import com.example.babyiren.data.model.AddPinRequest
import com.example.babyiren.data.repository.Repository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    private val _uiState = MutableStateFlow(DeviceUiState())
    val uiState: StateFlow<DeviceUiState> = _uiState.asStateFlow()

    /**
     * Loads one thing into the state; a failure keeps the server's message in error.
     */
    private fun <T> load(request: suspend () -> Result<T>, put: (DeviceUiState, T) -> DeviceUiState) {
        // Each call launches its own coroutine, so two loads can run at once and each fills only
        // its own field.
        viewModelScope.launch {
            // Unlike change, a load does not clear error, so an earlier failure message stays
            // visible through a successful reload.
            _uiState.update { it.copy(isLoading = true) }
            request()
                .onSuccess { value -> _uiState.update { put(it, value).copy(isLoading = false) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    /**
     * Sends one change. Success sets success and then runs reload, so the screen shows the new
     * data; a failure keeps the server's message in error.
     */
    private fun change(reload: () -> Unit = {}, request: suspend () -> Result<*>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // reload runs after success is already true and starts its own load, so the screen
            // sees success before the refreshed data arrives.
            request()
                .onSuccess { _uiState.update { it.copy(isLoading = false, success = true) }; reload() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun resetSuccess() {
        // Clears only the flag; error and loaded data are left as they are.
        _uiState.update { it.copy(success = false) }
    }

    // ========== Devices ==========

    fun loadChildren() = load({ repository.getChildren() }) { s, children -> s.copy(children = children) }

    fun loadDevices() = load({ repository.getDevices() }) { s, devices -> s.copy(devices = devices) }

    fun loadDeviceAndChildren(deviceId: Int) {
        // The children and the device load side by side in two coroutines, not one after the
        // other.
        loadChildren()
        load({ repository.getDevice(deviceId) }) { s, device -> s.copy(device = device) }
    }

    /**
     * No reload is passed, so only success is set; lists already loaded stay as they are until
     * something loads them again.
     */
    fun addDevice(childId: Int?, deviceName: String, deviceId: String) =
        change { repository.addDevice(AddDeviceRequest(childId, deviceName, deviceId)) }

    fun editDevice(id: Int, childId: Int?, deviceName: String, deviceId: String) =
        change { repository.editDevice(id, AddDeviceRequest(childId, deviceName, deviceId)) }

    fun unassignDevice(id: Int) = change { repository.unassignDevice(id) }

    fun deleteDevice(id: Int) = change { repository.deleteDevice(id) }

    // ========== Pins and content ==========

    fun loadCustomization(deviceId: Int) =
        load({ repository.getDeviceCustomization(deviceId) }) { s, customization -> s.copy(customization = customization) }

    fun addPin(deviceId: Int, pinNumber: Int, pinName: String, description: String?) =
        change { repository.addPin(deviceId, AddPinRequest(pinNumber = pinNumber, pinName = pinName, description = description)) }

    /**
     * contentType is the audio source ("uploaded" or "community"); the picked file for the
     * chosen media type is sent as a multipart part.
     */
    fun addAudioContent(
        pinId: Int, title: String, mediaType: String, contentSource: String, contentType: String,
        durationSeconds: Int, youtubeUrl: String?, audioUri: Uri?, videoUri: Uri?
    ) = change {
        repository.addAudioContent(pinId, title, mediaType, contentSource, contentType, durationSeconds, youtubeUrl, audioUri, videoUri)
    }

    // ========== Events ==========

    fun createEvent(
        deviceId: Int, eventName: String, eventType: String, scheduledTime: String, daysOfWeek: String,
        audioType: String, mediaType: String, audioUri: Uri?, videoUri: Uri?
    ) = change {
        repository.createEvent(deviceId, eventName, eventType, scheduledTime, daysOfWeek, audioType, mediaType, audioUri, videoUri)
    }

    fun editEvent(
        deviceId: Int, eventId: Int, eventName: String, eventType: String, scheduledTime: String,
        daysOfWeek: String, audioType: String, mediaType: String, audioUri: Uri?, videoUri: Uri?
    ) = change {
        repository.editEvent(deviceId, eventId, eventName, eventType, scheduledTime, daysOfWeek, audioType, mediaType, audioUri, videoUri)
    }

    fun deleteEvent(deviceId: Int, eventId: Int) =
        change({ loadCustomization(deviceId) }) { repository.deleteEvent(deviceId, eventId) }

    /**
     * The server finds the event by id and flips it, so eventName is not sent.
     */
    fun toggleEvent(deviceId: Int, eventId: Int, eventName: String) =
        change({ loadCustomization(deviceId) }) { repository.toggleEventStatus(deviceId, eventId) }

    fun runEvent(deviceId: Int, eventId: Int) =
        change({ loadCustomization(deviceId) }) { repository.runEvent(deviceId, eventId) }
}
