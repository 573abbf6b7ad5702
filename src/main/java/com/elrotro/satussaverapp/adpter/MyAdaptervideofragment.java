/*
 * Shows status videos as a grid of thumbnails and opens a player for the one tapped, but only
 * after an ad step. The constructor stores the list in a static field, so every instance of this
 * adapter reads whichever list was passed in last. Each bind loads the file into the thumbnail
 * with Glide and sets a click listener. The listener disables the view and hands a CloseAds
 * callback to the hosting WhatsAppStatusActivity's showAds. That callback requests another
 * full-screen ad, then starts VideoPlayActivity with the file path and position. The context must
 * be a WhatsAppStatusActivity, because both the click code and the sizing code cast it to that
 * type.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.VideoPlayActivity;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.util.ArrayList;

public class MyAdaptervideofragment extends RecyclerView.Adapter<MyAdaptervideofragment.ViewHolder> {
    public Context context;
    public static ArrayList<Details> videoList;
    public WhatsAppStatusActivity mainActivity;

    public MyAdaptervideofragment(ArrayList<Details> videoList, Context context, WhatsAppStatusActivity mainActivity) {
        this.videoList = videoList;
        this.context = context;
        this.mainActivity = mainActivity;
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Re-enabled on every bind because a recycled holder may still be disabled from an earlier
        // tap.
        holder.imageView1.setEnabled(true);
        Glide.with(context).load("file://" + videoList.get(position).getFilepath()).into(holder.imageView1);

        holder.imageView1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Further taps on this item do nothing until the holder is bound again, so one tap
                // starts at most one ad request.
                holder.imageView1.setEnabled(false);
                ((WhatsAppStatusActivity) context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity) context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        // This runs only when the activity invokes onCloseAds, so the player never
                        // opens directly from the tap.
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("video", videoList.get(position).getFilepath());
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            }
        }));
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fragment_adpter, parent, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.img2).getLayoutParams();
        // Integer division: an activity height of 1920 gives 640-pixel thumbnails, and 1000 gives
        // 333.
        layoutParams.height = ((WhatsAppStatusActivity) context).height / 3;
        view.findViewById(R.id.img2).setLayoutParams(layoutParams);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView1.setEnabled(true);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView1;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.img2);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
