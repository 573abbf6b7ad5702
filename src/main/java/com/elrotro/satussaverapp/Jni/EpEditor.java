/*
 * Singleton wrapper that runs an FFmpeg command list through FFmpegCmd and relays its success,
 * failure and progress callbacks to a caller's OnEditorListener.
 */
package com.elrotro.satussaverapp.Jni;

import Jni.FFmpegCmd;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class EpEditor {

    public static EpEditor instance;


    public static Context context;

    private EpEditor(Context context) {

        EpEditor.context = context.getApplicationContext();


    }

    /**
     * The first call creates the instance and stores that context's application context in the
     * static field, and later calls return the same instance whatever context they pass.
     */
    public static EpEditor getInstance(Context ctx) {
        if (instance == null) {
            instance = new EpEditor(ctx);
        }
        return instance;
    }


    /**
     * 执行ffmpeg命令
     *
     * @param cmdList          命令切片
     * @param duration         该任务总时长
     * @param onEditorListener 编辑监听
     */
    public void execCmdNews(CmdList cmdList, long duration, final OnEditorListener onEditorListener) {

        // The command list becomes a String array sized to cmdList.size(), and duration is handed
        // to FFmpegCmd with it.
        FFmpegCmd.exec(cmdList.toArray(new String[cmdList.size()]), duration, new OnEditorListener() {

            @Override
            public void onSuccess() {
                onEditorListener.onSuccess();
            }

            @Override
            public void onFailure() {
                onEditorListener.onFailure();

            }

            @Override
            public void onProgress(Float progress) {
                onEditorListener.onProgress(progress);

            }
        });
    }

    /**
     * Unlike getInstance, this constructor sets neither instance nor context.
     */
    public EpEditor() {
    }
}
