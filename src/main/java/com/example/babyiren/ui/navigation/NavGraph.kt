/*
 * Builds the app's navigation graph: a NavHost tied to the caller's controller that opens on the
 * caller-chosen route and registers one destination per route taken from Screen. Every destination
 * passes that same NavHostController into its screen, so screens move between each other by
 * calling it directly. Routes with path arguments declare them as integers and read them from the
 * back stack entry's arguments bundle, using 0 when there is no bundle. Several device, pin and
 * event routes hand the whole entry to a destination object's Content instead of reading arguments
 * here. The delete-child route is a dialog destination, drawn over the current screen rather than
 * replacing it.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import com.example.babyiren.ui.screens.auth.ForgotPasswordScreen
import com.example.babyiren.ui.screens.auth.LoginScreen
import com.example.babyiren.ui.screens.auth.ResetPasswordScreen
import com.example.babyiren.ui.screens.auth.SignupScreen
import com.example.babyiren.ui.screens.auth.VerifyOtpScreen
import com.example.babyiren.ui.screens.auth.WelcomeScreen
import com.example.babyiren.ui.screens.children.AddChildScreen
import com.example.babyiren.ui.screens.children.ChildDetailScreen
import com.example.babyiren.ui.screens.children.DeleteChildDialog
import com.example.babyiren.ui.screens.children.EditChildScreen
import com.example.babyiren.ui.screens.community.CategoryContentScreen
import com.example.babyiren.ui.screens.community.CommunityBrowseScreen
import com.example.babyiren.ui.screens.community.CommunityDetailScreen
import com.example.babyiren.ui.screens.community.CommunityDiscoverScreen
import com.example.babyiren.ui.screens.community.LevelDetailScreen
import com.example.babyiren.ui.screens.community.MyCommunitiesScreen
import com.example.babyiren.ui.screens.dashboard.DashboardScreen
import com.example.babyiren.ui.screens.devices.AddDeviceScreen
import com.example.babyiren.ui.screens.devices.AddPinScreen
import com.example.babyiren.ui.screens.devices.DeviceCameraScreen
import com.example.babyiren.ui.screens.devices.ManageDevicesScreen
import com.example.babyiren.ui.screens.profile.ChangePasswordScreen
import com.example.babyiren.ui.screens.profile.ProfileScreen
import com.example.babyiren.ui.screens.store.CartScreen
import com.example.babyiren.ui.screens.store.ProductDetailScreen
import com.example.babyiren.ui.screens.store.StoreScreen
import com.example.babyiren.ui.screens.subscriptions.SubscriptionsScreen

/**
 * startDestination must equal one of the routes registered below, because NavHost looks it up in
 * the graph it builds from this block.
 */
