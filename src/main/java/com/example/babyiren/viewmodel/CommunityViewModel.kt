/*
 * Holds the community screens' state in one CommunityUiState exposed as a read-only StateFlow.
 * Each public loader launches a coroutine in viewModelScope, calls one repository method, and on
 * success copies the payload into a single state field. Most loaders also set isLoading and store
 * the failure message in error. The pins, events and available-content loaders change only their
 * own field and drop failures. A successful follow or unfollow starts two more loaders, which run
 * as separate coroutines with no fixed completion order.
 */
package com.example.babyiren.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.AttachmentItem
import com.example.babyiren.data.model.BatchAttachRequest
import com.example.babyiren.data.repository.Repository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository, which is the only data source used here.
 */
@HiltViewModel
class CommunityViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    /**
     * Every write goes through update, which applies the copy atomically, so coroutines finishing
     * at the same time keep each other's changes; each copy names only the fields it changes.
     */
    private val _uiState = MutableStateFlow(CommunityUiState())
    val uiState: StateFlow<CommunityUiState> = _uiState.asStateFlow()

    /**
     * Always asks for page 1 and replaces communities with that page, so results are never
     * appended; type is passed to the repository as given.
     */
    fun discoverCommunities(search: String? = null, type: String? = null) {
        viewModelScope.launch {
            // A null search is stored as "" so the state never holds null. followCommunity and
            // unfollowCommunity turn a blank query back into null before searching again.
            _uiState.update { it.copy(isLoading = true, error = null, searchQuery = search ?: "") }
            repository.discoverCommunities(search, type, 1)
                .onSuccess { results ->
                    _uiState.update { it.copy(isLoading = false, communities = results) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * The response is a map keyed by list name; a missing key becomes an empty list, so a response
     * holding only approved_communities also clears pendingFollows.
     */
    fun loadMyCommunities() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getMyCommunities()
                .onSuccess { res ->
                     _uiState.update { it.copy(
                        isLoading = false, 
                        approvedFollows = res["approved_communities"] ?: emptyList(),
                        pendingFollows = res["pending_communities"] ?: emptyList()
                    ) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * Neither sets isLoading nor records a failure, so a failed follow leaves the state exactly as
     * it was.
     */
    fun followCommunity(id: Int) {
        viewModelScope.launch {
            repository.followCommunity(id).onSuccess {
                // Refresh discovery results with the current search, then the followed communities
                discoverCommunities(search = uiState.value.searchQuery.takeIf { it.isNotBlank() }) 
                loadMyCommunities()
            }
        }
    }

    /**
     * Uses the same refresh order as followCommunity, so discovery and the followed lists both
     * reflect the change.
     */
    fun unfollowCommunity(id: Int) {
        viewModelScope.launch {
            repository.unfollowCommunity(id).onSuccess {
                discoverCommunities(search = uiState.value.searchQuery.takeIf { it.isNotBlank() })
                loadMyCommunities()
            }
        }
    }

    /**
     * Writes browseCommunities rather than communities, so discovery results survive a browse
     * load.
     */
    fun loadBrowseCommunities() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.browseApprovedCommunities()
                .onSuccess { results ->
                    _uiState.update { it.copy(isLoading = false, browseCommunities = results) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * On failure the previous communityDetail stays in place next to the new error message.
     */
    fun loadCommunityDetail(communityId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getCommunityDetail(communityId)
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false, communityDetail = response) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * Replaces only levelDetail; communityDetail is left untouched, so both can be shown together.
     */
    fun loadLevelDetail(communityId: Int, levelId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getLevelDetail(communityId, levelId)
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false, levelDetail = response) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * Keeps only the parts of the response; its other fields are not stored.
     */
    fun loadCategoryContent(categoryId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getCategoryContent(categoryId)
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false, parts = response.parts) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * A null partId is passed through unchanged; on failure the previous pins remain, and
     * clearPinsEvents is the way to empty them.
     */
    fun loadCommunityPins(partId: Int?) {
        viewModelScope.launch {
            repository.getCommunityPins(partId).onSuccess { response ->
                _uiState.update { it.copy(communityPins = response.pins) }
            }
        }
    }

    /**
     * Mirrors loadCommunityPins: no loading flag, and failures keep the old events.
     */
    fun loadCommunityEvents(partId: Int?) {
        viewModelScope.launch {
            repository.getCommunityEvents(partId).onSuccess { response ->
                _uiState.update { it.copy(communityEvents = response.events) }
            }
        }
    }

    /**
     * Wraps the part id and attachments in one request, so all attachments are sent in a single
     * repository call.
     */
    fun batchAttach(partId: Int, attachments: List<AttachmentItem>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val request = BatchAttachRequest(partId, attachments)
            repository.batchAttach(request)
                .onSuccess {
                    // success stays true until resetSuccess is called. A screen that reacts to
                    // it would otherwise see it again on every later state emission.
                    _uiState.update { it.copy(isLoading = false, success = true) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * Stores only the parts of the response in availableContent, leaving error untouched on
     * failure.
     */
    fun loadAvailableContent() {
        viewModelScope.launch {
            repository.getAvailableCommunityContent().onSuccess { response ->
                _uiState.update { it.copy(availableContent = response.parts) }
            }
        }
    }

    /**
     * Runs synchronously without a coroutine, so the flag is already false when this call returns.
     */
    fun resetSuccess() {
        _uiState.update { it.copy(success = false) }
    }

    /**
     * Empties both lists in one update, so no emission holds pins from one part alongside events
     * from another.
     */
    fun clearPinsEvents() {
        _uiState.update { it.copy(communityPins = emptyList(), communityEvents = emptyList()) }
    }
}
