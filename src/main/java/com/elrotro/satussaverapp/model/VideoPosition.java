/*
 * Holds one segment's bounds; MyService fills start_pos and end_pos in seconds, with end_pos
 * capped at the video's length.
 */
package com.elrotro.satussaverapp.model;

public class VideoPosition
{
    public int end_pos;
    public int start_pos;

    public int getEnd_pos()
    {
        return this.end_pos;
    }

    public int getStart_pos()
    {
        return this.start_pos;
    }

    public void setEnd_pos(int end_pos)
    {
        this.end_pos = end_pos;
    }

    public void setStart_pos(int start)
    {
        this.start_pos = start;
    }
}
