/*
 * Inflates the profile layout and gives each direct child a click listener that knows the child's
 * index. onProfileOptionClick shows a short toast message.
 */
package com.edm.app.ui.main.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.edm.app.R
import com.edm.app.base.BaseFragment
import listeners.ProfileClickListener

class ProfileFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root of fragment_profile must be a ViewGroup, or the cast throws. The view is not
        // attached to container here.
        val layout = inflater.inflate(R.layout.fragment_profile, container, false) as ViewGroup
        // The layout holds one view per action, in the order of the actions.
        for (action in 0 until layout.childCount) {
            // Index 0 goes to the first child, so reordering the layout changes which action each
            // view triggers.
            layout.getChildAt(action).setOnClickListener(ProfileClickListener(this, action))
        }
        return layout
    }

    fun onProfileOptionClick() {
        Toast.makeText(activity, R.string.profile_option_message, Toast.LENGTH_SHORT).show()
    }
}
