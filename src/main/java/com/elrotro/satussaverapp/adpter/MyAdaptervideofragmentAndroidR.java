/*
 * Shows video thumbnails from a list of strings and opens VideoPlayActivityAndroidR for the tapped
 * item after an ad step. The list is held in a static field that each constructor call replaces,
 * so all instances share the latest list. Each string goes straight to Glide and into the player
 * intent unchanged, with no scheme added. A tap disables the thumbnail and gives the activity's
 * showAds a CloseAds callback. That callback requests the next full-screen ad and starts the
 * player. The context is cast to WhatsAppStatusActivity for sizing and for the ad calls.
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
import com.elrotro.satussaverapp.activity.VideoPlayActivityAndroidR;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.util.ArrayList;

public class MyAdaptervideofragmentAndroidR extends RecyclerView.Adapter<MyAdaptervideofragmentAndroidR.ViewHolder> {

    public Context context;
    public static ArrayList<String> videoList1;
    public WhatsAppStatusActivity mainActivity;

    public MyAdaptervideofragmentAndroidR(ArrayList<String> videoList1, Context context, WhatsAppStatusActivity mainActivity) {
        this.videoList1 = videoList1;
        this.context = context;
        this.mainActivity = mainActivity;
    }


    @Override
    public int getItemCount() {
        return videoList1.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A holder reused by the RecyclerView may still be disabled by an earlier tap, so every
        // bind turns it back on.
        holder.imageView1.setEnabled(true);
        Glide.with(context).load(videoList1.get(position)).into(holder.imageView1);
        holder.imageView1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores further taps on this item until it is bound again, so a single tap
                // triggers one ad request.
                holder.imageView1.setEnabled(false);
                ((WhatsAppStatusActivity) context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity) context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        // Runs only when the activity calls onCloseAds; the "video" extra is the
                        // same string the thumbnail was loaded from.
                        Intent intent = new Intent(context, VideoPlayActivityAndroidR.class);
                        intent.putExtra("video", videoList1.get(position));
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
        // A third of the activity height with integer division, e.g. 1920 gives 640 pixels and
        // 1000 gives 333.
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
