/*
 * Lists the trimmed videos in one folder as a two-column grid and lets the user share or delete
 * them. The folder comes either straight from the arguments, when the complete flag equals
 * "notify_Complete" (using trimpath and foldname), or from Globle.trimFoldList at folderPos.
 * getTrimVideoList reads that folder when the view is created and again on each resume, sorts the
 * files by modification time and hands the list, together with the shared selection map, to a
 * TrimListAdapter. The first letter of the folder title, fixed in onViewCreated, picks the
 * WhatsApp, Instagram or Facebook styling and the target app used by shareitem, shareitem1 and the
 * share dialog. deleteItem and every share path act on the entries marked true in hashMap, or on
 * every listed video when none is marked.
 */
package com.elrotro.satussaverapp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrotro.satussaverapp.Globle;
import com.elrotro.satussaverapp.R;
import com.elrotro.satussaverapp.activity.MySaveTrimVideo;
import com.elrotro.satussaverapp.adpter.TrimListAdapter;
import com.elrotro.satussaverapp.model.Details;
import com.elrotro.satussaverapp.videocutter.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Must be created through newInstance so that onCreate finds its arguments. The host must be an
 * AppCompatActivity with a support action bar, and getTrimVideoList also casts it to
 * MySaveTrimVideo.
 */
public class TrimListFragment extends Fragment {
    public AppCompatTextView text;
    public AppCompatImageView otherApp;
    public AppCompatImageView icon_share;
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The value of this key matches the mode string: the complete argument is compared with the
     * literal "notify_Complete" in onViewCreated, alertDialog and getTrimVideoList.
     */
    private static final String notify_Complete1 = "notify_Complete";
    private static final String trimFilepath1 = "trimFilepath";
    private static final String foldname1 = "foldname";

    /**
     * Index into Globle.trimFoldList, read only when complete is not "notify_Complete". In that
     * mode it must still be a valid index, because onViewCreated, getTrimVideoList and the
     * delete-all path all index the list with it.
     */
    private int folderPos;
    private String pageFlag;
    /**
     * These default to empty strings, so a fragment built without arguments never matches
     * "notify_Complete" and falls into folder-list mode.
     */
    private String complete = "";
    private String trimpath = "";
    private String foldname = "";
    /**
     * Static, so every instance shares one list. getTrimVideoList replaces it with a new list on
     * each call, and the delete and share handlers read whichever list was built last.
     */
    public static ArrayList<Details> trimList;
    public RecyclerView rvVideoList;
    public TrimListAdapter trimListAdapter;
    public Context context;
    /**
     * Selection state keyed by absolute file path; a path counts as selected only when it is
     * present with the value true. The same map object is passed to every adapter that
     * getTrimVideoList creates, so its entries survive list rebuilds.
     */
    public HashMap<String,Boolean> hashMap = new HashMap<>();
    /**
     * Bottom dialog built once in onViewCreated; shareitem only swaps its click listeners before
     * showing it.
     */
    public Dialog shareDia;
    public AppCompatImageView shareimg;
    public ConstraintLayout share_wtsapp;
    /**
     * first is set in onViewCreated to the first character of folderTitle. The share methods
     * compare it with second and third, so they can only run after onViewCreated.
     */
    public String first,folderTitle;
    /**
     * Letters matched against first: "w" selects the WhatsApp branch, "i" the Instagram branch,
     * and any other letter falls to the Facebook branch.
     */
    public String second = "w";
    public String third = "i";
    public String forth = "f";
    /**
     * Target package for the inline WhatsApp share. It is set by probing the WhatsApp media
     * folders and keeps its value between calls.
     */
    public String pack_name;






    /**
     * The system needs a public no-argument constructor to recreate the fragment, so arguments
     * travel through newInstance and the Bundle instead.
     */
    public TrimListFragment() {
        // Required empty public constructor
    }

