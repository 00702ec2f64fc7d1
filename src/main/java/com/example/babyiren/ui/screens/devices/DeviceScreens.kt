/*
 * Three Compose screens register, list and edit devices. All three get a DeviceViewModel from Hilt
 * and read its uiState flow as state. Each screen starts its load in a LaunchedEffect when it
 * enters composition, then draws from the flags and lists in uiState. The add and edit forms keep
 * the name, the three ID segments and the chosen child in local remembered state, run each segment
 * edit through idSegment and send "IREN-" plus the dash-joined segments. When uiState.success
 * turns true, a form shows a snackbar, waits 500 ms and pops the back stack.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.ui.components.ConfirmDialog
import com.example.babyiren.ui.components.EmptyState
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.IrenSnackbarHost
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.screens.community.BottomNavBar
import com.example.babyiren.ui.theme.darkBg
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.viewmodel.DeviceViewModel
import kotlinx.coroutines.delay

/**
 * Takes an edit of a device ID segment only if it is at most four hex digits, and stores it
 * uppercased.
 */
private fun idSegment(typed: String, store: (String) -> Unit) {
    // An empty edit passes, because all is true on an empty string, so a field can be cleared. A
    // rejected edit, such as the five-character "12345", never calls store, so the field keeps its
    // previous value.
    if (typed.length <= 4 && typed.all { it in "0123456789ABCDEFabcdef" }) store(typed.uppercase())
}

/**
 * Registration form: a device name, a three-segment device ID and a child chosen from the loaded
 * children (prefilledChildId, when given, is the starting choice), submitted through
 * DeviceViewModel.addDevice.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddDeviceScreen(
    navController: NavController,
    prefilledChildId: Int? = null,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    // Segments start empty, so the register button stays disabled until all three hold four
    // characters.
    var deviceName by remember { mutableStateOf("Baby IREN") }
    var s1 by remember { mutableStateOf("") }; var s2 by remember { mutableStateOf("") }; var s3 by remember { mutableStateOf("") }
    // remember has no key, so prefilledChildId seeds the choice only on first composition, and a
    // later change of the argument is not picked up.
    var selectedChildId by remember { mutableStateOf(prefilledChildId) }; var childExpanded by remember { mutableStateOf(false) }

    val uiState by viewModel.uiState.collectAsState(); val snackbarHostState = remember { SnackbarHostState() }
    // Fills uiState.children for the child dropdown. It runs once each time the screen enters
    // composition.
    LaunchedEffect(Unit) { viewModel.loadChildren() }
    // Keyed on the flag, the effect restarts whenever success changes but acts only when it is
    // true. showSnackbar suspends until the snackbar goes away, so the pop comes after that plus
    // 500 ms, and it is cancelled if the screen leaves composition first.
    LaunchedEffect(uiState.success) { if (uiState.success) { snackbarHostState.showSnackbar("Device registered successfully!"); delay(500); navController.popBackStack() } }

    Scaffold(
        topBar = { IrenTopBar("Add Device", onBack = { navController.popBackStack() }) },
        snackbarHost = { IrenSnackbarHost(snackbarHostState) },
        containerColor = darkBg
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Icon(Icons.Default.Devices, null, Modifier.size(48.dp).align(Alignment.CenterHorizontally), tint = teal500)
            Text("Register a New Device", style = MaterialTheme.typography.headlineSmall, color = textWhite, modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(4.dp))
            IrenTextField(deviceName, { deviceName = it }, "Device Name", leadingIcon = Icons.Default.Devices)

            Text("Device ID", style = MaterialTheme.typography.labelLarge, color = textWhite)
            Text("Format: IREN-XXXX-XXXX-XXXX (hex characters)", style = MaterialTheme.typography.bodySmall, color = textMuted)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The prefix is fixed text, so only the hex segments can be typed.
                Text("IREN-", color = teal500, style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace))
                // An edit is rejected whole if it is longer than four characters or holds anything
                // but hex digits. The check runs before uppercasing, so "ab12" is stored as "AB12"
                // and "ab-1" is ignored.
                IrenTextField(s1, { idSegment(it) { s1 = it } }, "XXXX", Modifier.weight(1f), keyboardType = KeyboardType.Text)
                Text("-", color = textMuted)
                IrenTextField(s2, { idSegment(it) { s2 = it } }, "XXXX", Modifier.weight(1f), keyboardType = KeyboardType.Text)
                Text("-", color = textMuted)
                IrenTextField(s3, { idSegment(it) { s3 = it } }, "XXXX", Modifier.weight(1f), keyboardType = KeyboardType.Text)
            }

            // Tapping the anchor and tapping the arrow icon both flip childExpanded, which opens
            // or closes the menu below.
            ExposedDropdownMenuBox(childExpanded, { childExpanded = it }) {
                // Shows the name of the selected child from the loaded list. If nothing is
                // selected, or the id is not among the loaded children (for example a prefilled id
                // before the list arrives), it shows "Select child *". Typing is ignored because
                // the field is read-only.
                IrenTextField(
                    value = uiState.children.find { it.id == selectedChildId }?.name ?: "Select child *",
                    onValueChange = {}, label = "Assign to Child *", readOnly = true,
                    leadingIcon = Icons.Default.Person,
                    trailingIcon = { IconButton(onClick = { childExpanded = !childExpanded }) { Icon(Icons.Default.KeyboardArrowDown, null, tint = textMuted) } },
                    modifier = Modifier.menuAnchor().fillMaxWidth()
                )
                DropdownMenu(childExpanded, { childExpanded = false }) {
                    // With no children, a single placeholder item only closes the menu and leaves
                    // selectedChildId unchanged.
                    if (uiState.children.isEmpty()) DropdownMenuItem(text = { Text("No children yet", color = textMuted) }, onClick = { childExpanded = false })
                    else uiState.children.forEach { child -> DropdownMenuItem(text = { Text(child.name, color = textWhite) }, onClick = { selectedChildId = child.id; childExpanded = false }) }
                }
            }
            // Shows whatever error uiState holds, from any view-model call.
            uiState.error?.let { Text(it, color = errorRed, style = MaterialTheme.typography.bodySmall) }
            // Only the segment lengths gate the button. The name and a null selectedChildId are
            // passed as they are. Segments "AB12", "00FF" and "C3D4" give "IREN-AB12-00FF-C3D4".
            IrenButton("Register Device", { viewModel.addDevice(selectedChildId, deviceName, "IREN-$s1-$s2-$s3") }, enabled = s1.length == 4 && s2.length == 4 && s3.length == 4, isLoading = uiState.isLoading)
        }
    }
}

/**
 * Lists the devices from loadDevices with a search box that filters on the device, and opens the
 * AddDevice route from the top bar or the empty state. The bottom bar is shown with index 1.
 */
