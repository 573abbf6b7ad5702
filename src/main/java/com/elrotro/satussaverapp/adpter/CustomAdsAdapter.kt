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
    var customAdsaa: MasterCustomAds? = null
    override fun getItemCount(): Int {
        return customArrayList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val arrayList: MasterCustomAds = customArrayList.get(position)
        holder.title.setText(arrayList.add_title)
        holder.title.setSelected(true)
        Glide.with(context).load(link + arrayList.icon).into(holder.icon)
        val finalPath = arrayList.install
        holder.mainLay.setOnClickListener {
            onVideoClick.getVideoClick(
                position, finalPath!!
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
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
            icon = itemView.findViewById<ImageView>(R.id.icon) as ImageView
            title = itemView.findViewById<TextView>(R.id.title) as TextView
            install = itemView.findViewById<Button>(R.id.install) as Button
            mainLay = itemView.findViewById<CardView>(R.id.mainLay) as CardView
        }
    }

    interface OnVideoClick {
        fun getVideoClick(position: Int, path: String)
    }

    init {
        this.context = context
        onVideoClick = onclick
        val size: Int = arrayList.size
        if (size > 0) {
            var i = 0
            do {
                val i2 = i + 1
                if (mGetApkcust(this.context, arrayList.get(i))) {
                    customAdsaa = arrayList.get(i)
                    customArrayList.add(customAdsaa!!)
                }
                if (i2 >= size) break
                i = i2
            } while (true)
        }
    }
}
