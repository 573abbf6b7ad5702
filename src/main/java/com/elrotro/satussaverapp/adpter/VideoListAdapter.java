/*
 * Lists single videos as cards with a thumbnail and a formatted duration. A tap shows an ad
 * through WhatsAppTrimmerActivity. Once the ad closes, the adapter passes pageFlag, the path and
 * the raw duration text to the onSelectVideoListener given to the constructor. The Context must be
 * that activity, because sizing and ads are cast to it.
 */
package com.elrotro.satussaverapp.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.activity.WhatsAppTrimmerActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.videoDetalis;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    public ArrayList<videoDetalis> videoFiles;
    public onSelectVideoListener selectVideoListener;
    /**
     * Not set in this class, so onSelect receives whatever a caller stored here, or null.
     */
    public String pageFlag;
    public String videoTime;
    public int total_vid_time;
    private Context mContext;


    public VideoListAdapter(Context mContext, ArrayList<videoDetalis> videoFiles, onSelectVideoListener selectVideoListener) {
        this.mContext = mContext;
        this.videoFiles = videoFiles;
        this.selectVideoListener = selectVideoListener;

    }

    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            videoTime = videoFiles.get(position).videotime;
            // If the text is not a whole number, parsing throws and total_vid_time keeps the value
            // from the previous bind, or 0 at first, and that duration is shown.
            total_vid_time = Integer.parseInt(videoTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Utils.timeConversion turns the parsed int into the text shown on the card.
        holder.tvTime.setText(Utils.timeConversion(total_vid_time));
        Glide.with(mContext).load("file://" + videoFiles.get(position).videopath).placeholder(R.drawable.placeholderimg).into(holder.ivImage);
        holder.rlRoot.setEnabled(true);
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops repeat taps until this holder is bound again.
                holder.rlRoot.setEnabled(false);
                ((WhatsAppTrimmerActivity) mContext).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppTrimmerActivity) mContext).loadingAds(AppConstantFieldKt.adsBuilder(mContext, "Full_Screen"), "Full_Screen");
                        // The unparsed videotime string is passed here, not total_vid_time.
                        selectVideoListener.onSelect(pageFlag, videoFiles.get(position).videopath, videoFiles.get(position).videotime);
                    }
                });
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videolist_rowlist, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) view.findViewById(R.id.ivImage).getLayoutParams();
        // The thumbnail is a third of the activity height and half its width, so a 1080 by 1920
        // activity gives 540 wide by 640 tall.
        parmas.height = ((WhatsAppTrimmerActivity) mContext).height / 3;
        parmas.width = ((WhatsAppTrimmerActivity) mContext).width / 2;
        view.findViewById(R.id.ivImage).setLayoutParams(parmas);
        myViewHolder.rlRoot.setEnabled(true);
        return myViewHolder;
    }

    /**
     * Callback for a picked video, which receives the three values as the strings the adapter
     * holds.
     */
    public interface onSelectVideoListener {
        void onSelect(String pageFlag, String videoPath, String videoTime);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvTime;
        public CardView rlRoot;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivImage = itemView.findViewById(R.id.ivImage);
            rlRoot = itemView.findViewById(R.id.rlRoot);
        }


    }
}
