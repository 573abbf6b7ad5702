/*
 * Lists the host activity's status videos in a two-column staggered grid, in the same way as the
 * photo fragment. The view is inflated first, then onViewCreated wires the RecyclerView and gives
 * it an adapter. onResume swaps in a new adapter each time the fragment returns, so videos found
 * since then appear. The data comes from WhatsAppStatusActivity, so the host must be that
 * activity.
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
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragment
import com.elrotro.satussaverapp.adpter.MyAdaptervideofragmentAndroidR

class Videosfragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Set only in onViewCreated. onResume dereferences it with !!, so it relies on that order.
     */
    var recyclerView1: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Exact match on API 30. That level uses uriListvid and the Uri-based adapter. Every other
        // level uses videoList.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            val videoAdapter = MyAdaptervideofragmentAndroidR(
                (activity as WhatsAppStatusActivity?)?.uriListvid,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView1!!.adapter = videoAdapter
        } else {
            val videoAdapter = MyAdaptervideofragment(
                (activity as WhatsAppStatusActivity?)?.videoList,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView1!!.adapter = videoAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView1 = view.findViewById(R.id.recycleview1)
        recyclerView1?.setHasFixedSize(true)
        // A staggered grid, two spans wide, scrolling vertically.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView1?.layoutManager = layoutManager
        // Repeats onResume's adapter choice so the grid is filled as soon as the view exists.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            val videoAdapter = MyAdaptervideofragmentAndroidR(
                (activity as WhatsAppStatusActivity?)?.uriListvid,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView1!!.adapter = videoAdapter
        } else {
            val videoAdapter = MyAdaptervideofragment(
                (activity as WhatsAppStatusActivity?)?.videoList,
                context,
                activity as WhatsAppStatusActivity?
            )
            recyclerView1!!.adapter = videoAdapter
        }
    }
}