    /**
     * Packs all five values into the argument Bundle so they are restored along with the fragment
     * after recreation. Pass complete as "notify_Complete" together with trimpath and foldname to
     * show a folder directly; otherwise folderPos selects an entry of Globle.trimFoldList.
     */
    public static TrimListFragment newInstance(int folderPos,String pageFlag,String complete,String trimpath,String foldname) {
        TrimListFragment fragment = new TrimListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, folderPos);
        args.putString(ARG_PARAM2, pageFlag);
        args. putString(notify_Complete1, complete);
        args. putString(trimFilepath1, trimpath);
        args. putString(foldname1, foldname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: folderPos is 0 and complete is empty,
        // so the first entry of Globle.trimFoldList is shown.
        if (getArguments() != null) {
            folderPos = getArguments().getInt(ARG_PARAM1);
            pageFlag = getArguments().getString(ARG_PARAM2);
            complete = getArguments().getString(notify_Complete1);
            trimpath = getArguments().getString(trimFilepath1);
            foldname = getArguments().getString(foldname1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trim_list, container, false);
    }

    /**
     * Rebuilds the list each time the fragment comes back to the foreground, so files added or
     * removed elsewhere show up. onViewCreated has already set rvVideoList and context by the time
     * this first runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTrimVideoList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs a custom title bar that holds the share and delete buttons into the host's
        // action bar. The cast assumes the host is an AppCompatActivity whose support action bar
        // is present.
        LayoutInflater mInflater = (LayoutInflater)
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebar, null);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setCustomView(mCustomView);
        // The share dialog is stretched to fill the window and anchored to the bottom. Its
        // shareimg and otherApp views are looked up once here, and shareitem sets their listeners
        // later.
        shareDia = new Dialog(getActivity());
        Window window = shareDia.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareDia.setContentView(R.layout.dialog_share_video);
        shareimg = shareDia.findViewById(R.id.shareimg);
        otherApp = shareDia.findViewById(R.id.otherApp);
        // share_wtsapp, text and icon_share come from the fragment layout, not from the dialog.
        // Together they form the one-tap share button handled by shareitem1.
        share_wtsapp = view.findViewById(R.id.share_wtsapp);
        text = view.findViewById(R.id.text);
        icon_share = view.findViewById(R.id.icon_share);

        // In notify mode the title comes from the foldname argument; otherwise it comes from the
        // folder-list entry. Example: a title starting with "i" makes first equal "i", so the
        // button reads Instagram and later shares target the Instagram package.
        if (complete!=null&&complete.equals("notify_Complete")) {
            folderTitle = foldname;
        } else {
            folderTitle = Globle.trimFoldList.get(folderPos).getTitle();
        }
        // Only this first character decides the styling below and the share target in every share
        // method.
        first = folderTitle.substring(0,1);

        if (first.equals(second)){
            text.setText("Whatsapp");
            icon_share.setImageResource(R.drawable.ic_whatsapp_icon);
            share_wtsapp.setBackgroundResource(R.drawable.wp_status_btn);
        } else if (first.equals(third)){
            text.setText("Inastagram");
            icon_share.setImageResource(R.drawable.ic_instagram_icon);
            share_wtsapp.setBackgroundResource(R.drawable.insta_status_btn);
        }else  {
            text.setText("Facebook");
            icon_share.setImageResource(R.drawable.ic_facebook_icon);
            share_wtsapp.setBackgroundResource(R.drawable.trimrect_btn);
        }
        // The inline button shares immediately, while the title bar's share icon opens the dialog,
        // which offers a choice of apps.
        share_wtsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareitem1();
            }
        });
        mCustomView.findViewById(R.id.shareItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareitem();
            }
        });
        mCustomView.findViewById(R.id.deletIetem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
            }
        });


        // context is kept as the activity and reused by the adapter, the FileProvider calls, the
        // intents and the delete dialog.
        rvVideoList = view.findViewById(R.id.rvVideoList);
        context = getActivity();
        rvVideoList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The grid has two columns and scrolls vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvVideoList.setLayoutManager(staggeredGridLayoutManager);
        // Builds the list now, so it is already on screen before onResume runs.
        getTrimVideoList();

    }

    /**
     * Collects the paths marked true in hashMap, falls back to every listed video when none is
     * marked, turns the paths into file URIs and asks for confirmation. Example: with 5 videos and
     * 2 marked, 2 paths go to the "Delete Item" prompt; with 0 or all 5 marked, all 5 go to the
     * "Delete All Item" prompt, which also leads to removing the folder.
     */
    private void deleteItem() {
        ArrayList<String> deleteFile = new ArrayList<>();
        for (Details details:trimList) {
            if (hashMap.containsKey(details.filepath)) {
                if (hashMap.get(details.filepath)) {
                    deleteFile.add(details.filepath);
                }
            }
        }
        ArrayList<Uri> data = new ArrayList<>();

        // An empty selection means acting on everything, the same rule that every share handler
        // follows.
        if (deleteFile.size() == 0) {
            for (int i = 0; i < trimList.size(); i++) {
                deleteFile.add(trimList.get(i).filepath);
            }
        }
        for (String deletePath: deleteFile
        ) {
            Uri uri = Uri.fromFile(new File(deletePath));
            data.add(uri);
        }
        // Comparing counts works because deleteFile only holds paths taken from trimList, and each
        // entry is visited once.
        if (deleteFile.size() == trimList.size()) {
            alertDialog(data, deleteFile,"Are you sure you want to delete all the Item?","Delete All Item");
        } else {
            alertDialog(data, deleteFile,"Are you sure you want to delete this Item?","Delete Item");
        }
    }

    /**
     * Nothing is deleted until Yes is pressed. No, or cancelling the dialog, only closes it and
     * leaves the files and lists untouched.
     */
    private void alertDialog(ArrayList<Uri> data, ArrayList<String> deleteFile, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each URI was built with Uri.fromFile, so getPath returns the original
                        // absolute path. Files that are already missing are skipped.
                        for (int i = 0; i <data.size() ; i++) {
                            Uri uri = data.get(i);
                            String fPath = uri.getPath();
                            File fdelete = new File(fPath);
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                        }

                        // When every item was chosen, the folder itself is deleted (trimpath in
                        // "notify_Complete" mode, else the one at folderPos, which is also dropped
                        // from Globle.trimFoldList), then the back stack is popped.
                        // File.delete on a directory only succeeds when it is empty, but the list
                        // entry is removed whenever the path is a directory.
                        if (deleteFile.size() == trimList.size()) {
                            boolean notify = complete!=null&&complete.equals("notify_Complete");
                            String folderPath = notify ? trimpath : Globle.trimFoldList.get(folderPos).getFilepath();
                            File file = new File(folderPath);
                            if(file.isDirectory()){
                                file.delete();
                                if (!notify) {
                                    Globle.trimFoldList.remove(folderPos);
                                }
                            }
                            backpress();
                        } else {
                            // After a partial delete the list is read again from disk, which
                            // creates a fresh adapter that still shares hashMap.
                            getTrimVideoList();
                        }
                        deleteFile.clear();
                        data.clear();
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true)
                .show();
    }

