/*
 * Shows status images given as path strings in a grid, each cell a third of the host activity's
 * height. When an image is tapped, an ad is shown first, then DisplayClickactivityAndroidR opens
 * on that image. The list is kept in a static field, so other classes can read the paths of the
 * adapter created most recently. The context must be a WhatsAppStatusActivity, since it is cast to
 * that type for ads and for the cell height.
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
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.DisplayClickactivityAndroidR;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;
import com.elrotro.satussaverapp.advertise.prototype.CloseAds;

import java.util.ArrayList;

public class MyAdapterphotofragmentAndroidR extends RecyclerView.Adapter<MyAdapterphotofragmentAndroidR.ViewHolder> {

    /**
     * Static: each constructor call replaces it, so every instance, and any other reader, sees the
     * list of the latest adapter.
     */
    public static ArrayList<String> imageList1;

    public Context context;
    public WhatsAppStatusActivity mainActivity;

    public MyAdapterphotofragmentAndroidR(ArrayList<String> imageList, Context context, WhatsAppStatusActivity mainActivity) {

        this.imageList1 = imageList;

        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public int getItemCount() {
        return imageList1.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // Re-enables the cell, which a previous tap may have disabled before the holder was
        // recycled.
        viewHolder.imageView.setEnabled(true);

        Glide.with(context).load(imageList1.get(position)).into(viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabled until rebound so that repeat taps during the ad cannot launch it again.
                viewHolder.imageView.setEnabled(false);
                ((WhatsAppStatusActivity)context).showAds(new CloseAds() {
                    @Override
                    public void onCloseAds() {
                        ((WhatsAppStatusActivity)context).loadingAds(AppConstantFieldKt.adsBuilder(context, "Full_Screen"), "Full_Screen");
                        Intent intent = new Intent(context, DisplayClickactivityAndroidR.class);
                        // Only the tapped path and its position are sent; the viewer gets no copy
                        // of the list.
                        intent.putExtra("image", imageList1.get(position));
                        intent.putExtra("pos1", position);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_fragment_adpter, null);
        // The cast needs img11's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.img11).getLayoutParams();
        // Integer third of the activity's height field; for example, 1920 gives 640.
        params.height = ((WhatsAppStatusActivity) context).height / 3;
        view.findViewById(R.id.img11).setLayoutParams(params);
        ViewHolder holder = new ViewHolder(view);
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