@Composable
fun ManageDevicesScreen(
    navController: NavController,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    var searchQuery by remember { mutableStateOf("") }

    // Loads the device list once when the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadDevices() }

    Scaffold(
        topBar = { IrenTopBar("Manage Devices", onBack = { navController.popBackStack() }, actions = {
            IconButton(onClick = { navController.navigate(Screen.AddDevice.route) }) { Icon(Icons.Default.Add, "Add", tint = teal500) }
        }) },
        bottomBar = { BottomNavBar(navController, 1) },
        containerColor = darkBg
    ) { padding ->
        when {
            // Branch order matters. Loading wins, so the list and search box are hidden during any
            // load. Only a loaded, empty list shows the empty state.
            uiState.isLoading -> LoadingScreen()
            uiState.devices.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding)) {
                EmptyState("No devices registered yet", Icons.Default.Devices, "Add Device") { navController.navigate(Screen.AddDevice.route) }
            }
            else -> {
                // A blank query, spaces included, shows all devices. Otherwise the filter is a
                // case-insensitive substring match on name, device ID or child name, and a null
                // child name counts as empty. For example, "ab1" matches "IREN-AB12-00FF-C3D4".
                val filtered = if (searchQuery.isBlank()) uiState.devices else uiState.devices.filter {
                    it.deviceName.contains(searchQuery, true) || it.deviceId.contains(searchQuery, true) || (it.childName ?: "").contains(searchQuery, true)
                }
                // The search field is the first lazy item, so it scrolls with the list.
                LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    item {
                        // The clear button appears only while the query is non-empty. Clearing it
                        // brings back the full list.
                        IrenTextField(searchQuery, { searchQuery = it }, "Search by name, device ID, child...",
                            leadingIcon = Icons.Default.Search,
                            trailingIcon = if (searchQuery.isNotEmpty()) ({ IconButton(onClick = { searchQuery = "" }) { Icon(Icons.Default.Clear, null, tint = textMuted) } }) else null)
                    }
                    // If the filter matches nothing, only the search field is shown. The empty
                    // state does not appear here.
                    items(filtered) { device -> ManageDeviceItem(device, navController) }
                }
            }
        }
    }
}

