/*
 * Describes one video for Gson: each field is @Expose-marked with an explicit JSON key, so
 * videopath reads and writes as videoPath; @Keep preserves these names under shrinking.
 */
package com.elrotro.satussaverapp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class videoDetalis
{
    @Expose
    @SerializedName("is_selected")
    public boolean is_selected;
    @Expose
    @SerializedName("videoName")
    public String videoName;
    @Expose
    @SerializedName("videoSize")
    public String videoSize;
    @Expose
    @SerializedName("videoPath")
    public String videopath;
    @Expose
    @SerializedName("videotime")
    public String videotime;
}
