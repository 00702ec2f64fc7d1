/*
 * The account screens that come before the Dashboard: log in, sign up, and a three-step password
 * reset (request a code, enter the code, set the new password). Each screen keeps its typed text
 * in local state, sends it to AuthViewModel when its button is pressed, and renders uiState's
 * isLoading and error. Progress is driven by flags in uiState. A LaunchedEffect keyed on each flag
 * navigates once the flag turns true and pops the current step, so Back never lands on a screen
 * whose flag would push it forward again.
 */
package com.example.babyiren.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.R
import com.example.babyiren.data.model.SignupRequest
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextGray
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.AuthViewModel
import kotlinx.coroutines.delay

/* -- Login --------------------------------------------------------------- */

@Composable
fun LoginScreen(navController: NavController, viewModel: AuthViewModel = hiltViewModel()) {
    // Typed text is held with remember, so it survives recomposition but not recreation of the
    // activity.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Collected as Compose state, so each new uiState recomposes the screen and re-runs any effect
    // whose flag changed.
    val uiState by viewModel.uiState.collectAsState()

    // Login is popped with the Dashboard's arrival, so Back from the Dashboard leaves the app.
    LaunchedEffect(uiState.isAuthenticated) {
        if (uiState.isAuthenticated) {
            navController.navigate(Screen.Dashboard.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        }
    }

    Scaffold(containerColor = DarkBg) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Spacer(Modifier.height(24.dp))
            Image(painterResource(R.drawable.iren_logo), "Baby IREN",
                Modifier.size(96.dp).clip(RoundedCornerShape(24.dp)).align(Alignment.CenterHorizontally))
            Text("Welcome Back", style = MaterialTheme.typography.headlineSmall, color = TextWhite,
                modifier = Modifier.align(Alignment.CenterHorizontally))
            Text("Log in to your Baby IREN account", style = MaterialTheme.typography.bodyMedium, color = TextGray,
                modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(8.dp))

            IrenTextField(email, { email = it }, "Email", leadingIcon = Icons.Filled.Email, keyboardType = KeyboardType.Email)
            IrenTextField(password, { password = it }, "Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            // Pushed on top of Login, so Back from the first reset step returns here.
            TextButton(onClick = { navController.navigate(Screen.ForgotPassword.route) }, modifier = Modifier.align(Alignment.End)) {
                Text("Forgot password?", color = Teal500)
            }

            // Whatever error uiState carries stays above the button until the view model replaces
            // or clears it.
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }

            // The typed strings go to login as they are; this screen checks nothing beforehand.
            IrenButton("Log In", { viewModel.login(email, password) }, isLoading = uiState.isLoading)

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text("Don't have an account?", color = TextGray, style = MaterialTheme.typography.bodyMedium)
                // Opens Signup on top of Login, which is the stack that Signup's popUpTo relies
                // on.
                TextButton(onClick = { navController.navigate(Screen.Signup.route) }) { Text("Sign up", color = Teal500) }
            }
        }
    }
}

/* -- Signup -------------------------------------------------------------- */

