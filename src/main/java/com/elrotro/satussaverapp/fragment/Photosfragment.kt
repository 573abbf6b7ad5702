/*
 * Shows the host activity's status images in a two-column staggered grid. onCreateView inflates
 * the layout. onViewCreated finds the RecyclerView, sets its layout manager and attaches a first
 * adapter. onResume builds and attaches a new adapter every time the fragment comes back to the
 * foreground, so the grid shows the activity's lists as they are at that moment. Both paths cast
 * the host to WhatsAppStatusActivity and read their data from it.
 */
package com.elrotro.satussaverapp.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity
import com.elrotro.satussaverapp.adpter.MyAdapterphotofragment
import com.elrotro.satussaverapp.adpter.MyAdapterphotofragmentAndroidR

class Photosfragment : Fragment() {
    /**
     * Assigned in onViewCreated. The !! uses in onResume depend on the view being created before
     * the fragment resumes.
     */
    var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photos, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This tests equality, not a range. Only API 30 gets the Uri-based adapter fed from
        // uriListimg. Both lower and higher levels fall to the else branch and its imageList.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            val myAdapterphotofragment = MyAdapterphotofragmentAndroidR(
                (activity as WhatsAppStatusActivity?)?.uriListimg,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView!!.adapter = myAdapterphotofragment
        } else {
            // This branch takes its third argument from WhatsAppStatusActivity.activity rather
            // than from this fragment's own host.
            val myAdapterphotofragment = MyAdapterphotofragment(
                (activity as WhatsAppStatusActivity?)?.imageList,
                context,
                WhatsAppStatusActivity.activity as WhatsAppStatusActivity?
            )
            recyclerView!!.adapter = myAdapterphotofragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycleview)
        recyclerView?.setHasFixedSize(true)
        // Two columns scrolling vertically. Staggered cells let tiles of different heights pack
        // without forcing equal rows.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            val myAdapterphotofragment = MyAdapterphotofragmentAndroidR(
                (activity as WhatsAppStatusActivity?)?.uriListimg,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView!!.adapter = myAdapterphotofragment
        } else {
            val myAdapterphotofragment = MyAdapterphotofragment(
                (activity as WhatsAppStatusActivity?)?.imageList,
                context,
                WhatsAppStatusActivity.activity as WhatsAppStatusActivity?
            )
            recyclerView!!.adapter = myAdapterphotofragment
        }
    }
}
