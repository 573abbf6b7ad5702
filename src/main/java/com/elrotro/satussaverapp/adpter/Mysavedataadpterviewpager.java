/*
 * Shows each saved status with either its image or its playing video, plus share and delete
 * buttons. Binding picks the media view from the file name's ending. Share sends the file to other
 * apps through a FileProvider content URI. Delete asks for confirmation first. It then removes the
 * file from disk and drops the item at that index from both this adapter's list and
 * Globle.savelist. The context must be a DisplaySavedata activity, because removing the last item
 * casts it in order to finish that screen.
 */
package com.elrotro.satussaverapp.adpter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.DisplaySavedata;
import com.elrotro.satussaverapp.model.Details;

import java.io.File;
import java.util.ArrayList;

public class Mysavedataadpterviewpager extends RecyclerView.Adapter<Mysavedataadpterviewpager.ViewHolder> {


    public ArrayList<Details> savelist;
    public Context context;


    public Mysavedataadpterviewpager(ArrayList<Details> savelist, Context context) {
        this.savelist = savelist;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return savelist.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Only names ending in png, jpeg or jpg count as images. The check is case-sensitive and
        // reads only the trailing characters, so anything else, including a name ending in PNG,
        // goes to the video branch.
        if (savelist.get(position).filepath.endsWith("png") || savelist.get(position).filepath.endsWith("jpeg") || savelist.get(position).filepath.endsWith("jpg")) {

            // Every item layout holds both views, so each bind sets both visibilities; a recycled
            // holder would otherwise keep showing the other type's view.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);

            Glide.with(context).load(savelist.get(position).getFilepath()).into(holder.imageView);

        } else {

            holder.imageView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);

            // A new controller is created on every bind and attached to this item's VideoView, and
            // playback starts as soon as the item is bound.
            MediaController mediaController = new MediaController(context);
            holder.videoView.setVideoURI(Uri.parse(savelist.get(position).filepath));
            mediaController.setMediaPlayer(holder.videoView);
            mediaController.setAnchorView(holder.videoView);
            holder.videoView.start();
            mediaController.show(2);
            holder.videoView.setMediaController(mediaController);
        }


        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                Uri fileUri = Uri.parse(savelist.get(position).filepath);
                // The authority is the app's package name plus ".provider". getUriForFile needs a
                // FileProvider declared under that authority that covers the file's folder. The
                // read flag below lets the chosen app open the resulting content URI.
                shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(fileUri.getPath())));
                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (savelist.get(position).filepath.endsWith("png") || savelist.get(position).filepath.endsWith("jpeg") || savelist.get(position).filepath.endsWith("jpg")) {
                    shareintent.setType("image/*");
                    context.startActivity(Intent.createChooser(shareintent, "Share image using"));
                } else {
                    shareintent.setType("video/*");
                    context.startActivity(Intent.createChooser(shareintent, "Share video using"));
                }
            }
        });


        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Make sure the app's saved-status folder exists
                String folderPath = context.getExternalFilesDir(null).toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "WhatsAppStatus";
                File file = new File(folderPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The selected saved file
                String filePath = savelist.get(position).filepath;
                final File fileToDelete = new File(filePath);

                // The confirmation appears only if the file is still on disk; otherwise the tap
                // has no effect.
                if (fileToDelete.exists()) {

                    AlertDialog.Builder ade = new AlertDialog.Builder(context);
                    ade.setTitle("Delete Image");
                    ade.setMessage("Are you sure you want to delete this Item?");

                    ade.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "Deleted....", Toast.LENGTH_SHORT).show();
                            fileToDelete.delete();
                            // Removing the same index from both lists keeps them aligned only
                            // while they hold the same items in the same order.
                            savelist.remove(position);
                            Globle.savelist.remove(position);

                            // Deleting the last item closes the screen instead of leaving an empty
                            // list.
                            if (savelist.size() <= 0) {
                                ((DisplaySavedata) context).finish();
                            } else {
                                // A full refresh rebinds every item, so each listener captures its
                                // new position. Without it, items after the deleted one would keep
                                // their old indexes.
                                notifyDataSetChanged();
                            }
                        }
                    });

                    ade.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    ade.setIcon(android.R.drawable.ic_dialog_alert);
                    // Back or an outside tap closes the dialog with the same effect as No, leaving
                    // the file in place.
                    ade.setCancelable(true);
                    ade.show();
                }

            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_fragment_adpter_viewpager, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts once an earlier item is deleted.
        return position;
    }


    /**
     * Bind uses the two buttons for share and delete and decides which of the image and video
     * views is visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivDelete, ivShare;
        public ImageView imageView;
        public VideoView videoView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivShare = itemView.findViewById(R.id.ivShare);
            imageView = itemView.findViewById(R.id.img);
            videoView = itemView.findViewById(R.id.videoview);

        }
    }

}
