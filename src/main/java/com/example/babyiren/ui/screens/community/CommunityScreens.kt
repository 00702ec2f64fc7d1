/*
 * Compose screens for the community area: discovering communities, listing the user's approved and
 * pending follows, and moving from a community to its levels, from a level to its categories, and
 * from a category to its content parts. Every screen reads the same CommunityViewModel uiState
 * through collectAsState, starts its loads from a LaunchedEffect on entry, and rebuilds a
 * LazyColumn from whichever lists that state holds. Levels and categories navigate by route built
 * from their ids. The content screen also owns a dialog for attaching pins or events to a part,
 * driven by a part id and type that part cards write back through small state adapters such as
 * ForwardingState. Every screen shares BottomNavBar with the community tab selected.
 */
package com.example.babyiren.ui.screens.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.babyiren.data.model.AttachmentItem
import com.example.babyiren.data.model.Category
import com.example.babyiren.data.model.Community
import com.example.babyiren.data.model.CommunityEventItem
import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.data.model.CommunityPinItem
import com.example.babyiren.data.model.Level
import com.example.babyiren.data.model.LevelDetailResponse
import com.example.babyiren.data.model.Part
import com.example.babyiren.ui.components.AvatarCircle
import com.example.babyiren.ui.components.EmptyState
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.darkBg
import com.example.babyiren.ui.theme.darkSurface
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.teal700
import com.example.babyiren.ui.theme.teal900
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.viewmodel.CommunityViewModel

/**
 * Lays out the discover page as one lazy list in a fixed order: the following header, up to five
 * approved follows or an empty note, a spacer, the search field, then every discovered community
 * or an empty note, and a closing spacer.
 */
@Composable
fun CommunityDiscoverScreen(
    navController: NavController,
    viewModel: CommunityViewModel = hiltViewModel()
) {
    // The query lives in this screen rather than in the view model; the search item receives it
    // and writes changes back through the setter lambda, so typing recomposes this screen with the
    // new text.
    var searchQuery by remember { mutableStateOf("") }
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, so both loads start once when the screen enters composition and not on
    // recomposition; the follows feed the top section and the discovered communities feed the
    // lower list.
    LaunchedEffect(Unit) {
        viewModel.loadMyCommunities()
        viewModel.discoverCommunities()
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Community", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Approved Follows
            item { DiscoverHeaderContent(navController) }
            if (state.approvedFollows.isEmpty()) {
                item { DiscoverApprovedEmptyContent() }
            } else {
                // Only the first five approved follows are shown here, e.g. eight follows give
                // five cards; the full list appears on MyCommunitiesScreen.
                items(state.approvedFollows.take(5)) { follow ->
                    ApprovedFollowItem(follow, navController)
                }
            }
            item { DiscoverApprovedFooterContent() }

            // Search
            item { DiscoverSearchContent(viewModel, searchQuery) { searchQuery = it } }

            // Communities List
            if (state.communities.isEmpty()) {
                item { DiscoverCommunitiesEmptyContent() }
            } else {
                items(state.communities) { community ->
                    CommunityCard(community, viewModel)
                }
            }
            item { DiscoverCommunitiesFooterContent() }
        }
    }
}

/**
 * Shows approved follows, then pending follows, each under its own header only when its list is
 * non-empty; the empty state with a Discover button appears only when both lists are empty, so a
 * header is never shown with nothing under it.
 */
@Composable
fun MyCommunitiesScreen(
    navController: NavController,
    viewModel: CommunityViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadMyCommunities() }
    Scaffold(
        topBar = { IrenTopBar("My Communities", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (state.approvedFollows.isNotEmpty()) {
                item { MyApprovedHeaderContent() }
                items(state.approvedFollows) { follow -> ApprovedFollowItem(follow, navController) }
            }
            if (state.pendingFollows.isNotEmpty()) {
                item { MyPendingHeaderContent() }
                // Pending rows receive the view model so their Cancel Request button can act on
                // that follow.
                items(state.pendingFollows) { follow -> PendingFollowItem(follow, viewModel) }
            }
            if (state.approvedFollows.isEmpty() && state.pendingFollows.isEmpty()) {
                item { MyCommunitiesEmptyContent(navController) }
            }
        }
    }
}

/**
 * Reuses the approved follows from loadMyCommunities; with none, the whole body is an EmptyState
 * whose Discover action opens the discover route instead of an empty list.
 */