    /**
     * Shows the share dialog and rebinds its two buttons for the current platform.
     * setOnClickListener replaces the previous listener, so repeated calls do not stack handlers.
     * In each branch the image button is limited to that platform's package, while otherApp sets
     * no package, so the chooser lists every app that accepts video.
     */
    private void shareitem() {
        shareDia.show();
        if (first.equals(second)) {
            shareimg.setImageResource(R.drawable.whatsapp);
            shareimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selection rule as deleteItem: the marked paths, or every listed path
                    // when none are marked.
                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details:trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        // FileProvider.getUriForFile turns each file into a content URI under the
                        // authority "<package name>.provider". It throws IllegalArgumentException
                        // if the file lies outside the paths that provider is configured to serve.
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    // Probes the WhatsApp media folder first, then the WhatsApp Business one.
                    // pack_name keeps its old value when neither folder exists.
                    if (new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/").exists()) {
                        pack_name = "com.whatsapp";
                    } else if (new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp.w4b/WhatsApp Business/").exists()) {
                        pack_name = "com.whatsapp.w4b";
                    }

                    // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list sends every chosen video in
                    // one intent. The chooser titled "Share video using" lets the user pick among
                    // the matching activities.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Limits the chooser to the regular WhatsApp package.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
            otherApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details : trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);

                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
        } else if (first.equals(third)) {
            shareimg.setImageResource(R.drawable.instagram);
            shareimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details:trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
            otherApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details : trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
        } else {
            // Fallback for any other first letter: the same flow, with the image button limited to
            // com.facebook.katana.
            shareimg.setImageResource(R.drawable.facebook);
            shareimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details:trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
            otherApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details : trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
                }
            });
        }
    }
    /**
     * Shares straight from the inline button without showing the dialog, using the same selection
     * rule as shareitem and the same per-platform package as its image button. The exception is
     * WhatsApp, where the package comes from probing the media folders. A device with only the
     * WhatsApp Business folder gets com.whatsapp.w4b; if both folders exist, com.whatsapp wins.
     */
    private void shareitem1() {
        if (first.equals(second)) {
                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details:trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    if (new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/").exists()) {
                        pack_name = "com.whatsapp";
                    } else if (new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp.w4b/WhatsApp Business/").exists()) {
                        pack_name = "com.whatsapp.w4b";
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // pack_name comes from the probe just above, or from an earlier call when
                    // neither folder exists.
                    shareIntent.setPackage(pack_name);
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
        } else if (first.equals(third)) {
                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details:trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
        } else {
                    ArrayList<String> strings = new ArrayList<String>();
                    for (Details details : trimList) {
                        if (hashMap.containsKey(details.filepath)) {
                            if (hashMap.get(details.filepath)) {
                                strings.add(details.filepath);
                            }
                        }
                    }

                    ArrayList<Uri> urlList = new ArrayList<Uri>();
                    if (strings.size() == 0) {
                        for (int i = 0; i < trimList.size(); i++) {
                            strings.add(trimList.get(i).filepath);
                        }
                    }
                    for (String path : strings
                    ) {
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        urlList.add(uri);
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    shareDia.dismiss();
                    urlList.clear();
                    strings.clear();
        }
    }

    /**
     * Rebuilds trimList from the folder contents and installs a new adapter. In list mode the
     * folder is the external storage root + "/Pictures/" + Constant.APP_ROOT_FOLDER + "/" + the
     * folder title. If the path is not a directory, trimList stays empty and any adapter already
     * attached stays on screen.
     */
    @SuppressLint("LongLogTag")
    private void getTrimVideoList() {
        trimList = new ArrayList<>();

        String trimFolderPath;
        if (complete!=null&&complete.equals("notify_Complete")) {
            trimFolderPath = trimpath;
        } else {
            String foldername = Globle.trimFoldList.get(folderPos).getTitle();
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            String separator = File.separator;
            trimFolderPath = storageRoot + separator + Environment.DIRECTORY_PICTURES + separator + Constant.APP_ROOT_FOLDER + separator + foldername;
        }

        File file = new File(trimFolderPath);
        if (file.isDirectory()) {
            // Every entry in the folder is listed, whatever its type: title is the file name,
            // filepath the absolute path and date the last-modified time in milliseconds.
            File video[] = file.listFiles();
            for (int i = 0; i < video.length; i++) {
                Details details = new Details();
                details.title = video[i].getName();
                details.filepath = video[i].getAbsolutePath();
                details.date = video[i].lastModified();
                trimList.add(details);
            }
            // Globle.trimList gets the same list object, so the sort below applies to it as well.
            Globle.trimList = trimList;
            // Sorts ascending by lastModified, so the oldest file comes first. Example: files
            // dated 300, 100 and 200 end up in the order 100, 200, 300.
            Collections.sort(trimList, new Comparator<Details>() {
                public int compare(Details d1, Details d2) {
                    return Long.valueOf(d1.date).compareTo(d2.date);
                }
            });
            for (int i = 0; i < trimList.size(); i++) {
            }

            // The cast requires the host activity to be a MySaveTrimVideo. Passing the shared
            // hashMap keeps selections across rebuilds.
            trimListAdapter = new TrimListAdapter(context, trimList, (MySaveTrimVideo) getActivity(), hashMap);
            rvVideoList.setAdapter(trimListAdapter);
            rvVideoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pops the top back-stack entry of this fragment's manager when there is one. With an empty
     * back stack it does nothing, so the fragment stays on screen.
     */
    public void backpress() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }
}
