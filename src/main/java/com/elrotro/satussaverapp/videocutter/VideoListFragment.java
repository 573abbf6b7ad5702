/*
 * Shows the videos of one folder from the shared Utils.al_video cache in a two-column grid, using
 * the folder index passed to newInstance. Choosing a video stores its path and duration and starts
 * VideoCutActivity with them as extras under the Constant keys. The adapter is rebuilt on each
 * resume, so the grid follows any reload of the shared cache. If the index no longer points to a
 * folder, the exception is swallowed and the grid is left without an adapter.
 */
package com.elrotro.satussaverapp.videocutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.Utils;
import com.elrotro.satussaverapp.activity.VideoCutActivity;
import com.elrotro.satussaverapp.adpter.VideoListAdapter;
import com.elrotro.satussaverapp.advertise.prototype.AppConstantFieldKt;

public class VideoListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public Context context;
    /**
     * Index into Utils.al_video taken from the arguments; it is read again on every resume, not
     * copied.
     */
    private int folderPos;
    private String pageFlag;
    public VideoListAdapter.onSelectVideoListener selectVideoListener;
    public RecyclerView rvVideoList;
    public String selectvideoPath;
    public String selectvideoTime;


    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * folderPos and pageFlag are stored in the arguments Bundle so they survive when the system
     * re-creates the fragment.
     */
    public static VideoListFragment newInstance(int folderPos, String pageFlag) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, folderPos);
        args.putString(ARG_PARAM2, pageFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("LongLogTag")
    public void loadNextActivity() {
        try {
            Intent intent = new Intent(context, VideoCutActivity.class);
            intent.putExtra(Constant.VIDEO_PATH, selectvideoPath);
            intent.putExtra(Constant.VIDEO_TIME, selectvideoTime);
            intent.putExtra(Constant.VIDEO_CUTTER, "true");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderPos = getArguments().getInt(ARG_PARAM1);
            pageFlag = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        rvVideoList = view.findViewById(R.id.rvVideoList);
        context = getActivity();

        rvVideoList.setLayoutManager(new GridLayoutManager(context, 2));


        // The adapter calls this when a video is picked, and the path and time fields must be set
        // before loadNextActivity reads them.
        selectVideoListener = new VideoListAdapter.onSelectVideoListener() {
            @Override
            public void onSelect(String pageFlag, String videoPath, String videoTime) {

                // The videoPath argument, not pageFlag, is stored as the path that is sent on.
                selectvideoPath = videoPath;
                selectvideoTime = videoTime;
                if (AppConstantFieldKt.isNetworkConnected(context)) {
                    loadNextActivity();
                } else {
                    loadNextActivity();
                }

            }
        };
        try {
            // Any failure here, such as folderPos being out of range after a rescan shrank the
            // list, is caught and leaves the list empty.
            VideoListAdapter adapter = new VideoListAdapter(context, Utils.al_video.get(folderPos).al_imagepath, selectVideoListener);
            rvVideoList.setAdapter(adapter);
        } catch (Exception e) {
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reading the cache again picks up the new list that VideoFolderListFragment's reload
            // put in Utils.al_video.
            VideoListAdapter adapter = new VideoListAdapter(context, Utils.al_video.get(folderPos).al_imagepath, selectVideoListener);
            rvVideoList.setAdapter(adapter);

        } catch (Exception e) {
        }
    }


}
