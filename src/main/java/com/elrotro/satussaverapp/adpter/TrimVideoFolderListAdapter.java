/*
 * Lists trim folders as cards with a title and a thumbnail. A tap waits a fixed delay, shows an ad
 * through the hosting MySaveTrimVideo, then hands the row index to
 * TrimFolderListfragment.onClickVideoFolder. Titles come from trimFiles but thumbnails come from
 * Globle.trimFoldList at the same index, so both lists must keep the same order and length.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.MySaveTrimVideo;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;
import com.elrotro.satussaverapp.fragment.TrimFolderListfragment;
import com.elrotro.satussaverapp.model.Details;
import com.elrotro.satussaverapp.videocutter.Constant;

import java.util.ArrayList;

public class TrimVideoFolderListAdapter extends RecyclerView.Adapter<TrimVideoFolderListAdapter.MyViewHolder> {

    public ArrayList<Details> trimFiles;
    public TrimFolderListfragment trimFolderListfragment;
    public Context mContext;


    public TrimVideoFolderListAdapter(Context mContext, ArrayList<Details> trimFiles, TrimFolderListfragment trimFolderListfragment) {
        this.mContext = mContext;
        this.trimFiles = trimFiles;
        this.trimFolderListfragment = trimFolderListfragment;

    }


    @Override
    public int getItemCount() {
        return trimFiles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tvFolderName.setText(trimFiles.get(position).getTitle());
        try {
            // An index past the end of Globle.trimFoldList throws inside this try. The error is
            // printed and no load starts, so the image view keeps whatever it showed before.
            Glide.with(mContext).load("file://" + Globle.trimFoldList.get(position).thumbnail).placeholder(R.drawable.placeholderimg).into(holder.iv_folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A tap disables the card, and holders are reused, so each bind enables it again.
        holder.llRoot.setEnabled(true);
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first means a second tap during the delay or the ad does nothing.
                holder.llRoot.setEnabled(false);
                // A Handler built with no argument posts to the current thread's looper, which
                // here is the main thread running onClick.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        ((MySaveTrimVideo) mContext).showAds(new CloseAds() {
                            @Override
                            public void onCloseAds() {
                                ((MySaveTrimVideo) mContext).loadingAds(AppConstantFieldKt.adsBuilder(mContext, "Full_Screen"), "Full_Screen");
                                // The fragment gets the position captured at bind time, not the
                                // holder's current one.
                                trimFolderListfragment.onClickVideoFolder(position);
                            }
                        });
                    }
                }, Constant.VIEW_CLICk_DELAY);

            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trimfolder_rowlist, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) view.findViewById(R.id.iv_folder).getLayoutParams();
        // The thumbnail is a quarter of the activity height and half its width. For a 1080 by 1920
        // activity that gives an image 540 wide and 480 tall, with integer division.
        parmas.height = ((MySaveTrimVideo) mContext).height / 4;
        parmas.width = ((MySaveTrimVideo) mContext).width / 2;
        view.findViewById(R.id.iv_folder).setLayoutParams(parmas);
        myViewHolder.llRoot.setEnabled(true);
        return myViewHolder;
    }

    /**
     * Holds the card's views, found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFolderName, tvCount;
        public CardView llRoot;
        public ImageView iv_folder;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            tvCount = itemView.findViewById(R.id.tvCount);
            llRoot = itemView.findViewById(R.id.llRoot);
            iv_folder = itemView.findViewById(R.id.iv_folder);


        }


    }
}
