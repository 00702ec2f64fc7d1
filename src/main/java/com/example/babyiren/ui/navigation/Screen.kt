/*
 * Names each navigation destination as a singleton of one sealed class. A when over Screen must
 * therefore cover every object, and each route string is written in only one place. Objects
 * without arguments are navigated to through route directly.
 */
package com.example.babyiren.ui.navigation

/**
 * Every route of the app. A route with arguments builds its concrete path with createRoute, and
 * the placeholder names are the navArgument names that NavGraph registers.
 */
sealed class Screen(val route: String) {
    /**
     * For a screen without arguments, the route is both the pattern to register and the path to
     * navigate to.
     */
    object Welcome : Screen("welcome")
    object Login : Screen("login")
    object Signup : Screen("signup")
    object ForgotPassword : Screen("forgot_password")
    object VerifyOtp : Screen("verify_otp")
    object ResetPassword : Screen("reset_password")
    object Dashboard : Screen("dashboard")

    object AddChild : Screen("add_child")
    /**
     * For example, createRoute(7) gives "edit_child/7", which matches the pattern above with
     * childId = 7.
     */
    object EditChild : Screen("edit_child/{childId}") {
        fun createRoute(childId: Int) = "edit_child/$childId"
    }
    /**
     * The path prefix is child_profile rather than the object's name, so paths should come from
     * createRoute instead of being built by hand.
     */
    object ChildDetail : Screen("child_profile/{childId}") {
        fun createRoute(childId: Int) = "child_profile/$childId"
    }
    object DeleteChild : Screen("delete_child/{childId}") {
        fun createRoute(childId: Int) = "delete_child/$childId"
    }

    object AddDevice : Screen("add_device")
    object ManageDevices : Screen("manage_devices")
    object EditDevice : Screen("edit_device/{deviceId}") {
        fun createRoute(deviceId: Int) = "edit_device/$deviceId"
    }
    object DeviceCustomization : Screen("device_customization/{deviceId}") {
        fun createRoute(deviceId: Int) = "device_customization/$deviceId"
    }
    object AddPin : Screen("add_pin/{deviceId}") {
        fun createRoute(deviceId: Int) = "add_pin/$deviceId"
    }
    /**
     * The pin content screens are keyed by pinId, not by the device id that AddPin takes.
     */
    object AddPinContent : Screen("add_pin_content/{pinId}") {
        fun createRoute(pinId: Int) = "add_pin_content/$pinId"
    }
    object EditPinContent : Screen("edit_pin_content/{pinId}") {
        fun createRoute(pinId: Int) = "edit_pin_content/$pinId"
    }
    object CreateEvent : Screen("create_event/{deviceId}") {
        fun createRoute(deviceId: Int) = "create_event/$deviceId"
    }
    /**
     * Argument order follows the pattern: createRoute(3, 12) gives "edit_event/3/12", meaning
     * deviceId 3 and eventId 12. Swapping the ints gives a path that is valid but points somewhere
     * else.
     */
    object EditEvent : Screen("edit_event/{deviceId}/{eventId}") {
        fun createRoute(deviceId: Int, eventId: Int) = "edit_event/$deviceId/$eventId"
    }
    object DeviceCamera : Screen("device_camera/{deviceId}") {
        fun createRoute(deviceId: Int) = "device_camera/$deviceId"
    }

    object CommunityDiscover : Screen("community_discover")
    object MyCommunities : Screen("my_communities")
    object CommunityBrowse : Screen("community_browse")
    object CommunityDetail : Screen("community_detail/{communityId}") {
        fun createRoute(communityId: Int) = "community_detail/$communityId"
    }
    /**
     * The same order rule holds here: createRoute(2, 5) gives "level_detail/2/5", meaning
     * community 2 and level 5.
     */
    object LevelDetail : Screen("level_detail/{communityId}/{levelId}") {
        fun createRoute(communityId: Int, levelId: Int) = "level_detail/$communityId/$levelId"
    }
    object CategoryContent : Screen("category_content/{categoryId}") {
        fun createRoute(categoryId: Int) = "category_content/$categoryId"
    }

    object Profile : Screen("profile")
    object ChangePassword : Screen("change_password")
    object Subscriptions : Screen("subscriptions")

    object Store : Screen("store")
    object ProductDetail : Screen("product_detail/{productId}") {
        fun createRoute(productId: Int) = "product_detail/$productId"
    }
    object Cart : Screen("cart")
}
