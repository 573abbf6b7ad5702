package com.elrotro.satussaverapp.Jni;

import java.util.ArrayList;

/**
 * The ffmpeg arguments of one command, in order, as MyService builds them for EpEditor.
 */
public class CmdList extends ArrayList<String> {
}
