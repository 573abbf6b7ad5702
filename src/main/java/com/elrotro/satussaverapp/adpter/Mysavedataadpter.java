/*
 * Shows saved statuses as a grid of thumbnails. A tap opens DisplaySavedata for the chosen item
 * after an ad step. Binding loads each saved file path into the image with Glide and sets a click
 * listener. The listener disables the image and passes a CloseAds callback to the hosting
 * WhatsAppStatusActivity's showAds. In that callback it requests the next full-screen ad and
 * starts DisplaySavedata. The whole list goes along as Gson JSON, together with the tapped index,
 * so the receiving screen gets every item, not only the one tapped. The context must be a
 * WhatsAppStatusActivity, because sizing and ad calls cast it.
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
import com.google.gson.Gson;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.DisplaySavedata;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.util.ArrayList;

public class Mysavedataadpter extends RecyclerView.Adapter<Mysavedataadpter.ViewHolder> {
    public ArrayList<Details> savelist;
    public Context context;
    public WhatsAppStatusActivity mainActivity;
    public Gson gson = new Gson();


    public Mysavedataadpter(ArrayList<Details> savelist, Context context, WhatsAppStatusActivity mainActivity) {
        this.savelist = savelist;
        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getItemCount() {
        return savelist.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Turns the view back on because a recycled holder can still be disabled from an earlier
        // tap.
        holder.imageView.setEnabled(true);
        Glide.with(context).load(savelist.get(position).getFilepath()).into(holder.imageView);
        holder.imageView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until the holder is rebound, so repeated taps cannot start more
                // than one ad request.
                holder.imageView.setEnabled(false);
                ((WhatsAppStatusActivity) context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity) context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        Intent intent = new Intent(context, DisplaySavedata.class);
                        // The full list is serialized at click time, so any change made to
                        // savelist before the ad closes is included.
                        intent.putExtra("save", gson.toJson(savelist));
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_fragment_adpter, parent, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.img).getLayoutParams();
        // Thumbnails are a third of the activity height; integer division makes 1920 become 640
        // and 1000 become 333.
        layoutParams.height = ((WhatsAppStatusActivity) context).height / 3;
        view.findViewById(R.id.img).setLayoutParams(layoutParams);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView.setEnabled(true);
        return holder;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever an earlier item is
        // removed.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }


    }

}