@Composable
fun SignupScreen(navController: NavController, viewModel: AuthViewModel = hiltViewModel()) {
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()
    // Only the presence of '@' is tested; for example, "a@" counts and "ab.com" does not. This
    // test gates both the availability check and its result line.
    val emailLooksValid = email.contains("@")

    // Each keystroke restarts the effect, so the check runs once typing pauses for 500 ms.
    LaunchedEffect(email) { if (emailLooksValid) { delay(500); viewModel.checkEmail(email) } }
    // The phone gets the same 500 ms pause, and a blank field is never checked.
    LaunchedEffect(phone) { if (phone.isNotBlank()) { delay(500); viewModel.checkPhone(phone) } }

    // Signup is reached only from Login, so popping up to Login empties the auth screens.
    LaunchedEffect(uiState.isAuthenticated) {
        if (uiState.isAuthenticated) {
            navController.navigate(Screen.Dashboard.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Sign Up", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            IrenTextField(firstName, { firstName = it }, "First Name", leadingIcon = Icons.Filled.Person)
            IrenTextField(lastName, { lastName = it }, "Last Name", leadingIcon = Icons.Filled.Person)

            IrenTextField(email, { email = it }, "Email", leadingIcon = Icons.Filled.Email, keyboardType = KeyboardType.Email)
            // emailAvailable stays null until a check has answered, which hides the line; the line
            // is also hidden while the typed email has no '@'.
            if (emailLooksValid) uiState.emailAvailable?.let {
                AvailabilityText(it, "Email is available", "Email is already registered")
            }

            IrenTextField(phone, { phone = it }, "Phone Number", leadingIcon = Icons.Filled.Phone,
                placeholder = "e.g. 712345678", keyboardType = KeyboardType.Phone)
            // Shown only for a non-blank phone, and only once phoneAvailable holds an answer.
            if (phone.isNotBlank()) uiState.phoneAvailable?.let {
                AvailabilityText(it, "Phone is available", "Phone is already registered")
            }

            IrenTextField(password, { password = it }, "Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            IrenTextField(confirmPassword, { confirmPassword = it }, "Confirm Password", leadingIcon = Icons.Filled.Lock, isPassword = true)

            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }

            // All six fields are sent as typed, both passwords included; nothing is compared or
            // required on this side.
            IrenButton("Create Account", {
                viewModel.signup(SignupRequest(firstName = firstName, lastName = lastName, email = email,
                    password = password, confirmPassword = confirmPassword, phoneNumber = phone))
            }, isLoading = uiState.isLoading)
        }
    }
}

/* -- Forgot password ----------------------------------------------------- */

@Composable
fun ForgotPasswordScreen(navController: NavController, viewModel: AuthViewModel = hiltViewModel()) {
    var email by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    // This step is popped on the way, so Back from the code screen does not land here with
    // otpSent still set and bounce forward again.
    LaunchedEffect(uiState.otpSent) {
        if (uiState.otpSent) {
            navController.navigate(Screen.VerifyOtp.route) { popUpTo(Screen.ForgotPassword.route) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Forgot Password", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Icon(Icons.Filled.LockReset, null, Modifier.size(48.dp).align(Alignment.CenterHorizontally), tint = Teal500)
            Text("Enter your account's email and we will send you a reset code.",
                style = MaterialTheme.typography.bodyMedium, color = TextGray)
            IrenTextField(email, { email = it }, "Email", leadingIcon = Icons.Filled.Email, keyboardType = KeyboardType.Email)
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            // Sends the email as typed. Success shows only through uiState.otpSent, which the
            // effect above turns into navigation.
            IrenButton("Send Code", { viewModel.forgotPassword(email) }, isLoading = uiState.isLoading)
        }
    }
}

/* -- Verify code --------------------------------------------------------- */

@Composable
fun VerifyOtpScreen(navController: NavController, viewModel: AuthViewModel = hiltViewModel()) {
    var code by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    // Pops itself, so both steps together change Login > ForgotPassword into Login > VerifyOtp and
    // then into Login > ResetPassword; Back from the last screen returns to Login.
    LaunchedEffect(uiState.otpVerified) {
        if (uiState.otpVerified) {
            navController.navigate(Screen.ResetPassword.route) { popUpTo(Screen.VerifyOtp.route) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Verify Code", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Icon(Icons.Filled.Pin, null, Modifier.size(48.dp).align(Alignment.CenterHorizontally), tint = Teal500)
            Text("Enter the code we sent to your email.", style = MaterialTheme.typography.bodyMedium, color = TextGray)
            // The number keyboard is only a hint; verifyOtp receives whatever string was typed.
            IrenTextField(code, { code = it }, "Code", leadingIcon = Icons.Filled.Pin, keyboardType = KeyboardType.Number)
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            IrenButton("Verify", { viewModel.verifyOtp(code) }, isLoading = uiState.isLoading)
        }
    }
}

/* -- Reset password ------------------------------------------------------ */

@Composable
fun ResetPasswordScreen(navController: NavController, viewModel: AuthViewModel = hiltViewModel()) {
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()

    // A fresh Login replaces the old one and this screen, so Back from it does not reopen the
    // reset flow.
    LaunchedEffect(uiState.passwordReset) {
        if (uiState.passwordReset) {
            navController.navigate(Screen.Login.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Set a New Password", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Icon(Icons.Filled.LockReset, null, Modifier.size(48.dp).align(Alignment.CenterHorizontally), tint = Teal500)
            Text("Choose the password you will log in with.", style = MaterialTheme.typography.bodyMedium, color = TextGray)
            IrenTextField(password, { password = it }, "New Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            IrenTextField(confirmPassword, { confirmPassword = it }, "Confirm New Password", leadingIcon = Icons.Filled.Lock, isPassword = true)
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            // Both entries go to resetPassword unchecked, and this screen passes no email or code
            // with them.
            IrenButton("Reset Password", { viewModel.resetPassword(password, confirmPassword) }, isLoading = uiState.isLoading)
        }
    }
}

/* -- Availability -------------------------------------------------------- */

@Composable
private fun AvailabilityText(available: Boolean, availableText: String, takenText: String) {
    // A single line in green or red, chosen by available, shared by the email and phone checks.
    Text(if (available) availableText else takenText, color = if (available) SuccessGreen else ErrorRed,
        style = MaterialTheme.typography.bodySmall)
}