/**
 * Edits the device with the given deviceId. It loads the device and the children, fills the form
 * once, saves through editDevice, and offers an immediate unassign and a delete behind a confirm
 * dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditDeviceScreen(
    navController: NavController,
    deviceId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    var deviceName by remember { mutableStateOf("") }; var s1 by remember { mutableStateOf("") }; var s2 by remember { mutableStateOf("") }; var s3 by remember { mutableStateOf("") }
    // deviceLoaded makes the form fill only once, so later device emissions cannot overwrite the
    // user's edits.
    var selectedChildId by remember { mutableStateOf<Int?>(null) }; var deviceLoaded by remember { mutableStateOf(false) }; var childExpanded by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }

    val uiState by viewModel.uiState.collectAsState(); val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on deviceId, so opening a different id reloads both the device and the children.
    LaunchedEffect(deviceId) { viewModel.loadDeviceAndChildren(deviceId) }
    LaunchedEffect(uiState.device) {
        val d = uiState.device ?: return@LaunchedEffect
        if (!deviceLoaded) {
            deviceName = d.deviceName
            // "IREN-AB12-00FF-C3D4" becomes "AB12-00FF-C3D4", then three parts. With any other
            // part count the segments stay empty and Save stays disabled until they are typed.
            // Parsed parts skip the idSegment check.
            val parts = d.deviceId.removePrefix("IREN-").split("-")
            if (parts.size == 3) { s1 = parts[0]; s2 = parts[1]; s3 = parts[2] }
            // Takes childId first, then the nested child's id. If both are null, the dropdown
            // shows "None".
            selectedChildId = d.childId ?: d.child?.id
            deviceLoaded = true
        }
    }
    // Same success flow as the add form: the snackbar, a 500 ms wait, then the back stack is
    // popped.
    LaunchedEffect(uiState.success) { if (uiState.success) { snackbarHostState.showSnackbar("Saved!"); delay(500); navController.popBackStack() } }

    // Confirming calls deleteDevice with this screen's id. Dismissing only clears
    // showDeleteConfirm.
    if (showDeleteConfirm) ConfirmDialog("Delete Device", "Are you sure? This will delete all pins, audio content, and interactions for this device.", onConfirm = { viewModel.deleteDevice(deviceId) }, onDismiss = { showDeleteConfirm = false })

    Scaffold(
        topBar = { IrenTopBar("Edit Device", onBack = { navController.popBackStack() }) },
        snackbarHost = { IrenSnackbarHost(snackbarHostState) },
        containerColor = darkBg
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            IrenTextField(deviceName, { deviceName = it }, "Device Name", leadingIcon = Icons.Default.Devices)
            Text("Device ID", style = MaterialTheme.typography.labelLarge, color = textWhite)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("IREN-", color = teal500, style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace))
                // As on the add form, a segment takes up to four hex digits, uppercased.
                IrenTextField(s1, { idSegment(it) { s1 = it } }, "XXXX", Modifier.weight(1f))
                Text("-", color = textMuted)
                IrenTextField(s2, { idSegment(it) { s2 = it } }, "XXXX", Modifier.weight(1f))
                Text("-", color = textMuted)
                IrenTextField(s3, { idSegment(it) { s3 = it } }, "XXXX", Modifier.weight(1f))
            }

            ExposedDropdownMenuBox(childExpanded, { childExpanded = it }) {
                // Shows "None" when no child is selected or the selected id is not among the
                // loaded children.
                IrenTextField(uiState.children.find { it.id == selectedChildId }?.name ?: "None", {}, "Assigned Child", readOnly = true,
                    leadingIcon = Icons.Default.Person,
                    trailingIcon = { IconButton(onClick = { childExpanded = !childExpanded }) { Icon(Icons.Default.KeyboardArrowDown, null, tint = textMuted) } },
                    modifier = Modifier.menuAnchor().fillMaxWidth())
                DropdownMenu(childExpanded, { childExpanded = false }) {
                    // This only clears the local choice. It takes effect on Save, where editDevice
                    // receives null, unlike the unassign button below.
                    DropdownMenuItem(text = { Text("None (unassign)", color = textMuted) }, onClick = { selectedChildId = null; childExpanded = false })
                    uiState.children.forEach { child -> DropdownMenuItem(text = { Text(child.name, color = textWhite) }, onClick = { selectedChildId = child.id; childExpanded = false }) }
                }
            }
            uiState.error?.let { Text(it, color = errorRed, style = MaterialTheme.typography.bodySmall) }
            // Sends the current name, the selected child (which may be null) and the ID rebuilt
            // from the three segments, once each holds four characters.
            IrenButton("Save Changes", { viewModel.editDevice(deviceId, selectedChildId, deviceName, "IREN-$s1-$s2-$s3") }, enabled = s1.length == 4 && s2.length == 4 && s3.length == 4, isLoading = uiState.isLoading)
            Spacer(Modifier.height(8.dp))
            // Shown only while the form has a child selected. It calls unassignDevice at once,
            // with no save or confirmation, and leaves selectedChildId unchanged.
            if (selectedChildId != null) { IrenOutlinedButton("Unassign from Child", { viewModel.unassignDevice(deviceId) }, leadingIcon = Icons.Default.LinkOff); Spacer(Modifier.height(4.dp)) }
            // Opens the confirm dialog above rather than deleting directly.
            IrenOutlinedButton("Delete Device", { showDeleteConfirm = true }, leadingIcon = Icons.Default.Delete)
        }
    }
}