@Composable fun CommunityBrowseScreen(navController: NavController, viewModel: CommunityViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadMyCommunities() }
    Scaffold(
        topBar = { IrenTopBar("Browse Content", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        if (state.approvedFollows.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                EmptyState("Join a community first", Icons.Default.Explore, "Discover") { navController.navigate(Screen.CommunityDiscover.route) }
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { BrowseApprovedHeaderContent() }
                items(state.approvedFollows) { follow -> BrowseFollowItem(follow, navController) }
            }
        }
    }
}

/**
 * Keying the effect on communityId reloads detail when the screen is reused for another community.
 * While isLoading is true the list is replaced by LoadingScreen; afterwards a null detail still
 * renders the Levels header and the no-levels note, since levels default to an empty list.
 */
@Composable fun CommunityDetailScreen(navController: NavController, communityId: Int, viewModel: CommunityViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(communityId) { viewModel.loadCommunityDetail(communityId) }
    val detail = state.communityDetail
    Scaffold(
        topBar = { IrenTopBar(detail?.community?.name ?: "Community", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        if (state.isLoading) LoadingScreen()
        else LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The header item is added only when both detail and its community are present.
            detail?.community?.let { comm -> item { CommunityHeaderContent(comm) } }
            item { CommunityLevelsHeaderContent() }
            val levels = detail?.levels ?: emptyList()
            if (levels.isEmpty()) item { CommunityNoLevelsContent() }
            else items(levels) { level -> LevelItem(level, navController, communityId) }
            item { CommunityLevelsFooterContent() }
        }
    }
}

/**
 * Loads by the pair of ids and reloads when either changes; the level name titles the bar, falling
 * back to Level while detail is null.
 */
@Composable fun LevelDetailScreen(navController: NavController, communityId: Int, levelId: Int, viewModel: CommunityViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(communityId, levelId) { viewModel.loadLevelDetail(communityId, levelId) }
    val detail = state.levelDetail
    Scaffold(
        topBar = { IrenTopBar(detail?.level?.name ?: "Level", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        if (state.isLoading) LoadingScreen()
        else LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item { LevelHeaderContent(detail) }
            item { LevelCategoriesHeaderContent() }
            val cats = detail?.categories ?: emptyList()
            if (cats.isEmpty()) item { LevelNoCategoriesContent() }
            else items(cats) { cat -> CategoryItem(cat, navController) }
            item { LevelCategoriesFooterContent() }
        }
    }
}

/**
 * Shows the parts of one category and hosts the attach dialog. An attachPartId of -1 means no
 * dialog; a part card sets it to a part id and sets attachType, which opens the dialog once the
 * view model has pins or events to offer.
 */
@Composable fun CategoryContentScreen(navController: NavController, categoryId: Int, viewModel: CommunityViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(categoryId) { viewModel.loadCategoryContent(categoryId) }
    var attachPartId by remember { mutableIntStateOf(-1) }
    var attachType by remember { mutableStateOf("") }
    Scaffold(
        topBar = { IrenTopBar("Content", onBack = { navController.popBackStack() }) },
        bottomBar = { BottomNavBar(navController, 2) },
        containerColor = darkBg
    ) { padding ->
        if (state.isLoading && state.parts.isEmpty()) LoadingScreen()
        else LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The breadcrumb comes from the first part only; the names carried by later parts are
            // not shown.
            state.parts.firstOrNull()?.let { part -> item { PartHeaderContent(part) } }
            if (state.parts.isEmpty()) item { CategoryNoPartsContent() }
            items(state.parts) { part ->
                PartItem(part, viewModel, attachPartId = { id -> attachPartId = id }, attachType = { t -> attachType = t })
            }
            item { CategoryPartsFooterContent() }
        }
    }
    // Both conditions must hold: a positive part id chosen from a card, and at least one pin or
    // event loaded. An id of 0 or below never opens the dialog.
    if (attachPartId > 0 && (state.communityPins.isNotEmpty() || state.communityEvents.isNotEmpty())) {
        // The selection map is remembered inside this branch, so it is dropped when the dialog
        // leaves composition and starts empty the next time it opens.
        val selectedIds = remember { mutableStateMapOf<Int, Boolean>() }
        // Reseeds the selection whenever the pin or event lists change: it clears the map, then
        // marks as checked only the items already attached to the current part, taken from pins
        // when attachType is pin and from events for any other type.
        LaunchedEffect(state.communityPins, state.communityEvents) {
            selectedIds.clear()
            if (attachType == "pin") state.communityPins.forEach { if (it.attachedToCurrentPart) selectedIds[it.id] = true }
            else state.communityEvents.forEach { if (it.attachedToCurrentPart) selectedIds[it.id] = true }
        }
        // Closing by outside tap or Cancel resets attachPartId to -1 and calls clearPinsEvents.
        // Attach first keeps only entries whose value is true, because unchecking stores false
        // rather than removing the key, and tags them with attachType; e.g. {3=true, 5=false,
        // 8=true} with type pin becomes pin 3 and pin 8 for batchAttach. It then closes the same
        // way.
        AlertDialog(onDismissRequest = { attachPartId = -1; viewModel.clearPinsEvents() },
            confirmButton = { TextButton(onClick = {
                val items = selectedIds.filter { it.value }.map { AttachmentItem(attachType, it.key) }
                viewModel.batchAttach(attachPartId, items)
                attachPartId = -1; viewModel.clearPinsEvents()
            }) { AttachConfirmLabelContent() } },
            dismissButton = { TextButton(onClick = { attachPartId = -1; viewModel.clearPinsEvents() }) { AttachClearLabelContent() } },
            title = { Text(if (attachType == "pin") "Attach to Pins" else "Attach to Events", color = textWhite, fontWeight = FontWeight.Bold) },
            text = {
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The list follows attachType, the same test used for seeding and for the
                    // title. The empty note matters because the dialog can open for pins while
                    // only events are loaded, or the reverse.
                    if (attachType == "pin") {
                        if (state.communityPins.isEmpty()) item { AttachNoPinsContent() }
                        items(state.communityPins) { pin -> PinAttachRow(pin, selectedIds) }
                    } else {
                        if (state.communityEvents.isEmpty()) item { AttachNoEventsContent() }
                        items(state.communityEvents) { event -> EventAttachRow(event, selectedIds) }
                    }
                }
            }, containerColor = darkSurface
        )
    }
}

