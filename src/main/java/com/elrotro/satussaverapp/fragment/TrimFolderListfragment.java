/*
 * Shows each entry in the app's root folder under the external Pictures directory as a cell in a
 * two-column grid. Each entry uses the path of its first contained file as a thumbnail.
 * onViewCreated binds the views and context, then loads the list, and onResume sets the action bar
 * title and loads it again. The list is shared through the static trimFolderList field and
 * Globle.trimFoldList. onClickVideoFolder swaps in a TrimListFragment for the chosen position and
 * keeps this list on the back stack.
 */
package com.elrotro.satussaverapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.adpter.TrimVideoFolderListAdapter;
import com.elrotro.satussaverapp.model.Details;
import com.elrotro.satussaverapp.videocutter.Constant;

import java.io.File;
import java.util.ArrayList;

public class TrimFolderListfragment extends Fragment {

    public static ArrayList<Details> trimFolderList;
    public RecyclerView rvVideo;
    private static final String ARG_PARAM1 = "param1";
    private static final String notify_Complete = "param2";
    public Context context;
    public TextView tvLoading;
    private String mParam1;
    private String complete;

    public TrimFolderListfragment() {
        // Required empty public constructor
    }

    @SuppressLint("LongLogTag")
    private void getTrimVideoFolder() {
        trimFolderList = new ArrayList<>();
        // For example, this is the external storage root followed by /Pictures/ and then the
        // APP_ROOT_FOLDER name.
        String imagepath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Constant.APP_ROOT_FOLDER;
        File folfile = new File(imagepath);
        if ((folfile.isDirectory())) {
            File[] fileList = folfile.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {

                    Details details = new Details();
                    details.title = fileList[i].getName();
                    details.filepath = fileList[i].getAbsolutePath();
                    // This is null for entries holding no file, so the adapter receives null
                    // thumbnails.
                    details.thumbnail = getfile(details.filepath);
                    trimFolderList.add(details);
                }
            }
            Globle.trimFoldList = trimFolderList;
            // Passing this gives the adapter a reference to the fragment. The list passed here is
            // the same object that Globle.trimFoldList holds.
            TrimVideoFolderListAdapter adapter = new TrimVideoFolderListAdapter(context, trimFolderList, this);
            rvVideo.setAdapter(adapter);
            rvVideo.setVisibility(View.VISIBLE);
            // The loading text is hidden only once a directory has been found and the adapter is
            // attached.
            tvLoading.setVisibility(View.GONE);
        }

    }

    /**
     * param2 is stored under the key held by notify_Complete, and onCreate reads it back into
     * complete.
     */
    public static Fragment newInstance(String param1, String param2) {

        Fragment fragment = new TrimFolderListfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(notify_Complete, param2);
        fragment.setArguments(args);
        return fragment;

    }

    // Returns the path of the first file in the folder, used as its thumbnail
    public String getfile(String filepath) {
        String filefirstPath = null;
        File path = new File(filepath);
        File[] files = path.listFiles();

        // Needs at least one entry. An empty folder, a plain file, or an unlistable path all
        // return null. listFiles promises no order, so index 0 is not reliably the oldest or the
        // first by name.
        if (files != null && files.length > 0) {
            filefirstPath = files[0].getAbsolutePath();
        }
        return filefirstPath;
    }

    /**
     * The position is passed through unchanged, together with mParam1 and three fixed strings.
     * Only TrimListFragment decides how the position maps to a folder.
     */
    public void onClickVideoFolder(int position) {
        new TrimListFragment();
        Fragment videolistFragment = TrimListFragment.newInstance(position, mParam1, "param2", "trimFilepath", "");
        openFragment(videolistFragment);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            complete = getArguments().getString(notify_Complete);
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_trimvideo_folder_list, container, false);
    }

    @Override
    public void onResume() {
        // requireActivity throws if the fragment is not attached. getSupportActionBar is
        // dereferenced directly, so the host needs an action bar.
        super.onResume();
        ((AppCompatActivity)requireActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((AppCompatActivity)requireActivity()).getSupportActionBar().setTitle("Trimmed Videos");
        // Reloads so that changes to the folder made while this screen was hidden are shown.
        getTrimVideoFolder();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvVideo = view.findViewById(R.id.rvVideo);
        tvLoading = view.findViewById(R.id.tvLoading);
          // The host activity serves as the context for both the grid layout manager and the
          // adapter.
          context = getActivity();
        rvVideo.setLayoutManager(new GridLayoutManager(context, 2));
        getTrimVideoFolder();
    }
    /**
     * Replacing whatever is in R.id.fragm and adding the transaction to the back stack lets back
     * navigation restore this folder list. getActivity must be non-null here, so the fragment has
     * to be attached.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragm, fragment).addToBackStack(null);
        transaction.addToBackStack(fragment.toString());
        transaction.commit();
    }
}
