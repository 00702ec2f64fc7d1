/*
 * Renders a subscription and billing screen from the state flow of ProfileViewModel. It asks the
 * view model to load subscription data once, then shows a trial banner, the current plan, a
 * billing-period picker when there is no active or trial subscription, and a tabbed list of unpaid
 * or paid invoices. Pressing the payment button hands the chosen period key to the view model.
 * When uiState later carries a non-blank checkoutUrl, the screen opens it with an ACTION_VIEW
 * intent and then calls resetSuccess. The invoice tab and dropdown visibility are remembered
 * locally, while subscription, invoices, error and loading state all come from uiState.
 */
package com.example.babyiren.ui.screens.subscriptions

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.data.model.Invoice
import com.example.babyiren.data.model.Subscription
import com.example.babyiren.ui.components.ActionButton
import com.example.babyiren.ui.components.AnnouncementBanner
import com.example.babyiren.ui.components.GlassCard
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.screens.community.BottomNavBar
import com.example.babyiren.ui.theme.BrandPurple
import com.example.babyiren.ui.theme.CardRadius
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.TextGray
import com.example.babyiren.viewmodel.ProfileViewModel

@Composable
fun SubscriptionsScreen(
    navController: NavController,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on every new state the view model emits, so each branch
    // below reads the latest subscription, invoices and error.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Tab index 0 selects unpaidInvoices and 1 selects paidInvoices. SegmentedInvoiceTabs only
    // reports taps; the value is written here through its callback.
    var selectedTab by remember { mutableIntStateOf(0) }
    // Kept at screen level so the selector row's click handler and the DropdownMenu read and write
    // one shared flag.
    var periodDropdownExpanded by remember { mutableStateOf(false) }

    // Keyed on Unit, so the load is started once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSubscriptions()
    }

    // Open the checkout URL in an external viewer, as the cart does.
    LaunchedEffect(uiState.checkoutUrl) {
        // A null or blank URL does nothing. The effect restarts only when checkoutUrl changes to a
        // different value.
        uiState.checkoutUrl?.let { url ->
            if (url.isNotBlank()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                // resetSuccess is reached only after startActivity returns normally.
                viewModel.resetSuccess()
            }
        }
    }

    // Each pair holds the key sent to the view model and the label shown in the picker. The picker
    // stores a list index, so index 2 maps to key "3months", labelled "Quarterly". Reordering this
    // list changes which key each index sends.
    val periods = listOf(
        "monthly" to "Monthly",
        "2months" to "2 Months",
        "3months" to "Quarterly",
        "4months" to "4 Months",
        "5months" to "5 Months",
        "6months" to "Half-Yearly",
        "yearly" to "Yearly"
    )

    Scaffold(
        topBar = { IrenTopBar("Subscriptions & Billing", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, selectedIndex = 3) },
        containerColor = DarkBg
    ) { padding ->
        if (uiState.isLoading && uiState.subscription == null) {
            // The full-screen loader replaces the list only while loading before any subscription
            // has arrived; a reload with data already present keeps the list visible.
            // return@Scaffold leaves the content lambda so the LazyColumn is not built.
            LoadingScreen(); return@Scaffold
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Read here to decide which items exist at all. The item lambdas below read
            // uiState.subscription again for their own content.
            val sub = uiState.subscription

            // Comparing with true makes a null subscription count as not on trial, so no banner is
            // added.
            if (sub?.isTrial == true) {
                item {
                    // trialEndsAt is interpolated into the description exactly as the model holds
                    // it, with no date formatting.
                    AnnouncementBanner(
                        imageUrl = "https://images.unsplash.com/photo-1532629345422-7515f3d16bb6?w=600",
                        topRightCount = "",
                        titleOverlay = "Free Trial",
                        subtitleOverlay = "Active",
                        description = "You are currently on a free trial. Ends ${sub.trialEndsAt}.\nSubscribe before it ends to keep access."
                    )
                }
            }

            item {
                val sub = uiState.subscription
                GlassCard(cornerRadius = CardRadius) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(
                            "Subscription Plans",
                            color = Color(0xFF111827),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Branch order decides the text. The first branch needs status "active"
                        // and not a trial, so an active trial with status "active" and isTrial
                        // true falls through to the trial message. A null subscription or any
                        // other status reaches else.
                        when {
                            // After sub?.status == "active" succeeds, sub is smart-cast to
                            // non-null, so ActiveSubscriptionCard receives a Subscription.
                            sub?.status == "active" && !sub.isTrial -> ActiveSubscriptionCard(sub)
                            sub?.isTrial == true -> Text(
                                "You’re on a free trial. Set up payment before it ends to keep access.",
                                color = Color(0xFF6B7280), fontSize = 13.sp
                            )
                            else -> Text(
                                "No active subscription. Choose a billing period to start.",
                                color = Color(0xFF6B7280), fontSize = 13.sp
                            )
                        }
                    }
                }
            }

            item {
                val sub = uiState.subscription
                // Billing period selection is only offered without an active or trial subscription
                if (sub?.status != "active" && sub?.isTrial != true) {
                    // Remembered inside this conditional block, so the choice starts at index 0
                    // (Monthly) each time the picker enters composition and is dropped when the
                    // condition turns false.
                    var selectedPeriod by remember { mutableIntStateOf(0) }
                    GlassCard(cornerRadius = CardRadius) {
                        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            Column {
                                Text("Select Billing Period",
                                    color = Color(0xFF374151),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    modifier = Modifier.padding(bottom = 6.dp)
                                )
                                Box {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(12.dp))
                                            .clickable { periodDropdownExpanded = true }
                                            .padding(horizontal = 12.dp, vertical = 12.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            periods.getOrElse(selectedPeriod) { "monthly" to "Monthly" }.second,
                                            color = Color(0xFF111827),
                                            fontSize = 14.sp
                                        )
                                        Icon(Icons.Filled.KeyboardArrowDown, null, tint = TextGray)
                                    }
                                    // Placed in the same Box as the selector row, so the menu is
                                    // anchored to that row.
                                    DropdownMenu(
                                        expanded = periodDropdownExpanded,
                                        onDismissRequest = { periodDropdownExpanded = false }
                                    ) {
                                        // The destructuring drops the key; the menu shows only
                                        // labels and stores the clicked index.
                                        periods.forEachIndexed { index, (_, label) ->
                                            DropdownMenuItem(
                                                text = { Text(label) },
                                                onClick = {
                                                    selectedPeriod = index
                                                    periodDropdownExpanded = false
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                            ActionButton("Proceed to Payment") {
                                // Sends the key, not the label, so choosing "Half-Yearly" at index
                                // 5 passes "6months". Any checkout page is opened later by the
                                // checkoutUrl effect above.
                                viewModel.togglePaywall(periods[selectedPeriod].first)
                            }
                            // The error text appears only inside this picker card, so it is not
                            // shown while a subscription is active or on trial.
                            uiState.error?.let { Text(it, color = ErrorRed, fontSize = 12.sp) }
                        }
                    }
                }
            }

            item {
                GlassCard(cornerRadius = CardRadius) {
                    Column(Modifier.padding(12.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Filled.Refresh, null, tint = BrandPurple, modifier = Modifier.size(16.dp))
                            Text(
                                " Recent Payments",
                                color = BrandPurple,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(start = 6.dp, bottom = 8.dp)
                            )
                        }
                        // The screen owns the tab state; the control gets the current index and
                        // reports the tapped one through the lambda.
                        SegmentedInvoiceTabs(selectedTab) { selectedTab = it }
                    }
                }
            }

            // Evaluated in the LazyColumn builder, so switching tabs rebuilds the invoice items
            // from the other list.
            val invoices = if (selectedTab == 0) uiState.unpaidInvoices else uiState.paidInvoices
            // The empty message is chosen by the same tab index: "No unpaid invoices" for tab 0
            // and "No payment history" for tab 1.
            if (invoices.isEmpty()) {
                item {
                    Text(
                        if (selectedTab == 0) "No unpaid invoices" else "No payment history",
                        color = Color.Gray, fontSize = 13.sp,
                        modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center
                    )
                }
            } else {
                // Each invoice becomes its own lazy item, so rows are composed only as they scroll
                // into view.
                items(invoices) { invoice -> InvoiceRow(invoice) }
            }

            // The terms card is added after the invoice items in every state except the initial
            // loading screen.
            item { SubscriptionTerms() }
        }
    }
}