// ── Bottom Nav ──
@Composable fun BottomNavBar(navController: NavController, selectedIndex: Int) { NavigationBar(containerColor = darkSurface, tonalElevation = 0.dp) {
    // Tab order fixes the indices callers pass: 0 Home, 1 Devices, 2 Community, 3 Billing. A tab
    // is selected when its index equals selectedIndex, so every screen here passes 2.
    // launchSingleTop keeps a tap on the destination already at the top of the back stack from
    // pushing a second copy.
    listOf(
        Triple(Icons.Default.Dashboard, "Home", Screen.Dashboard.route),
        Triple(Icons.Default.Devices, "Devices", Screen.ManageDevices.route),
        Triple(Icons.Default.People, "Community", Screen.CommunityDiscover.route),
        Triple(Icons.Default.CreditCard, "Billing", Screen.Subscriptions.route)
    ).forEachIndexed { index, (icon, label, route) ->
        NavigationBarItem(selected = index == selectedIndex, onClick = { navController.navigate(route) { launchSingleTop = true } },
            icon = { NavIconContent(icon) }, label = { NavLabelContent(label) },
            colors = NavigationBarItemDefaults.colors(selectedIconColor = teal500, selectedTextColor = teal500, indicatorColor = teal900.copy(alpha = 0.3f), unselectedIconColor = textMuted, unselectedTextColor = textMuted))
    }
}}

/**
 * Shows the logo URL cropped into a circle when one is given; a null or blank logo falls back to
 * an avatar of the name's first character, so name must be non-empty in that case. size is in dp
 * and defaults to 44.
 */
@Composable fun CommunityLogo(logo: String?, name: String, size: Int = 44) {
    if (!logo.isNullOrBlank()) AsyncImage(model = logo, contentDescription = name, modifier = Modifier.size(size.dp).clip(CircleShape), contentScale = ContentScale.Crop)
    else AvatarCircle(name.first(), size = size.dp, color = teal700)
}

// ── Items ──
@Composable fun CommunityCard(community: Community, viewModel: CommunityViewModel) {
    // CommunityCardContent returns something invocable with the card's scope; it is called here
    // with this so its content is emitted inside the card.
    IrenCard { CommunityCardContent(community, viewModel)(this) }
}

