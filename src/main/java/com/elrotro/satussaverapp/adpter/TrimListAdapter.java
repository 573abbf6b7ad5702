/*
 * Shows saved trimmed videos as rows with a thumbnail, a duration, a title and a selection icon,
 * and opens a tapped video in TrimVideoPlayActivity after an ad. Selection is kept in a map from
 * file path to flag that the caller passes in, so the caller sees every toggle. The Context must
 * be a MySaveTrimVideo, because row height comes from its height field and taps call its showAds
 * and loadingAds.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.activity.MySaveTrimVideo;
import com.elrotro.satussaverapp.activity.TrimVideoPlayActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.Details;

import java.util.ArrayList;
import java.util.HashMap;

public class TrimListAdapter extends RecyclerView.Adapter<TrimListAdapter.MyViewHolder> {
    /**
     * Static, so every instance shares one list, and each constructor call replaces it with the
     * list it is given.
     */
    public static ArrayList<Details> trimList;
    public MySaveTrimVideo mainActivity;
    public String videoTime, name;
    private Context mContext;


    public TrimListAdapter(Context mContext, ArrayList<Details> trimList, MySaveTrimVideo mainActivity, HashMap<String, Boolean> hashMap) {
        this.mContext = mContext;
        this.trimList = trimList;
        this.mainActivity = mainActivity;
        // The field initializer below runs before this body, so its empty map is dropped here.
        // From then on the adapter reads and writes the caller's own map object.
        this.hashMap = hashMap;

    }

    public HashMap<String, Boolean> hashMap = new HashMap<>();

    @Override
    public int getItemCount() {
        return trimList.size();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // If the lookup throws, videoTime keeps the text from the last bind that succeeded,
            // and that text is shown on this row.
            videoTime = Utils.getVideoTime(mContext, trimList.get(position).videoduration, trimList.get(position).filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A true entry shows the check circle. A false entry or a missing path shows the
        // unchecked radio icon.
        if (hashMap.containsKey(trimList.get(position).filepath)) {
            if (hashMap.get(trimList.get(position).filepath)) {
                holder.checkedItem.setImageResource(R.drawable.ic_baseline_check_circle);
            } else {
                holder.checkedItem.setImageResource(R.drawable.ic_round_radio_button_unchecked);
            }
        } else {
            holder.checkedItem.setImageResource(R.drawable.ic_round_radio_button_unchecked);
        }
        holder.checkedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle the flag stored for this file path
                if (hashMap.containsKey(trimList.get(position).filepath)) {
                    if (hashMap.get(trimList.get(position).filepath)) {
                        hashMap.put(trimList.get(position).filepath, false);
                    } else {
                        hashMap.put(trimList.get(position).filepath, true);
                    }
                } else {
                    // A path with no entry becomes true, so the first tap on any row selects it.
                    hashMap.put(trimList.get(position).filepath, true);
                }
                // Rebinding every row redraws this icon from the map through the check above,
                // instead of setting it on this view directly.
                notifyDataSetChanged();
            }
        });


        name = trimList.get(position).title;
        holder.tvTime.setText(videoTime);
        holder.tvName.setText(name);
        // A click below disables the root and the image. Holders are reused, so each bind enables
        // them again.
        holder.rlRoot.setEnabled(true);
        holder.img.setEnabled(true);
        Glide.with(mContext).load(trimList.get(position).filepath).placeholder(R.drawable.placeholderimg).into(holder.ivImage);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling both views blocks more taps on this row while the ad is up, until the
                // next bind enables them again.
                holder.rlRoot.setEnabled(false);
                holder.img.setEnabled(false);
                ((MySaveTrimVideo) mContext).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((MySaveTrimVideo) mContext).loadingAds(AppConstantFieldKt.adsBuilder(mContext, "Full_Screen"), "Full_Screen");
                        Intent intent = new Intent(mContext, TrimVideoPlayActivity.class);
                        intent.putExtra("video", trimList.get(position).getFilepath());
                        // The player gets the file path and the row index captured when the row
                        // was bound.
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                });
            }
        });


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trimlist_rowlist, parent, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.ivImage).getLayoutParams();
        // The image height is a third of the activity's height field, using integer division, so a
        // height of 1920 gives 640. The width stays as the layout sets it. The cast needs the
        // image's parent in the layout to be a FrameLayout.
        params.height = ((MySaveTrimVideo) mContext).height / 3;
        view.findViewById(R.id.ivImage).setLayoutParams(params);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.rlRoot.setEnabled(true);
        return myViewHolder;
    }

    /**
     * Looks up each row view once when the row is inflated, so later binds reuse the same
     * references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvTime, tvName;
        public CardView rlRoot;

        public AppCompatImageView checkedItem;
        public ImageView img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvName = itemView.findViewById(R.id.tvName);
            checkedItem = itemView.findViewById(R.id.checkedItem);
            img = itemView.findViewById(R.id.img);
        }


    }
}
