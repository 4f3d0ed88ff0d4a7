// Replaces the record kit's short-video upload client. The video cloud can't be had, so a local
// store stands in for it: a folder of the app's own files for each customKey. The signature is
// taken as given; only the cloud could check it.
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TXUGCPublish {
    private static final int CHUNK = 8192;
    private final File store;
    private volatile TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
        store = new File(context.getFilesDir(), "vod/" + customKey);
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public void publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                String videoId = UUID.randomUUID().toString();
                try {
                    File video = new File(param.videoPath);
                    result.videoURL = copy(video, new File(store, videoId + "-" + video.getName()), true);
                    if (param.coverPath != null) {
                        File cover = new File(param.coverPath);
                        result.coverURL = copy(cover, new File(store, videoId + "-cover-" + cover.getName()), false);
                    }
                    result.videoId = videoId;
                } catch (IOException e) {
                    result = new TXUGCPublishTypeDef.TXPublishResult();
                    result.retCode = -1;
                    result.descMsg = e.getMessage();
                }
                listener.onPublishComplete(result);
            }
        }).start();
    }

    public void canclePublish() {
        cancelled = true;
    }

    /** Copies in chunks, reporting each one when asked, and gives the copy's file URL. */
    private String copy(File from, File to, boolean report) throws IOException {
        to.getParentFile().mkdirs();
        long total = from.length();
        long done = 0;
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (report) {
                    listener.onPublishProgress(done, total);
                }
                if (cancelled) {
                    throw new IOException("publish cancelled");
                }
            }
        }
        return to.toURI().toString();
    }
}