@Composable fun ApprovedFollowItem(follow: CommunityFollow, navController: NavController) {
    // The whole card is clickable, with the click handler built by NavigateToCommunityDetail from
    // the controller and this follow.
    IrenCard(modifier = Modifier.clickable(onClick = NavigateToCommunityDetail(navController, follow))) { CommunityFollowRow(follow) }
}

/**
 * Browse rows look and respond to clicks exactly like approved follow rows.
 */
@Composable fun BrowseFollowItem(follow: CommunityFollow, navController: NavController) = ApprovedFollowItem(follow, navController)

/**
 * Pending rows show the same follow row, then an 8 dp gap, then a Cancel Request button whose
 * handler unfollowAction builds for this follow.
 */
@Composable fun PendingFollowItem(follow: CommunityFollow, viewModel: CommunityViewModel) {
    IrenCard {
        CommunityFollowRow(follow)
        Spacer(Modifier.height(8.dp))
        IrenOutlinedButton(text = "Cancel Request", onClick = unfollowAction(viewModel, follow))
    }
}

/**
 * Wraps the hoisted query and its setter in a ForwardingState so the search item can treat them as
 * ordinary MutableState. A new wrapper holding the current query is made on each recomposition,
 * and writes reach the screen's searchQuery. The item is invoked with this LazyItemScope as its
 * receiver.
 */
@Composable fun LazyItemScope.DiscoverSearchContent(viewModel: CommunityViewModel, query: String, onQueryChange: (String) -> Unit) {
    CommunitySearchFieldItem(viewModel, ForwardingState(query, onQueryChange)).invoke(this)
}

@Composable fun PartItem(part: Part, viewModel: CommunityViewModel, attachPartId: (Int) -> Unit, attachType: (String) -> Unit) {
    // PartCardContent takes states where the screen holds callbacks, so the id is adapted here:
    // writing intValue stores the id and forwards it to attachPartId. The -1 initializer sets the
    // field without running the setter, so building the card never opens the dialog; component2
    // hands back the callback for destructuring.
    val partIdState = object : MutableIntState {
        override var intValue = -1
            set(v) { field = v; attachPartId(v) }
        override fun component1() = intValue
        override fun component2() = attachPartId
    }
    // The type wrapper starts as an empty string without calling attachType, so the screen's type
    // changes only when the card writes one.
    IrenCard { PartCardContent(part, viewModel, partIdState, ForwardingState("", attachType)) }
}

@Composable fun LevelItem(level: Level, navController: NavController, communityId: Int) {
    // Navigates with both ids; the subtitle reads e.g. 3 categories · 12 parts.
    IrenCard(modifier = Modifier.clickable { navController.navigate(Screen.LevelDetail.createRoute(communityId, level.id)) }) {
        Text(level.name, color = textWhite, fontWeight = FontWeight.SemiBold)
        Text("${level.categoryCount} categories · ${level.partCount} parts", color = textMuted)
    }
}

@Composable fun CategoryItem(category: Category, navController: NavController) {
    // Opening a category needs only its id; the route carries no community or level.
    IrenCard(modifier = Modifier.clickable { navController.navigate(Screen.CategoryContent.createRoute(category.id)) }) {
        Text(category.name, color = textWhite, fontWeight = FontWeight.SemiBold)
        Text("${category.partCount} parts", color = textMuted)
    }
}

/**
 * A pin shows as checked only when the map holds true, so a missing key shows unchecked; toggling
 * writes true or false into the shared map that the Attach button filters. The label is the title,
 * or Pin and the id when the title is null, followed by the child name when present; e.g. id 7
 * with no title and no child gives Pin 7.
 */
@Composable fun PinAttachRow(pin: CommunityPinItem, selectedIds: SnapshotStateMap<Int, Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = selectedIds[pin.id] == true, onCheckedChange = { selectedIds[pin.id] = it })
        Text(listOfNotNull(pin.title ?: "Pin ${pin.id}", pin.childName).joinToString(" · "), color = textWhite)
    }
}

/**
 * Works like PinAttachRow for events: the label falls back to Event and the id, and the scheduled
 * time is appended when it is not null.
 */
@Composable fun EventAttachRow(event: CommunityEventItem, selectedIds: SnapshotStateMap<Int, Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = selectedIds[event.id] == true, onCheckedChange = { selectedIds[event.id] = it })
        Text(listOfNotNull(event.eventName ?: "Event ${event.id}", event.scheduledTime).joinToString(" · "), color = textWhite)
    }
}

