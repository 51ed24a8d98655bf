/*
 * Hosts ProfileFragment in the activity's content view.
 */
package com.edm.app

import android.app.Activity
import android.os.Bundle
import com.edm.app.ui.main.profile.ProfileFragment

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would show two copies.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commit()
        }
    }
}
