/*
 * Lists status videos as thumbnails and routes a tap through an ad before playback. It behaves the
 * same way as the other file-path video adapter and shares the same static-list rule: the
 * constructor replaces the one videoList that all instances of this class read. Binding loads each
 * path into the thumbnail with Glide. A click disables the view and passes a CloseAds callback to
 * the activity's showAds. Only inside that callback does it ask for the next full-screen ad and
 * launch VideoPlayActivity with the path and index. Sizing and clicks cast the context, so it has
 * to be a WhatsAppStatusActivity.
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

public class MyAdaptervideofragment1 extends RecyclerView.Adapter<MyAdaptervideofragment1.ViewHolder> {

    public Context context;
    public static ArrayList<Details> videoList;
    public WhatsAppStatusActivity mainActivity;


    public MyAdaptervideofragment1(ArrayList<Details> videoList, Context context, WhatsAppStatusActivity mainActivity) {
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
        // Resets the enabled state, since a reused holder can arrive still disabled by a previous
        // click.
        holder.imageView1.setEnabled(true);
        Glide.with(context).load("file://" + videoList.get(position).getFilepath()).into(holder.imageView1);

        holder.imageView1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps on this thumbnail until it is rebound, so one tap makes at
                // most one showAds call.
                holder.imageView1.setEnabled(false);
                ((WhatsAppStatusActivity) context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity) context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        // Reached only from onCloseAds, after another ad has been requested; the
                        // extras carry the path and the list index.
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
        // Each thumbnail is a third of the activity's height, using integer division: 1920 gives
        // 640 and 1000 gives 333.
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
