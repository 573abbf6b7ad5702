/*
 * Shows status images in a grid, each cell a third of the host activity's height, and opens a
 * full-view screen after an ad when one is tapped. Items are Details objects whose file paths
 * Glide loads into the cells. On a tap, the whole list is sent to DisplayClickactivity as JSON
 * together with the tapped position. The context passed in must be a WhatsAppStatusActivity,
 * because binding and view creation cast it to that type.
 */
package com.elrotro.satussaverapp.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.DisplayClickactivity;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.util.ArrayList;

public class MyAdapterphotofragment extends RecyclerView.Adapter<MyAdapterphotofragment.ViewHolder> {

    public Context context;
    public WhatsAppStatusActivity mainActivity;
    public ArrayList<Details> imageList;
    /**
     * One Gson instance serves all taps.
     */
    public Gson gson = new Gson();

    public MyAdapterphotofragment(ArrayList<Details> imageList, Context context, WhatsAppStatusActivity mainActivity) {
        this.imageList = imageList;
        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // Re-enables the cell because a tap disables it, and a recycled holder would otherwise
        // stay untappable.
        viewHolder.imageView.setEnabled(true);
        Glide.with(context).load(imageList.get(position).getFilepath()).into(viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabling blocks repeat taps from queuing several ads and viewer launches while
                // the ad is showing.
                viewHolder.imageView.setEnabled(false);
                ((WhatsAppStatusActivity)context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity)context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        Intent intent = new Intent(context, DisplayClickactivity.class);
                        // The full list travels as JSON so the viewer can page through every
                        // image; "pos1" tells it which one to show first.
                        intent.putExtra("image", gson.toJson(imageList));
                        intent.putExtra("pos1", position);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    public MyAdapterphotofragment.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
       View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_fragment_adpter, null);
        // The cast needs img11's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.img11).getLayoutParams();
        // Height is the activity's height field divided by 3, using integer division; for example,
        // 1800 gives 600.
        params.height = ((WhatsAppStatusActivity) context).height / 3;
        view.findViewById(R.id.img11).setLayoutParams(params);
        MyAdapterphotofragment.ViewHolder holder = new MyAdapterphotofragment.ViewHolder(view);
        holder.imageView.setEnabled(true);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder( View view) {
            super(view);
            imageView = view.findViewById(R.id.img11);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
