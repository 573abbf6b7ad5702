/*
 * Loads every video on external storage from MediaStore on a background task, groups them into
 * folders by bucket name, and shows the folders in a two-column grid. Only videos with a known
 * video extension and a length within the allowed range are kept. The result is published to the
 * shared static Utils.al_video, which VideoListFragment later reads by folder index. Tapping a
 * folder calls onClickVideoFolder, which swaps in a VideoListFragment for that index and passes on
 * the page flag this fragment received.
 */
package com.elrotro.satussaverapp.videocutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.adpter.VideoFolderListAdapter;
import com.elrotro.satussaverapp.model.model_Video;
import com.elrotro.satussaverapp.model.videoDetalis;

import java.util.ArrayList;
import java.util.Objects;

public class VideoFolderListFragment extends Fragment {

    /**
     * Bundle key for the page flag given to newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public Context context;
    public RecyclerView rvVideo;
    public TextView tvLoading;
    // Allowed video length range, in seconds
    public int maxTrimtime = 600;
    public int minTrimtime = 16;

    /**
     * Page flag read from the arguments in onCreate and forwarded to VideoListFragment when a
     * folder is opened.
     */
    private String mParam1;
    private String mParam2;

    public VideoFolderListFragment() {
        // Required empty public constructor
    }

    /**
     * The page flag must go through the arguments Bundle so it is still there when the system
     * re-creates the fragment.
     */
    public static VideoFolderListFragment newInstance(String param1) {
        VideoFolderListFragment fragment = new VideoFolderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * pos is the folder's index in Utils.al_video, so it is only valid while that list keeps the
     * same order as the adapter showed it.
     */
    public void onClickVideoFolder(int pos) {
        VideoListFragment videoListFragment = new VideoListFragment();
        openFragment(videoListFragment.newInstance(pos, mParam1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_folder_list, container, false);

        rvVideo = view.findViewById(R.id.rvVideo);
        tvLoading = view.findViewById(R.id.tvLoading);

        context = getActivity();
        rvVideo.setLayoutManager(new GridLayoutManager(context, 2));
        // A load starts here only if there is no cached result yet; otherwise the cached folders
        // are shown at once and the loading text is hidden.
        if (Utils.al_video.size() == 0) {
            new GetAllVideoAsyn().execute();
        } else {
            tvLoading.setVisibility(View.GONE);
            VideoFolderListAdapter adapter = new VideoFolderListAdapter(context, Utils.al_video, this);
            rvVideo.setAdapter(adapter);
            rvVideo.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a fresh scan, so the grid and Utils.al_video pick up videos added or
        // removed while the fragment was away.
        new GetAllVideoAsyn().execute();
    }

    public class GetAllVideoAsyn extends AsyncTask<Void, Void, ArrayList<model_Video>> {

        public GetAllVideoAsyn() {
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("LongLogTag")
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public ArrayList<model_Video> doInBackground(Void... voids) {
            ArrayList<String> al_path = new ArrayList<>();
            ArrayList<model_Video> al_video = new ArrayList<>();

            model_Video folder;
            videoDetalis videoDetails;
            // Folder match state is carried over between rows
            boolean folderFound = false;
            String folderIndex = "0";
            int time;

            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION
            };

            Uri collection;
            collection = MediaStore.Files.getContentUri("external");
            // Newest videos first
            String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    sortOrder
            );
            // pathColumn holds the DATA column, the file path.
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);


            try {
                cursor.moveToFirst();
                do {

                    String videopath;
                    String videoName;

                    videopath = cursor.getString(pathColumn);
                    videoName = cursor.getString(titleColumn);
                    al_path.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));


                    if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) != null) {
                        // DURATION is in milliseconds, and integer division drops the remainder:
                        // 15999 ms gives 15 s and is rejected, while 16000 ms gives 16 s.
                        time = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        int seconds = time / 1000;
                        // Linear search for an existing folder with this row's bucket name;
                        // folderIndex is kept as a string and parsed back below.
                        for (int i = 0; i < al_video.size(); i++) {
                            // A null bucket name, as for a video in the storage root, matches only
                            // another null one.
                            if (Objects.equals(al_video.get(i).str_folder, cursor.getString(displayNameColumn))) {
                                folderFound = true;
                                folderIndex = i + "";
                                break;
                            } else {
                                folderFound = false;
                            }
                        }


                        // The extension keeps its dot, so "/a/b.mp4" gives ".mp4". A path with no
                        // dot gives the whole path, which is not a video extension.
                        String newVideoExt = videopath.substring(Math.max(0, videopath.lastIndexOf(".")));
                        if (Utils.getvideoExt(newVideoExt)) {
                            if (folderFound) {

                                // A new list is built from the folder's current videos plus this
                                // one, and then it replaces the folder's list.
                                ArrayList<videoDetalis> al_path_sub = new ArrayList<>();
                                videoDetails = new videoDetalis();
                                if (al_video.get(Integer.parseInt(folderIndex)).al_imagepath != null) {
                                    al_path_sub.addAll(al_video.get(Integer.parseInt(folderIndex)).al_imagepath);
                                }


                                videoDetails.videopath = videopath;
                                videoDetails.videoName = videoName;
                                videoDetails.videoSize = Utils.getVideoSize(cursor.getLong(cursor.getColumnIndex(projection[3])));
                                videoDetails.videotime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                // For a folder that already exists, a length of exactly 16 s is
                                // accepted and so is 600 s.
                                if (seconds <= maxTrimtime && seconds >= minTrimtime) {
                                    al_path_sub.add(videoDetails);
                                }

                                al_video.get(Integer.parseInt(folderIndex)).al_imagepath = al_path_sub;
                                if (al_video.get(Integer.parseInt(folderIndex)).al_imagepath.size() == 0) {
                                    // The folder is dropped again if its list is still empty after
                                    // this row.
                                    al_video.remove(Integer.parseInt(folderIndex));
                                }

                            } else {
                                ArrayList<videoDetalis> al_path_sub = new ArrayList<>();
                                videoDetails = new videoDetalis();
                                folder = new model_Video();
                                folder.str_folder = cursor.getString(displayNameColumn);

                                videoDetails.videopath = videopath;
                                videoDetails.videoName = videoName;
                                videoDetails.videoSize = Utils.getVideoSize(cursor.getLong(cursor.getColumnIndex(projection[3])));
                                videoDetails.videotime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                // A new folder needs strictly more than 16 s, so a first clip of
                                // exactly 16 s does not create one.
                                if (seconds <= maxTrimtime && seconds > minTrimtime) {
                                    al_path_sub.add(videoDetails);

                                }

                                folder.al_imagepath = al_path_sub;
                                // The folder is added first and then removed if its first video
                                // failed the length check, so only folders with at least one video
                                // stay, and a later row from the same bucket can start the folder
                                // again.
                                al_video.add(folder);

                                if (al_video.get(al_video.size() - 1).al_imagepath.size() == 0) {
                                    al_video.remove(al_video.size() - 1);
                                }


                            }
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                // Drops folders whose list is null after the scan.
                for (int i = 0; i < al_video.size(); i++) {
                    if (al_video.get(i).al_imagepath == null) {
                        al_video.remove(i);
                    }
                }
            } catch (Exception e) {
                cursor.close();
                e.printStackTrace();
            }
            return al_video;
        }


        @SuppressLint("LongLogTag")
        @Override
        public void onPostExecute(final ArrayList<model_Video> returnedVideo) {

            super.onPostExecute(returnedVideo);
            Utils.al_video = returnedVideo;
            // Removes folders with empty video lists. The i-- steps back after a removal so the
            // element that shifted into slot i is checked too. For example, with sizes [0, 0, 3],
            // both empty folders are removed, leaving one.
            for (int i = 0; i < Utils.al_video.size(); i++){
                if (Utils.al_video.get(i).al_imagepath.size() == 0){
                    Utils.al_video.remove(i);
                    i--;
                }
            }

            tvLoading.setVisibility(View.GONE);
            VideoFolderListAdapter adapter = new VideoFolderListAdapter(context, Utils.al_video, VideoFolderListFragment.this);
            rvVideo.setAdapter(adapter);
            rvVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces whatever is in the R.id.fragm container with the given fragment and adds the change
     * to the back stack, so Back returns to the folder grid.
     */
    public void openFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragm, fragment).addToBackStack(null);
        transaction.addToBackStack(fragment.toString());
        transaction.commit();

    }
}
