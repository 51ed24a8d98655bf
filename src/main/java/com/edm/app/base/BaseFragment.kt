/*
 * A base fragment that owns one NavController per instance, plus a static helper that navigates by
 * a resource's action id.
 */
package com.edm.app.base

import android.app.Fragment
import android.os.Bundle
import androidx.navigation.NavController
import navigation.MessageResource

open class BaseFragment : Fragment() {
    private val navController = NavController()

    fun getNavController(): NavController = navController

    companion object {
        /** Navigates [navController] along the action of [directions], handing on [args]. */
        @JvmStatic
        fun navigateTo(fragment: BaseFragment, navController: NavController, directions: MessageResource, args: Bundle?, flags: Int) {
            // Only the action id and args are used; the options and extras arguments are passed as
            // null.
            navController.navigate(directions.actionId, args, null, null)
        }
    }
}
