/*
 * Groups a folder name with its video entries for Gson; the list field maps to JSON key
 * al_videopath, and @Keep preserves names under shrinking.
 */
package com.elrotro.satussaverapp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class model_Video
{
    public String filepath;
    @Expose
    @SerializedName("al_videopath")
    public ArrayList<videoDetalis> al_imagepath;
    @Expose
    @SerializedName("str_folder")
    public String str_folder;
    public String title;
}
