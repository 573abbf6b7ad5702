/*
 * Shows video folders as cards with the first video's thumbnail, the folder name and its video
 * count. The Context must be WhatsAppTrimmerActivity, since sizing and ads go through it. A tap
 * disables the card, waits Constant.VIEW_CLICk_DELAY, and shows an ad. After the ad closes it
 * calls VideoFolderListFragment.onClickVideoFolder with the row index.
 */
package com.elrotro.satussaverapp.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.WhatsAppTrimmerActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.model.model_Video;
import com.elrotro.satussaverapp.videocutter.Constant;
import com.elrotro.satussaverapp.videocutter.VideoFolderListFragment;

import java.util.ArrayList;

public class VideoFolderListAdapter extends RecyclerView.Adapter<VideoFolderListAdapter.MyViewHolder> {

    public ArrayList<model_Video> videoFiles;
    public VideoFolderListFragment fragment;
    Context mContext;
    /**
     * Holds only the count of the folder bound last, and each bind overwrites it.
     */
    public int vidCount;



    public VideoFolderListAdapter(Context mContext, ArrayList<model_Video> videoFiles,  VideoFolderListFragment fragment) {
        this.mContext = mContext;
        this.videoFiles = videoFiles;
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        vidCount = videoFiles.get(position).al_imagepath.size();
        // A folder with no videos still takes a position, but its card is hidden with GONE so it
        // uses no space. Its holder keeps the name, count and image from any earlier bind.
        if (vidCount != 0) {
            holder.relative.setVisibility(View.VISIBLE);

            try {
                Glide.with(mContext).load("file://" + videoFiles.get(position).al_imagepath.get(0).videopath).placeholder(R.drawable.placeholderimg).into(holder.iv_folder);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.tvFolderName.setText(videoFiles.get(position).str_folder);

            if (videoFiles.get(position).al_imagepath != null) {
                // The count is the list size as text, so a folder with three videos reads "3".
                holder.tvCount.setText("" + videoFiles.get(position).al_imagepath.size());
            }
        } else {
            holder.relative.setVisibility(View.GONE);
        }
        // Enabled on every bind, because the tap handler below disables it and holders are reused.
        holder.relative.setEnabled(true);
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.relative.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        ((WhatsAppTrimmerActivity) mContext).showAds(new CloseAds() {
                            @Override
                            public void onCloseAds() {
                                ((WhatsAppTrimmerActivity) mContext).loadingAds(AppConstantFieldKt.adsBuilder(mContext, "Full_Screen"), "Full_Screen");
                                fragment.onClickVideoFolder(position);
                            }
                        });
                    }
                }, Constant.VIEW_CLICk_DELAY);

            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videofolder_rowlist11, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // getLayoutParams returns the card's live params, so setting fields in place sizes the
        // card at its first layout without setLayoutParams. It gets a third of the activity height
        // and half its width, for example 640 by 540 for a 1920 by 1080 activity.
        FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) myViewHolder.relative.getLayoutParams();
        parmas.height = ((WhatsAppTrimmerActivity) mContext).height / 3;
        parmas.width = ((WhatsAppTrimmerActivity) mContext).width / 2;
        myViewHolder.relative.setEnabled(true);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFolderName, tvCount;
        public RelativeLayout relative;
        public ImageView iv_folder;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            tvCount = itemView.findViewById(R.id.tvCount);
            relative = itemView.findViewById(R.id.relative);
            iv_folder = itemView.findViewById(R.id.iv_folder);


        }


    }
}
