/*
 * Builds two screens over ProfileViewModel: a profile form whose fields are seeded once from the
 * loaded parent and sent back with Save, and a change-password form that leaves after success. The
 * profile screen starts loadProfile on first composition and shows a spinner only until the first
 * parent arrives. After that, the form stays up while saves and picture uploads run, with the
 * summary card following the view model's parent and the text fields following the user's typing.
 * The change-password screen reacts to the success flag by showing a snackbar and popping the back
 * stack.
 */
package com.example.babyiren.ui.screens.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.babyiren.ui.components.AvatarCircle
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.IrenSnackbarHost
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.TextGray
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.ProfileViewModel
import kotlinx.coroutines.delay

/* -- Profile ------------------------------------------------------------- */

@Composable
fun ProfileScreen(navController: NavController, viewModel: ProfileViewModel = hiltViewModel()) {
    // Held by remember, so the form text survives recomposition but not a configuration change;
    // after one, loaded is false again and the fields are reseeded from parent.
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    // Guard for the seeding below: false until the first non-null parent has been copied into the
    // fields.
    var loaded by remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()

    // GetContent hands back a content Uri, or null when the picker is cancelled.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.uploadPicture(it) }
    }

    // Keyed on Unit, so it runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadProfile() }

    // Restarts every time parent changes, including the reload that follows a successful save or
    // upload; a null parent does nothing.
    LaunchedEffect(uiState.parent) {
        uiState.parent?.let {
            // Seeded once, so a reload after saving does not overwrite what is being typed.
            if (!loaded) {
                // Null fields become empty strings, so a parent with no phone number shows an
                // empty Phone Number field.
                firstName = it.firstName ?: ""; lastName = it.lastName ?: ""; email = it.email ?: ""
                phone = it.phoneNumber ?: ""; address = it.address ?: ""; loaded = true
            }
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "My Profile", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { padding ->
        if (uiState.isLoading && uiState.parent == null) {
            // The spinner replaces the page only while nothing has loaded yet. Once parent is set,
            // later loads leave the form visible and only the Save button spins. return@Scaffold
            // ends the content lambda, so the Column below is not built.
            LoadingScreen(); return@Scaffold
        }
        // Still null when loading ended in an error, so every read below goes through ?. and the
        // form shows with empty fields.
        val parent = uiState.parent
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            IrenCard {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    val picture = parent?.profilePicture
                    // A null or blank URL falls back to the initial avatar, so an empty string
                    // never reaches AsyncImage.
                    if (!picture.isNullOrBlank()) {
                        AsyncImage(model = picture, contentDescription = "Profile picture",
                            modifier = Modifier.size(72.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                    } else {
                        // ifBlank makes the string non-empty before first(): "Asha" gives 'A',
                        // while null, "" or "  " give '?'.
                        AvatarCircle((parent?.firstName ?: "").ifBlank { "?" }.first(), size = 72.dp)
                    }
                    Spacer(Modifier.width(14.dp))
                    Column {
                        // Joined with a space and then trimmed, so a missing last name gives
                        // "Asha" rather than "Asha "; with both names missing the line is empty.
                        Text("${parent?.firstName ?: ""} ${parent?.lastName ?: ""}".trim(),
                            style = MaterialTheme.typography.titleMedium, color = TextWhite)
                        // The card shows the view model's copy of the parent, not the typed
                        // fields, so it changes only after a reload has replaced parent.
                        parent?.email?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = TextGray) }
                        parent?.phoneNumber?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = TextGray) }
                        parent?.address?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = TextGray) }
                    }
                }
            }
            IrenOutlinedButton("Change Picture", { pickImage.launch("image/*") }, leadingIcon = Icons.Filled.PhotoCamera)

            IrenTextField(firstName, { firstName = it }, "First Name", leadingIcon = Icons.Filled.Person)
            IrenTextField(lastName, { lastName = it }, "Last Name", leadingIcon = Icons.Filled.Person)
            IrenTextField(email, { email = it }, "Email", leadingIcon = Icons.Filled.Email, keyboardType = KeyboardType.Email)
            IrenTextField(phone, { phone = it }, "Phone Number", leadingIcon = Icons.Filled.Phone, keyboardType = KeyboardType.Phone)
            IrenTextField(address, { address = it }, "Address", leadingIcon = Icons.Filled.Home)

            // successMessage is cleared when each save, upload or password change starts, so this
            // line shows only the latest outcome.
            uiState.successMessage?.let { Text(it, color = SuccessGreen, style = MaterialTheme.typography.bodySmall) }
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }

            // Sends the fields exactly as typed, blank ones as empty strings; the button also
            // spins during the reload that follows a save.
            IrenButton("Save Changes", { viewModel.updateProfile(firstName, lastName, email, phone, address) },
                isLoading = uiState.isLoading)
            IrenOutlinedButton("Change Password", { navController.navigate(Screen.ChangePassword.route) },
                leadingIcon = Icons.Filled.Lock)
            IrenOutlinedButton("Subscriptions", { navController.navigate(Screen.Subscriptions.route) },
                leadingIcon = Icons.Filled.CreditCard)
        }
    }
}

/* -- Change password ----------------------------------------------------- */

@Composable
fun ChangePasswordScreen(navController: NavController, viewModel: ProfileViewModel = hiltViewModel()) {
    // Nothing in this screen compares newPassword with confirmPassword; all three go to
    // changePassword as typed.
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()
    // Remembered so the same host survives recomposition while showSnackbar is suspended on it.
    val snackbarHostState = remember { SnackbarHostState() }

    // As on the other forms: the snackbar finishes, then a 500 ms pause, then back to Profile.
    LaunchedEffect(uiState.success) {
        if (uiState.success) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the pause and
            // the pop wait for it; the fallback covers a null successMessage.
            snackbarHostState.showSnackbar(uiState.successMessage ?: "Password updated")
            delay(500)
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Change Password", onBack = { navController.popBackStack() }) },
        snackbarHost = { IrenSnackbarHost(snackbarHostState) },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            IrenTextField(currentPassword, { currentPassword = it }, "Current Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            IrenTextField(newPassword, { newPassword = it }, "New Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            IrenTextField(confirmPassword, { confirmPassword = it }, "Confirm New Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            // Shows the last failure's message; changePassword clears it when a new attempt
            // starts.
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            IrenButton("Update Password", { viewModel.changePassword(currentPassword, newPassword, confirmPassword) },
                isLoading = uiState.isLoading)
        }
    }
}
