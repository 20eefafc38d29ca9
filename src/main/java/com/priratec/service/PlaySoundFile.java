/*
 * Runs as an AsyncTask. doInBackground looks up the raw resource by name in this package, creates
 * a player, starts it and returns at once while playback goes on. Cleanup happens in the
 * completion listener, which frees the player and only then sends message code 0 to the optional
 * handler.
 */
package com.priratec.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Plays res/raw/<name> once and releases the player; the Handler, when given, gets an empty
 * message once playback ends.
 */
public class PlaySoundFile extends AsyncTask<String, Void, Void> {

    private final Context mContext;
    private final Handler mHandler;

    public PlaySoundFile(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected Void doInBackground(String... names) {
        int resId = mContext.getResources().getIdentifier(names[0], "raw", mContext.getPackageName());
        MediaPlayer player = MediaPlayer.create(mContext, resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        player.start();
        return null;
    }
}
