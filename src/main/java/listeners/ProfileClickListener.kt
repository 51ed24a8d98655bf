/*
 * Routes a profile view's click by the action code fixed at construction: 0 opens messages via
 * BaseFragment.navigateTo, 1 to 4 call the fragment's option handler, and anything else navigates
 * to profile details.
 */
package listeners

import android.view.View
import com.edm.app.R
import com.edm.app.base.BaseFragment
import com.edm.app.ui.main.profile.ProfileFragment
import navigation.MessageResource

// One listener for several profile views; action picks what a click does.
class ProfileClickListener(private val fragment: ProfileFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                BaseFragment.navigateTo(fragment, fragment.getNavController(), MessageResource(R.id.action_profile_to_messages), null, 60)
                return
            }
            // No action code is passed on, so the fragment cannot tell these four apart.
            1, 2, 3, 4 -> fragment.onProfileOptionClick()
            else -> {
                fragment.getNavController().navigate(R.id.profile_details, null, null, null)
                return
            }
        }
    }
}
