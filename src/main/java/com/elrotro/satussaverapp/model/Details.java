/*
 * A plain data holder for one media item: its file path, folder, title, thumbnail, id, date, video
 * duration text and a liked flag. Every field is public and also has a getter and setter, so
 * callers may use either. No value is checked or derived; each setter stores its argument as
 * given, nulls included.
 */
package com.elrotro.satussaverapp.model;

public class Details
{
    public long date;
    public String filepath;
    public int id;
    public boolean islike;
    public String str_folder;
    public String thumbnail;
    public String title;
    public String videoduration;

    public long getDate()
    {
        return this.date;
    }

    public String getFilepath()
    {
        return this.filepath;
    }

    public int getId()
    {
        return this.id;
    }

    public String getStr_folder()
    {
        return this.str_folder;
    }

    public String getThumbnail()
    {
        return this.thumbnail;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getVideoduration()
    {
        return this.videoduration;
    }

    /**
     * Named isIslike because JavaBeans-style tools form a boolean getter as "is" plus the field
     * name islike.
     */
    public boolean isIslike()
    {
        return this.islike;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public void setFilepath(String filepath)
    {
        this.filepath = filepath;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setIslike(boolean islike)
    {
        this.islike = islike;
    }

    public void setStr_folder(String str_folder)
    {
        this.str_folder = str_folder;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setVideoduration(String videoduration)
    {
        this.videoduration = videoduration;
    }
}