/**
 * The tab's text label is shown next to this icon, which has no content description.
 */
@Composable fun NavIconContent(icon: ImageVector) = Icon(icon, contentDescription = null)
@Composable fun NavLabelContent(label: String) = Text(label)

// ── Headers, empty states, footers, labels ──
@Composable fun DiscoverHeaderContent(navController: NavController) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Following", color = textWhite, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        TextButton(onClick = { navController.navigate(Screen.MyCommunities.route) }, contentPadding = PaddingValues(horizontal = 8.dp)) { Text("My Communities", color = teal500) }
        TextButton(onClick = { navController.navigate(Screen.CommunityBrowse.route) }, contentPadding = PaddingValues(horizontal = 8.dp)) { Text("Browse Content", color = teal500) }
    }
}
@Composable fun DiscoverApprovedEmptyContent() = Text("You have no approved follows yet", color = textMuted)
@Composable fun DiscoverApprovedFooterContent() = Spacer(Modifier.height(4.dp))
@Composable fun DiscoverCommunitiesEmptyContent() = Text("No communities found", color = textMuted)
@Composable fun DiscoverCommunitiesFooterContent() = Spacer(Modifier.height(16.dp))
@Composable fun MyApprovedHeaderContent() = Text("Following", color = textWhite, fontWeight = FontWeight.Bold)
@Composable fun MyPendingHeaderContent() = Text("Pending Approval", color = textWhite, fontWeight = FontWeight.Bold)
@Composable fun MyCommunitiesEmptyContent(navController: NavController) =
    EmptyState("You have not joined a community yet", Icons.Default.Explore, "Discover") { navController.navigate(Screen.CommunityDiscover.route) }
@Composable fun BrowseApprovedHeaderContent() = Text("Your Communities", color = textWhite, fontWeight = FontWeight.Bold)
@Composable fun CommunityHeaderContent(community: Community) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CommunityLogo(community.logo, community.name, size = 56)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(community.name, color = textWhite, fontWeight = FontWeight.Bold)
            community.description?.let { Text(it, color = textMuted) }
        }
    }
}
@Composable fun CommunityLevelsHeaderContent() = Text("Levels", color = textWhite, fontWeight = FontWeight.Bold)
@Composable fun CommunityNoLevelsContent() = Text("No levels yet", color = textMuted)
@Composable fun CommunityLevelsFooterContent() = Spacer(Modifier.height(16.dp))
/**
 * With no detail yet, the header is an empty line of text rather than being left out.
 */
@Composable fun LevelHeaderContent(detail: LevelDetailResponse?) = Text(detail?.community?.name ?: "", color = textMuted)
@Composable fun LevelCategoriesHeaderContent() = Text("Categories", color = textWhite, fontWeight = FontWeight.Bold)
@Composable fun LevelNoCategoriesContent() = Text("No categories yet", color = textMuted)
@Composable fun LevelCategoriesFooterContent() = Spacer(Modifier.height(16.dp))
/**
 * Joins only the non-null names with a chevron; e.g. a part with community and category names but
 * no level name shows just those two.
 */
@Composable fun PartHeaderContent(part: Part) =
    Text(listOfNotNull(part.communityName, part.levelName, part.categoryName).joinToString(" › "), color = textMuted)
@Composable fun CategoryNoPartsContent() = Text("No content in this category yet", color = textMuted)
@Composable fun CategoryPartsFooterContent() = Spacer(Modifier.height(16.dp))
@Composable fun AttachConfirmLabelContent() = Text("Attach", color = teal500)
@Composable fun AttachClearLabelContent() = Text("Cancel", color = textMuted)
@Composable fun AttachNoPinsContent() = Text("No pins available", color = textMuted)
@Composable fun AttachNoEventsContent() = Text("No events available", color = textMuted)

/**
 * A MutableState whose writes are also handed to onSet, for pieces that take a state where the
 * caller holds a callback.
 */
private class ForwardingState<T>(initial: T, private val onSet: (T) -> Unit) : MutableState<T> {
    // The initializer sets the backing field directly, so the starting value is not sent to onSet;
    // each later write stores the value and then forwards it.
    override var value = initial
        set(v) { field = v; onSet(v) }
    // component1 and component2 let callers destructure the state into its value and a setter. The
    // setter given back is onSet itself, which forwards without updating value.
    override fun component1() = value
    override fun component2() = onSet
}
