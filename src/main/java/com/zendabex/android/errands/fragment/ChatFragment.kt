/*
 * The chat tab: the IM kit's recent-contacts list under the tab's title bar.
 */
package com.zendabex.android.errands.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.zendabex.android.errands.R

class ChatFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here; the caller attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        // Only on a first creation: after a restore the child fragment manager recreates the
        // recent-contacts fragment itself, and adding it here again would stack a second copy in
        // the same container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.recent_contacts, RecentContactsFragment()).commit()
        }
        return view
    }
}
