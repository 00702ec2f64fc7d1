/*
 * Holds the store screens' state in one StateFlow and changes it only from coroutines launched in
 * viewModelScope, so pending work is cancelled when the ViewModel is cleared. Each public action
 * calls the repository, which returns a Result, and folds success or failure into a copy of
 * StoreUiState. Actions that change the cart or orders end by calling loadCart or loadOrders,
 * which refetch the list instead of editing it locally. Values for one-time feedback, such as
 * showSuccess, successMessage and checkoutUrl, stay set until the UI calls resetSuccess.
 */
package com.example.babyiren.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.local.CurrencyHelper
import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.data.model.PaymentResponse
import com.example.babyiren.data.repository.Repository
import com.example.babyiren.data.repository.removeFromCart
import com.example.babyiren.data.repository.updateCartQty
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StoreViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    /**
     * Only this class writes the state. update applies each change as an atomic read-modify-write,
     * so coroutines copying different fields at the same time do not drop each other's changes.
     */
    private val _uiState = MutableStateFlow(StoreUiState())
    val uiState: StateFlow<StoreUiState> = _uiState.asStateFlow()

    /**
     * Read once when the ViewModel is created, so every product request uses the same currency for
     * the ViewModel's lifetime.
     */
    private val currency = CurrencyHelper.getDeviceCurrency()

    fun loadProducts() {
        viewModelScope.launch {
            // isLoading is set before the request and reset in both branches, so the loading
            // indicator ends whether the call succeeds or fails.
            _uiState.update { it.copy(isLoading = true) }
            repository.getProducts(currency)
                .onSuccess { products ->
                    _uiState.update { it.copy(isLoading = false, products = products) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun loadProductDetail(id: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getProductDetail(id, currency)
                .onSuccess { detail ->
                    _uiState.update { it.copy(isLoading = false, productDetail = detail) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun loadCart() {
        viewModelScope.launch {
            // No loading flag is set, since this mostly runs as a follow-up after other actions.
            // Success also clears any earlier error message.
            repository.getCart()
                .onSuccess { cart ->
                    _uiState.update { it.copy(cart = cart, errorMessage = null) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun addToCart(productId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            repository.addToCart(productId)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, showSuccess = true, successMessage = "Added to cart") }
                    // loadCart launches its own coroutine, so this one finishes without waiting
                    // for the refreshed cart.
                    loadCart()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun removeFromCart(productId: Int, itemId: Int? = null) {
        viewModelScope.launch {
            // The old error is cleared first, so a message left from an earlier call is not shown
            // for this one.
            _uiState.update { it.copy(errorMessage = null) }
            repository.removeFromCart(productId, itemId)
                .onSuccess { loadCart() }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun updateCartQty(productId: Int, qty: Int, itemId: Int? = null) {
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null) }
            repository.updateCartQty(productId, qty, itemId)
                .onSuccess { loadCart() }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun loadOrders() {
        viewModelScope.launch {
            // A failed fetch changes nothing, so the previously loaded orders stay in the state
            // and no error is reported.
            repository.getOrders()
                .onSuccess { orders ->
                    _uiState.update { it.copy(orders = orders) }
                }
        }
    }

    fun deleteOrder(orderId: Int) {
        viewModelScope.launch {
            // As with loadOrders, a failure leaves the state untouched. On success the list is
            // refetched rather than filtered locally.
            repository.deleteOrder(orderId)
                .onSuccess {
                    _uiState.update { it.copy(showSuccess = true, successMessage = "Order deleted") }
                    loadOrders()
                }
        }
    }

    fun checkout() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // On success, the server's message is shown when present, otherwise the fixed text.
            // checkoutUrl is stored in the state for the UI to act on.
            repository.checkout()
                .onSuccess { response ->
                    _uiState.update { it.copy(
                        isLoading = false,
                        showSuccess = true,
                        successMessage = response.message ?: "Order placed!",
                        checkoutUrl = response.checkoutUrl
                    ) }
                    // The ordered lines left the cart and became an order.
                    loadCart()
                    // Runs alongside loadCart. Each launches its own coroutine, so the two
                    // refreshes may finish in either order.
                    loadOrders()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun submitFeedback(orderId: Int, rating: Int, comment: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.submitFeedback(orderId, rating, comment)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, showSuccess = true, successMessage = "Thank you for your feedback!") }
                    // Orders are refetched only after the feedback call succeeds.
                    loadOrders()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun payInvoice(invoiceId: Int) = pay { repository.payInvoice(invoiceId) }

    /**
     * Only the order's id is sent; the rest of the OrderItem is not used.
     */
    fun payOrder(order: OrderItem) = pay { repository.payOrder(order.id) }

    // Both payments open the same checkout page; only the request differs.
    private fun pay(request: suspend () -> Result<PaymentResponse>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The request lambda is a suspend function, so it runs inside this coroutine and is
            // cancelled with viewModelScope.
            request()
                .onSuccess { response ->
                    _uiState.update { it.copy(
                        isLoading = false,
                        showSuccess = true,
                        successMessage = "Redirecting to payment...",
                        checkoutUrl = response.checkoutUrl
                    ) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * Runs synchronously, without a coroutine. The UI should call it after handling showSuccess or
     * checkoutUrl, or the same message or redirect is still in the state when it is next
     * collected.
     */
    fun resetSuccess() {
        _uiState.update { it.copy(showSuccess = false, successMessage = null, checkoutUrl = null) }
    }
}
