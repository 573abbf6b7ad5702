package com.elrotro.satussaverapp.Jni;

/**
 * 操作回调
 */
public interface OnEditorListener {
    //执行成功
    void onSuccess();

    //执行失败
    void onFailure();

    //执行进度
    void onProgress(Float progress);
}
