/*
 * Covers the store: product list and detail, cart editing, checkout, orders and price formatting.
 * Tests seed the cart or orders through the stub server's API with the user's token and then drive
 * the UI. Afterwards they read the cart or orders back to confirm the server saw the same change.
 * Checkout and Pay open the payment page as an ACTION_VIEW intent; paymentPage takes that intent
 * from Robolectric's shadow application, so no browser is involved.
 */
package com.example.babyiren

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.babyiren.ui.screens.store.fmtPrice
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class StoreTest : AppTest() {

    /**
     * Adds one unit per call, so calling it twice for product 2 gives that line a quantity of 2.
     */
    private fun addToCart(token: String, productId: Int) =
        server.call("store/cart/", JSONObject(mapOf("action" to "add", "product_id" to productId)), token)

    private fun cart(token: String) = server.call("store/cart/", token = token)

    /**
     * The orders endpoint returns a bare array, which StubServer.call wraps under "items".
     */
    private fun orders(token: String) = server.call("store/orders/", token = token).getJSONArray("items")

    private fun clickDesc(desc: String) = compose.onNodeWithContentDescription(desc).performClick()

    private fun openCart() {
        clickDesc("Store")
        waitFor("IREN Store")
        clickDesc("Cart")
    }

    /** The minus (0) or plus (1) button beside the quantity shown, on a one-line cart. */
    private fun step(qty: Int, button: Int) =
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("$qty")))[button].performClick()

    /** The ACTION_VIEW intent the app started for the payment page. */
    private fun paymentPage(): String {
        val app = shadowOf(compose.activity.application)
        // waitForIdle inside the condition lets pending UI work start the intent before each peek.
        // Peeking leaves the intent queued for nextStartedActivity.
        compose.waitUntil(10_000) { compose.waitForIdle(); app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The URL must be the server root (the base URL minus api/) followed by pay/PAY-. The
        // message shows the actual URL if the check fails.
        assertTrue(intent.dataString!!, intent.dataString!!.startsWith(server.url.removeSuffix("api/") + "pay/PAY-"))
        return intent.dataString!!
    }

    @Test fun productsDetailAndAddToCart() {
        val token = loginNewParent()
        clickDesc("Store")
        waitFor("Baby IREN Smart Speaker")
        assertTrue(has("$71.15") && has("$61.15") && has("Featured") && has("Out of Stock"))

        click("USB-C Charging Dock")
        waitFor("Non-slip base")
        // The dock is out of stock, so its Add to Cart button is disabled.
        compose.onNodeWithText("Add to Cart").assertIsNotEnabled()
        clickDesc("Back")

        waitFor("Baby IREN Smart Speaker")
        click("Baby IREN Smart Speaker")
        waitFor("Eight programmable touch pins")
        assertTrue(has("In Stock (25)") && has("Sale"))
        click("Add to Cart")
        waitFor("Added to cart")
        assertEquals(1, cart(token).getInt("item_count"))

        clickDesc("Back")
        waitFor("1")
    }

    @Test fun cartLinesRemoveAndCheckout() {
        val token = loginNewParent()
        addToCart(token, 1)
        addToCart(token, 2)
        addToCart(token, 2)
        openCart()
        waitFor("TZS 45,000 each")
        // Product 1 costs 159,000 and two of product 2 at 45,000 make 90,000, giving 249,000 for 3
        // items.
        assertTrue(has("TZS 159,000 each") && has("TZS 90,000") && has("Total (3 items)") && has("TZS 249,000"))

        // Index 1 is the second cart line, the night light, so only product 1 remains.
        compose.onAllNodesWithText("Remove")[1].performClick()
        compose.waitUntil(10_000) { !has("IREN Night Light Add-on") }
        assertEquals(1, cart(token).getJSONArray("items").length())

        click("Checkout")
        paymentPage()
        waitFor("Your cart is empty")
        click("My Orders")
        waitFor("Order #1")
        val order = orders(token).getJSONObject(0)
        // With the night light removed, the order total is product 1's 159,000 alone.
        assertEquals(159000.0, order.getDouble("total_amount"), 0.0)
        assertEquals("unpaid", order.getString("payment_status"))
        assertEquals(0, cart(token).getJSONArray("items").length())
    }

    @Test fun quantityStepsAndEmptyCart() {
        val token = loginNewParent()
        addToCart(token, 1)
        openCart()
        waitFor("TZS 159,000 each")

        // Plus on the quantity-1 line raises it to 2, shown as 2 × 159,000 = 318,000.
        step(1, 1)
        waitFor("TZS 318,000")
        assertEquals(2, cart(token).getInt("item_count"))

        step(2, 0)
        compose.waitUntil(10_000) { !has("TZS 318,000") }
        assertEquals(1, cart(token).getInt("item_count"))

        // Minus at quantity 1 removes the line, which empties the cart.
        step(1, 0)
        waitFor("Your cart is empty")
        assertFalse(has("Checkout"))
        assertEquals(0, cart(token).getJSONArray("items").length())
        click("Browse Store")
        waitFor("Baby IREN Smart Speaker")
    }

    // A text field in a dialog never idles under Robolectric on screens wider than 320dp
    // (robolectric/robolectric#8460), so this test runs on a 320dp-wide screen.
    @Config(qualifiers = "w320dp-h800dp")
    @Test fun ordersPayRateAndDelete() {
        val token = loginNewParent()
        addToCart(token, 1)
        // Checks out through the API with an empty JSON body, so an unpaid order exists before the
        // UI opens.
        server.call("store/checkout/", JSONObject(), token)
        openCart()
        waitFor("My Orders")
        click("My Orders")
        waitFor("Order #1")
        assertTrue(has("TZS 159,000") && has("Pending") && has("Payment: Unpaid"))

        clickDesc("Pay")
        // The last path segment is the payment reference (…/pay/PAY-x/ gives PAY-x), which picks
        // out the server's billing log line.
        val ref = paymentPage().removeSuffix("/").substringAfterLast("/")
        server.line { "BILLING $ref: Order #1," in it }

        click("Rate")
        waitFor("Rate this order")
        clickDesc("4 stars")
        type("Comment", "Works well")
        click("Submit")
        // Waits until the dialog has closed and the server has stored rating 4. opt returns the
        // raw value, so this matches only an integer 4.
        compose.waitUntil(10_000) { !has("Rate this order") && orders(token).getJSONObject(0).opt("rating") == 4 }
        assertEquals("Works well", orders(token).getJSONObject(0).getString("comment"))

        click("Delete")
        waitFor("No orders yet")
        assertEquals(0, orders(token).length())
    }

    @Test fun priceFormattingByCurrency() {
        // The dollar symbol keeps two decimals, while the default TZS rounds to whole units, so
        // 1234.5 becomes 1,235.
        assertEquals("$1,234.50", fmtPrice(1234.5, "$"))
        assertEquals("TZS 1,235", fmtPrice(1234.5))
    }
}
