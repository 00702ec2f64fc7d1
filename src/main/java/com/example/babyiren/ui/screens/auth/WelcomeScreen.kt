/*
 * Shows a timed splash screen: a logo, title, tagline and spinner fade in, stay up for a few
 * seconds, start fading out, and then the app moves to the login screen. Two flags drive this. A
 * one-shot coroutine flips them in order, and the column's alpha animates toward a target computed
 * from them. On leaving, the welcome entry is dropped from the back stack.
 */
package com.example.babyiren.ui.screens.auth

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.babyiren.R
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.darkBg
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.textSecondary
import kotlinx.coroutines.delay

@Composable
fun WelcomeScreen(navController: NavController) {
    // Both flags start false, so the first frame computes a target of 0 and the content begins
    // fully transparent. remember keeps the flags across recompositions.
    var visible     by remember { mutableStateOf(false) }
    var navigateAway by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once when the screen enters composition and is cancelled if the
    // screen leaves early, so recompositions never restart the timer.
    LaunchedEffect(Unit) {
        visible = true
        // Time on screen is 3500 ms plus 500 ms, 4000 ms in all. The 800 ms fade-in finishes well
        // inside this first wait.
        delay(3500L)
        navigateAway = true
        // Navigation fires 500 ms into the 800 ms fade-out, so the content is still partly visible
        // when the screen is replaced.
        delay(500L)
        navController.navigate(Screen.Login.route) {
            // Removing Welcome itself from the back stack means pressing Back on Login does not
            // return here.
            popUpTo(Screen.Welcome.route) { inclusive = true }
        }
    }

    // The target is 1 only between the two flag changes and 0 before and after. Each change
    // animates over 800 ms.
    val logoAlpha by animateFloatAsState(
        targetValue   = if (visible && !navigateAway) 1f else 0f,
        animationSpec = tween(800),
        label         = "logoAlpha"
    )

    Box(
        modifier          = Modifier
            .fillMaxSize()
            .background(darkBg),
        contentAlignment  = Alignment.Center
    ) {
        Column(
            modifier              = Modifier
                .alpha(logoAlpha)
                .padding(48.dp),
            verticalArrangement   = Arrangement.Top,
            horizontalAlignment   = Alignment.CenterHorizontally
        ) {

            Image(
                painter            = painterResource(
                    id = R.drawable.iren_logo
                ),
                contentDescription = "Baby IREN",
                modifier           = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(28.dp))
            )

            Spacer(Modifier.height(28.dp))

            Text(
                text          = "Baby IREN",
                color         = teal400,
                fontSize      = 36.sp,
                fontWeight    = FontWeight.Bold,
                letterSpacing = 1.sp
            )
            Spacer(Modifier.height(8.dp))

            Text(
                text     = "Smart Parenting\nConnected Care",
                color    = textSecondary,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
                style    = MaterialTheme.typography.bodyLarge
            )

            Spacer(Modifier.height(48.dp))

            // With no progress value this spinner is indeterminate, so it keeps spinning for as
            // long as the screen shows.
            CircularProgressIndicator(
                modifier    = Modifier.size(28.dp),
                color       = teal500,
                strokeWidth = 2.5.dp
            )
        }
    }
}