/**
 * A stateless two-segment toggle. It draws whichever index it is given and leaves the state change
 * to the caller through onSelect.
 */
@Composable
private fun SegmentedInvoiceTabs(selected: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF3F4F6), RoundedCornerShape(18.dp))
            .padding(4.dp)
    ) {
        // The list position is the value reported to onSelect: 0 for unpaid and 1 for paid,
        // matching the screen's use of selectedTab.
        listOf("Unpaid Invoices", "Paid Invoices").forEachIndexed { index, label ->
            val active = selected == index
            // weight(1f) gives both segments equal width. The active segment gets a white fill and
            // a 1.dp light-purple border; the inactive one gets a transparent fill and a
            // zero-width border.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(
                        if (active) Color.White else Color.Transparent,
                        RoundedCornerShape(14.dp)
                    )
                    .border(
                        width = if (active) 1.dp else 0.dp,
                        color = if (active) Color(0xFFE9D5FF) else Color.Transparent,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable { onSelect(index) }
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon depends on the segment's position, not on selection: a warning icon for
                // unpaid and a check icon for paid. Only the tint follows the active state.
                if (index == 0) {
                    Icon(
                        Icons.Filled.WarningAmber,
                        null,
                        tint = if (active) Color(0xFFC026D3) else TextGray,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                } else {
                    Icon(
                        Icons.Filled.CheckCircle,
                        null,
                        tint = if (active) BrandPurple else TextGray,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                }
                // The label weight also follows position, so "Unpaid Invoices" is bold whether or
                // not it is selected. Only the colour follows the active state.
                Text(
                    label,
                    color = if (active) BrandPurple else Color(0xFF6B7280),
                    fontSize = 12.sp,
                    fontWeight = if (index == 0) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Used only from the when branch for a non-trial subscription whose status is "active". It prints
 * period, status and expiresAt through string templates without further formatting.
 */
@Composable
private fun ActiveSubscriptionCard(sub: Subscription) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Icon(Icons.Filled.Lock, null, tint = BrandPurple, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Plan: ${sub.period}", color = Color(0xFF111827), fontSize = 13.sp)
            Text("Status: ${sub.status}", color = Color(0xFF6B7280), fontSize = 12.sp)
            Text("${sub.expiresAt}", color = Color(0xFF6B7280), fontSize = 12.sp)
        }
    }
}

/**
 * Static text with no parameters or state, so it renders the same in every screen state.
 */
@Composable
private fun SubscriptionTerms() {
    GlassCard(cornerRadius = 12.dp) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Subscription Terms", color = Color(0xFF111827), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text("• Subscription automatically renews unless cancelled", color = Color(0xFF6B7280), fontSize = 12.sp)
            Text("• You may cancel anytime before renewal date.", color = Color(0xFF6B7280), fontSize = 12.sp)
            Text("• Invoices are generated monthly for active subscriptions.", color = Color(0xFF6B7280), fontSize = 12.sp)
        }
    }
}

/**
 * Draws one invoice. The styling has two cases: the exact status "paid" gets purple and white
 * colours, and any other status, such as "unpaid" or "overdue", gets amber colours.
 */
@Composable
private fun InvoiceRow(invoice: Invoice) {
    // String equality is case-sensitive, so "Paid" would take the unpaid styling.
    val isPaid = invoice.status == "paid"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .border(
                1.dp,
                if (isPaid) Color(0xFFE9D5FF) else Color(0xFFFEF3C7),
                RoundedCornerShape(12.dp)
            )
            .background(
                if (isPaid) Color.White else Color(0xFFFFFBEB),
                RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // The amount is printed through a template with the "Rs." prefix and no number
            // formatting, so 12500 shows as "Rs. 12500".
            Text("Rs. ${invoice.amountTzs}", color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // This shows at most the first ten characters of the paid date, or of the due date
            // while unpaid. For an ISO-8601 timestamp that is the yyyy-MM-dd date part.
            Text(
                (invoice.paidAt ?: invoice.dueDate).orEmpty().take(10),
                color = Color(0xFF6B7280),
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // A 999.dp corner radius is larger than half the badge height, so the ends are drawn
            // as full semicircles, giving a pill shape.
            Box(
                modifier = Modifier
                    .background(
                        if (isPaid) Color(0xFFE9D5FF) else Color(0xFFFDE68A),
                        RoundedCornerShape(999.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 3.dp)
            ) {
                // replaceFirstChar uppercases only the first character, so "paid" shows as "Paid"
                // and "past_due" as "Past_due".
                Text(
                    invoice.status.replaceFirstChar { it.uppercase() },
                    color = if (isPaid) Color(0xFF6D28D9) else Color(0xFF92400E),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .clickable { }
            ) {
                // The download icon and text are tinted by isPaid: purple for paid invoices and
                // grey for all others.
                Icon(
                    Icons.Filled.CloudDownload,
                    null,
                    tint = if (isPaid) BrandPurple else Color(0xFF6B7280),
                    modifier = Modifier.size(12.dp)
                )
                Text(
                    " Download",
                    color = if (isPaid) Color(0xFF6D28D9) else Color(0xFF6B7280),
                    fontSize = 11.sp
                )
            }
        }
    }
}