@Composable
fun NavGraph(
    navController: NavHostController,
    startDestination: String
) {
    // The name given to each navArgument must match the placeholder in the corresponding Screen
    // route, since the integer is parsed into the bundle under that name and read back with getInt
    // by the same name.
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        // Auth screens
        composable(Screen.Welcome.route) {
            // The auth screens take no arguments, so each route maps to exactly one screen
            // instance built from the controller alone.
            WelcomeScreen(navController)
        }
        
        composable(Screen.Login.route) {
            LoginScreen(navController)
        }
        
        composable(Screen.Signup.route) {
            SignupScreen(navController)
        }
        
        composable(Screen.ForgotPassword.route) {
            ForgotPasswordScreen(navController)
        }
        
        composable(Screen.VerifyOtp.route) {
            VerifyOtpScreen(navController)
        }
        
        composable(Screen.ResetPassword.route) {
            ResetPasswordScreen(navController)
        }
        
        // Dashboard
        composable(Screen.Dashboard.route) {
            DashboardScreen(navController)
        }
        
        // Child management screens
        composable(Screen.AddChild.route) {
            AddChildScreen(navController)
        }
        
        composable(
            route = Screen.EditChild.route,
            arguments = listOf(
                navArgument("childId") { type = NavType.IntType }
            )
        ) {
            // Bundle.getInt already returns 0 for a missing key, and the elvis operator covers a
            // null bundle, so childId is 0 in both cases. For example, an entry holding childId 7
            // yields 7, and an entry with no arguments yields 0.
            val childId = it.arguments?.getInt("childId") ?: 0
            EditChildScreen(navController, childId)
        }
        
        composable(
            route = Screen.ChildDetail.route,
            arguments = listOf(
                navArgument("childId") { type = NavType.IntType }
            )
        ) {
            val childId = it.arguments?.getInt("childId") ?: 0
            // The detail screen receives the same id the edit route would, so both views address
            // one child by one integer.
            ChildDetailScreen(navController, childId)
        }
        
        // Registered with dialog rather than composable, so the screen underneath stays on the
        // back stack and is visible while the confirmation is open.
        dialog(
            route = Screen.DeleteChild.route,
            arguments = listOf(navArgument("childId") { type = NavType.IntType })
        ) {
            val childId = it.arguments?.getInt("childId") ?: 0
            DeleteChildDialog(navController, childId)
        }
        
        // Device management screens
        composable(Screen.AddDevice.route) {
            // This route carries no argument, so the add-device screen always opens here with no
            // child preselected.
            AddDeviceScreen(navController, prefilledChildId = null)
        }
        
        composable(Screen.ManageDevices.route) {
            ManageDevicesScreen(navController)
        }
        
        composable(
            route = Screen.EditDevice.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType }
            )
        ) {
            // The entry is passed whole together with the composable's receiver scope, so reading
            // deviceId is left to the destination's Content rather than done here.
            EditDeviceDestination(navController).Content(this, it)
        }
        
        composable(
            route = Screen.DeviceCustomization.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType }
            )
        ) {
            DeviceCustomizationDestination(navController).Content(this, it)
        }
        
        composable(
            route = Screen.AddPin.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType }
            )
        ) {
            // The deviceId is read inline with the same rule as above: a null bundle gives 0.
            AddPinScreen(navController, it.arguments?.getInt("deviceId") ?: 0)
        }
        
        composable(
            route = Screen.DeviceCamera.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType }
            )
        ) {
            // The camera screen is keyed by the same deviceId argument as the pin screen above.
            DeviceCameraScreen(navController, it.arguments?.getInt("deviceId") ?: 0)
        }
        
        // Pin content routes are keyed by pinId, not deviceId, so navigating here needs the pin's
        // own id.
        composable(
            route = Screen.AddPinContent.route,
            arguments = listOf(
                navArgument("pinId") { type = NavType.IntType }
            )
        ) {
            AddPinContentDestination(navController).Content(this, it)
        }
        
        composable(
            route = Screen.EditPinContent.route,
            arguments = listOf(
                navArgument("pinId") { type = NavType.IntType }
            )
        ) {
            EditPinContentDestination(navController).Content(this, it)
        }
        
        
        // Creating an event needs only the owning device's id, while editing one below also needs
        // the event's id.
        composable(
            route = Screen.CreateEvent.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType }
            )
        ) {
            CreateEventDestination(navController).Content(this, it)
        }
        
        composable(
            route = Screen.EditEvent.route,
            arguments = listOf(
                navArgument("deviceId") { type = NavType.IntType },
                navArgument("eventId") { type = NavType.IntType }
            )
        ) {
            // Both integers declared for this route reach EditEventDestination through the entry
            // it receives.
            EditEventDestination(navController).Content(this, it)
        }
        
        // Community screens
        composable(Screen.CommunityDiscover.route) {
            CommunityDiscoverScreen(navController)
        }
        
        composable(Screen.MyCommunities.route) {
            MyCommunitiesScreen(navController)
        }
        
        composable(Screen.CommunityBrowse.route) {
            CommunityBrowseScreen(navController)
        }
        
        composable(
            route = Screen.CommunityDetail.route,
            arguments = listOf(
                navArgument("communityId") { type = NavType.IntType }
            )
        ) {
            // Falls back to 0 like the other id reads when there is no bundle.
            val communityId = it.arguments?.getInt("communityId") ?: 0
            CommunityDetailScreen(navController, communityId)
        }
        
        composable(
            route = Screen.LevelDetail.route,
            arguments = listOf(
                navArgument("communityId") { type = NavType.IntType },
                navArgument("levelId") { type = NavType.IntType }
            )
        ) {
            // The two ids are read separately, so if one is absent only that value becomes 0 and
            // the other keeps its parsed number.
            val communityId = it.arguments?.getInt("communityId") ?: 0
            val levelId = it.arguments?.getInt("levelId") ?: 0
            LevelDetailScreen(navController, communityId, levelId)
        }
        
        composable(
            route = Screen.CategoryContent.route,
            arguments = listOf(
                navArgument("categoryId") { type = NavType.IntType }
            )
        ) {
            // A category route carries only its own id, with no community id alongside it.
            val categoryId = it.arguments?.getInt("categoryId") ?: 0
            CategoryContentScreen(navController, categoryId)
        }
        
        // Profile
        composable(Screen.Profile.route) {
            // The profile, password, subscription, store and cart routes take no arguments and
            // depend only on the controller.
            ProfileScreen(navController)
        }
        
        composable(Screen.ChangePassword.route) {
            ChangePasswordScreen(navController)
        }
        
        // My Subscriptions
        composable(Screen.Subscriptions.route) {
            SubscriptionsScreen(navController)
        }
        
        // Store
        composable(Screen.Store.route) {
            StoreScreen(navController)
        }
        
        // productId is declared as an integer, so the value read below is parsed from the route's
        // path segment.
        composable(
            route = Screen.ProductDetail.route,
            arguments = listOf(navArgument("productId") { type = NavType.IntType })
        ) {
            val productId = it.arguments?.getInt("productId") ?: 0
            // A missing bundle gives productId 0, which is passed to the screen unchanged.
            ProductDetailScreen(navController, productId)
        }
        
        composable(Screen.Cart.route) {
            // Cart is the last destination registered; the routes above are all declared in this
            // single builder block.
            CartScreen(navController)
        }
    }
}
