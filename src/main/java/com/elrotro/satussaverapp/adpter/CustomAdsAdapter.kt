/*
 * Shows a filtered list of MasterCustomAds in a RecyclerView, with one inflated customads_item
 * card per entry. The constructor copies into customArrayList only the entries for which
 * mGetApkcust returns true, so the item count and positions refer to that filtered list, not to
 * the list passed in. Binding sets the title, loads the icon with Glide from link plus the ad's
 * icon value, and sends clicks on the card to the OnVideoClick callback with the position and the
 * ad's install value.
 */
package com.elrotro.satussaverapp.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.prototype.link
import com.elrotro.satussaverapp.advertise.prototype.mGetApkcust

class CustomAdsAdapter(arrayList: ArrayList<MasterCustomAds>, context: Context,onclick: OnVideoClick) :
    RecyclerView.Adapter<CustomAdsAdapter.MyViewHolder>() {
    var context: Context
    var onVideoClick: OnVideoClick
    var customArrayList: ArrayList<MasterCustomAds> = ArrayList()
    /**
     * Holds the last entry that passed the filter and is written only during init.
     */
    var customAds: MasterCustomAds? = null
    override fun getItemCount(): Int {
        return customArrayList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val ad: MasterCustomAds = customArrayList.get(position)
        holder.title.setText(ad.add_title)
        // Selecting the title lets it scroll when the layout ellipsizes it as a marquee.
        holder.title.setSelected(true)
        Glide.with(context).load(link + ad.icon).into(holder.icon)
        // The bound ad's install value and position are captured here, so each click reports the
        // ad currently shown in this holder.
        val finalPath = ad.install
        holder.mainLay.setOnClickListener {
            onVideoClick.getVideoClick(
                position, finalPath!!
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return MyViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.customads_item, parent, false)
        )
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var title: TextView
        var install: Button
        var mainLay: CardView

        init {
            icon = itemView.findViewById<ImageView>(R.id.icon)
            title = itemView.findViewById<TextView>(R.id.title)
            install = itemView.findViewById<Button>(R.id.install)
            mainLay = itemView.findViewById<CardView>(R.id.mainLay)
        }
    }

    interface OnVideoClick {
        fun getVideoClick(position: Int, path: String)
    }

    /**
     * Property initializers have already run, so customArrayList exists. With size 3 and
     * mGetApkcust true only for indices 0 and 2, customArrayList becomes [a0, a2] at positions 0
     * and 1.
     */
    init {
        this.context = context
        onVideoClick = onclick
        val size: Int = arrayList.size
        if (size > 0) {
            var i = 0
            do {
                val next = i + 1
                if (mGetApkcust(this.context, arrayList.get(i))) {
                    customAds = arrayList.get(i)
                    customArrayList.add(customAds!!)
                }
                if (next >= size) break
                i = next
            } while (true)
        }
    }
}
