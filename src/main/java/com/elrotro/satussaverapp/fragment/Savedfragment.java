/*
 * Lists every entry in the WhatsAppStatus folder under the external Pictures directory in a
 * two-column staggered grid. The list is rebuilt once in onCreateView and again on each onResume.
 * Each rebuild makes a new adapter bound to the host WhatsAppStatusActivity, and shares the same
 * list through the static savelist field and Globle.savelist.
 */
package com.elrotro.satussaverapp.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.WhatsAppStatusActivity;
import com.elrotro.satussaverapp.adpter.Mysavedataadpter;
import com.elrotro.satussaverapp.model.Details;

import java.io.File;
import java.util.ArrayList;

public class Savedfragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
      public RecyclerView recyclerView;
   public   Mysavedataadpter mysavedataadpter;
    /**
     * Static, so every instance of this fragment shares it; each call to getsavedata1 replaces it
     * with a new list.
     */
    public static ArrayList<Details> savelist;
    private String mParam1;
    private String mParam2;

    public Savedfragment() {
        // Required empty public constructor
    }
    public static Savedfragment newInstance(String param1, String param2) {
        Savedfragment fragment = new Savedfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Needs recyclerView to be set first, so it can only run after onCreateView has assigned it.
     * If the folder is missing or is not a directory, savelist is left empty, while the adapter
     * and Globle.savelist keep their previous list.
     */
    public  void getsavedata1(){
        savelist=new ArrayList<>();
        String folderPath= Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES+ File.separator + "WhatsAppStatus";
        File folder=new File(folderPath);
        if (( folder.isDirectory())){
            // listFiles returns null when the folder cannot be read, and it promises no order.
            // Subfolders are listed too.
            File[] fileList = folder.listFiles();
            if (fileList != null) {
                for (int i=0; i< fileList.length; i++) {
                    Details details = new Details();
                    details.title = fileList[i].getName();
                    details.filepath= fileList[i].getAbsolutePath();
                    savelist.add(details);
                 }
            }
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            mysavedataadpter=new Mysavedataadpter(savelist,getContext(),(WhatsAppStatusActivity)  getActivity());
            recyclerView.setAdapter(mysavedataadpter);
            Globle.savelist = savelist;

        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_saved, container, false);
        recyclerView=view.findViewById(R.id.recycleviewsave);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Two columns with vertical scrolling. This staggered manager is the one that stays in
        // effect.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        getsavedata1();
        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Rescans so that files saved while the fragment was in the background appear on return.
        getsavedata1();
    }
}
