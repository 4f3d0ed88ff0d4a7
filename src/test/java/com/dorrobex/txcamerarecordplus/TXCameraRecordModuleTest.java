/*
 * Drives the camera-record module under Robolectric, with a fresh activity and module for each
 * test and onClean after it. Each test also gets src.mp4, a 20000-byte file of seeded random bytes
 * in the app's files folder. Calls go through the shared Callbacks queue. call() invokes a
 * jsmethod by name and takes one callback, while last() skips the start and progress callbacks of
 * a transfer and returns the one that ends it. The tests cover the licence, the screens' setup and
 * results, the video upload and its cancel, and the storage service's setup, upload and download,
 * whose objects end up as files under the files folder.
 */
package com.dorrobex.txcamerarecordplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorrobex.Callbacks;
import com.tencent.qcloud.ugckit.UGCKitVideoPublish;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicManager;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.xiaoshipin.videochoose.TCPicturePickerActivity;
import com.tencent.qcloud.xiaoshipin.videochoose.TCVideoPickerActivity;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TXCameraRecordModuleTest {
    private Activity activity;
    private TXCameraRecordModule module;
    private final Callbacks callbacks = new Callbacks();
    private File src;
    /**
     * The same bytes as src, kept in memory so files read back after a transfer can be compared
     * with them.
     */
    private byte[] bytes;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TXCameraRecordModule(new UZWebView(activity));
        bytes = new byte[20000];
        // Seed 1 gives the same content on every run, so a failed comparison can be reproduced.
        new Random(1).nextBytes(bytes);
        src = new File(activity.getFilesDir(), "src.mp4");
        Files.write(src.toPath(), bytes);
    }

    @After
    public void tearDown() {
        // onClean stops screen results from reaching this module's callbacks, as the EventBus test
        // checks. Running it after each test keeps later posts to the default EventBus from
        // reaching a leftover module.
        module.onClean();
    }

    /**
     * Invokes jsmethod_NAME by reflection and returns the first callback, waiting up to five
     * seconds; any further callbacks stay queued for the next read.
     */
    private Callbacks.Callback call(String method, String params) throws Exception {
        TXCameraRecordModule.class.getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(module, callbacks.call(params));
        return callbacks.next();
    }

    /**
     * An error must carry both status false and this exact msg.
     */
    private void assertError(String msg, Callbacks.Callback callback) throws Exception {
        assertFalse(callback.ret.getBoolean("status"));
        assertEquals(msg, callback.err.getString("msg"));
    }

    /** The callbacks up to the last one, in order, their progress values added up into a text. */
    private Callbacks.Callback last(StringBuilder progress) throws Exception {
        // The loop ends only by returning: a transfer that never sends an ending callback fails in
        // next() after five seconds of silence.
        for (Callbacks.Callback callback = callbacks.next(); ; callback = callbacks.next()) {
            String type = callback.ret.optString("evenType");
            // Both event names count as progress. Each value is appended with a trailing space, so
            // values 40, 81 and 100 give "40 81 100 ".
            if (type.equals("Progress") || type.equals("onProgress")) {
                progress.append(callback.ret.get("progress")).append(' ');
            } else if (!type.equals("onStart")) {
                return callback;
            }
        }
    }

    @Test
    public void licenceIsRegisteredAndReportedAsRefused() throws Exception {
        assertTrue(call("setLicence", "{\"ugcLicenceUrl\":\"https://l/x.licence\",\"ugcKey\":\"secret\"}").ret.getBoolean("status"));
        String licence = call("getLicenceInfo", "{}").ret.getString("licence");
        assertEquals("https://l/x.licence", new JSONObject(licence).getString("url"));
        // The reported licence must name the url and a refusal but never the key.
        assertTrue(licence.contains("refused"));
        assertFalse(licence.contains("secret"));
        // The second setLicence, without ugcKey, must fail even though the first one succeeded.
        assertError("ugcLicenceUrl or ugcKey is not null", call("setLicence", "{\"ugcLicenceUrl\":\"https://l/x.licence\"}"));
    }

    @Test
    public void screensAreSetUpAndStarted() throws Exception {
        module.jsmethod_startVideoRecordActivity(callbacks.call(
                "{\"signature\":\"sig\",\"customKey\":\"user\",\"bgmlist\":[\"a.mp3\"],\"minDuration\":3,\"maxDuration\":20}"));
        // Durations arrive in seconds and are stored in ms: 3 gives 3000, and 20 gives 20000.
        assertEquals(3000, UGCKitRecordConfig.getInstance().mMinDuration);
        assertEquals(20000, UGCKitRecordConfig.getInstance().mMaxDuration);
        assertEquals("sig", UGCKitVideoPublish.mCosSignature);
        assertEquals("user", UGCKitVideoPublish.mUserId);
        assertEquals("a.mp3", TCMusicManager.getInstance().getBgmlist().getString(0));
        assertEquals(TCVideoRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no durations given, the defaults 2000 and 16000 ms must replace the first call's
        // values in the singleton.
        module.jsmethod_startVideoRecordActivity(callbacks.call("{}"));
        assertEquals(2000, UGCKitRecordConfig.getInstance().mMinDuration);
        assertEquals(16000, UGCKitRecordConfig.getInstance().mMaxDuration);
        // Only consumes the record screen's intent, so the next check sees the video picker's.
        shadowOf(activity).getNextStartedActivity();
        module.jsmethod_startVideoChooseActivity(callbacks.call("{}"));
        assertEquals(TCVideoPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        module.jsmethod_startPictureChooseActivity(callbacks.call("{}"));
        assertEquals(TCPicturePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenResultsReachTheNewestScreenCallUntilOnClean() throws Exception {
        // Posted before any screen call, so it must produce no callback, or next() below would
        // return {n:0} instead of result.
        EventBus.getDefault().post(new JSONObject("{\"n\":0}"));
        module.jsmethod_startVideoChooseActivity(callbacks.call("{}"));
        JSONObject result = new JSONObject("{\"n\":1}");
        EventBus.getDefault().post(result);
        Callbacks.Callback callback = callbacks.next();
        // The posted object itself must arrive as ret, not an equal copy.
        assertSame(result, callback.ret);
        // end is false, so the screen context can keep receiving results.
        assertFalse(callback.end);
        module.onClean();
        EventBus.getDefault().post(new JSONObject("{\"n\":2}"));
        // 100 ms of silence shows that the post after onClean reached no callback.
        assertNull(callbacks.poll(100));
    }

    @Test
    public void uploadMp4FilePublishesTheVideoAndCover() throws Exception {
        module.jsmethod_uploadMp4File(callbacks.call("{\"signature\":\"sig\",\"videoPath\":\"" + src + "\",\"coverImagePath\":\"fs://src.mp4\"}"));
        StringBuilder progress = new StringBuilder();
        JSONObject upload = last(progress).ret.getJSONObject("upload");
        // The values match 8192-byte steps through the 20000-byte file: 8192, 16384 and 20000
        // bytes are 40.96, 81.92 and 100 percent, and the expected text keeps only the whole
        // numbers.
        assertEquals("40 81 100 ", progress.toString());
        assertEquals(0, upload.getInt("retCode"));
        // The URLs are file URIs, so the stored video and cover can be read back and compared with
        // src.
        assertTrue(upload.getString("videoURL").contains(upload.getString("videoId")));
        assertArrayEquals(bytes, Files.readAllBytes(new File(URI.create(upload.getString("videoURL"))).toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(URI.create(upload.getString("coverURL"))).toPath()));
    }

    @Test
    public void uploadMp4FileErrors() throws Exception {
        assertError("signature is null", call("uploadMp4File", "{\"videoPath\":\"" + src + "\"}"));
        assertError("videoPath is null", call("uploadMp4File", "{\"signature\":\"sig\"}"));
        assertError("videoPath file is not find", call("uploadMp4File", "{\"signature\":\"sig\",\"videoPath\":\"fs://none.mp4\"}"));
    }

    @Test
    public void cancleUploadMp4StopsTheUploadUnderWay() throws Exception {
        // Before any upload the cancel call must fail with this message.
        assertError("uploadMp4File not start", call("cancleUploadMp4", "{}"));
        // Cancelled from the first Progress callback, on the upload's own thread, so that nothing races.
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        // The cancel context's callbacks go into events too. The handler below calls cancel before
        // adding the Progress event, so anything cancel sends at once lands in events ahead of
        // that Progress.
        UZModuleContext cancel = new UZModuleContext(new JSONObject(), (ret, err, end) -> events.add(ret));
        module.jsmethod_uploadMp4File(new UZModuleContext(new JSONObject().put("signature", "sig").put("videoPath", src.getPath()),
                (ret, err, end) -> {
                    if ("Progress".equals(ret.optString("evenType"))) {
                        module.jsmethod_cancleUploadMp4(cancel);
                    }
                    events.add(ret);
                }));
        assertTrue(events.poll(5, TimeUnit.SECONDS).getBoolean("status"));
        assertEquals("Progress", events.poll(5, TimeUnit.SECONDS).getString("evenType"));
        // The third event must already be the end: one Progress, then the result. A whole
        // 20000-byte upload would report three, so the cancel took effect after the first chunk.
        JSONObject upload = events.poll(5, TimeUnit.SECONDS).getJSONObject("upload");
        assertNotEquals(0, upload.getInt("retCode"));
        assertTrue(upload.getString("descMsg").contains("cancelled"));
    }

    @Test
    public void initUploadServiceOnceWithEveryField() throws Exception {
        // Before initUploadService, both transfers fail with the same message, even with every
        // field present.
        assertError("未初始化下载服务", call("uploadFile", "{\"bucketName\":\"b\",\"cosPath\":\"x\",\"srcPath\":\"" + src + "\"}"));
        assertError("未初始化下载服务", call("downloadFile", "{\"bucketName\":\"b\",\"cosPath\":\"x\",\"savePath\":\"fs://x\"}"));
        // secretKey is missing here, and appid, region, secretId and secretKey are all required.
        assertError("appid,secretId,region or secretKey is null", call("initUploadService", "{\"appid\":\"1\",\"region\":\"ap-beijing\",\"secretId\":\"i\"}"));
        assertTrue(call("initUploadService", "{\"appid\":\"1\",\"region\":\"AP-Guangzhou\",\"secretId\":\"i\",\"secretKey\":\"k\"}").ret.getBoolean("status"));
        // A second init fails even with valid fields, so the first service stays in use.
        assertError("已经初始化", call("initUploadService", "{\"appid\":\"1\",\"region\":\"ap-beijing\",\"secretId\":\"i\",\"secretKey\":\"k\"}"));
        assertError("bucketName、 cosPath or srcPath  is null", call("uploadFile", "{\"bucketName\":\"b\",\"srcPath\":\"" + src + "\"}"));
        assertError("srcPath file is not find", call("uploadFile", "{\"bucketName\":\"b\",\"cosPath\":\"x\",\"srcPath\":\"fs://none\"}"));
        assertError("bucketName, cosPath or savePath is null", call("downloadFile", "{\"bucketName\":\"b\",\"cosPath\":\"x\"}"));
    }

    @Test
    public void uploadFileAndDownloadFileGoThroughTheStore() throws Exception {
        call("initUploadService", "{\"appid\":\"1\",\"region\":\"AP-Guangzhou\",\"secretId\":\"i\",\"secretKey\":\"k\"}");
        module.jsmethod_uploadFile(callbacks.call("{\"bucketName\":\"b\",\"cosPath\":\"dir/a.mp4\",\"srcPath\":\"fs://src.mp4\"}"));
        StringBuilder progress = new StringBuilder();
        Callbacks.Callback uploaded = last(progress);
        assertEquals("onSuccess", uploaded.ret.getString("evenType"));
        // Only the final progress value is fixed, and it is written with two decimals.
        assertTrue(progress.toString().endsWith(" 100.00 "));
        String url = uploaded.ret.getString("AccessUrl");
        // The object is stored under appid/region/bucket/cosPath, here 1/ap-guangzhou/b/dir/a.mp4,
        // so region AP-Guangzhou must have been matched to ap-guangzhou.
        assertTrue(url, url.contains("/1/ap-guangzhou/b/dir/a.mp4"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(URI.create(url)).toPath()));

        module.jsmethod_downloadFile(callbacks.call("{\"bucketName\":\"b\",\"cosPath\":\"dir/a.mp4\",\"savePath\":\"fs://copy.mp4\"}"));
        assertEquals("onSuccess", last(new StringBuilder()).ret.getString("evenType"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(activity.getFilesDir(), "copy.mp4").toPath()));

        // copy.mp4 from the download just above must be gone afterwards, so a failed download
        // leaves no file at savePath.
        module.jsmethod_downloadFile(callbacks.call("{\"bucketName\":\"b\",\"cosPath\":\"none\",\"savePath\":\"fs://copy.mp4\"}"));
        Callbacks.Callback failed = last(new StringBuilder());
        assertEquals("onFail", failed.ret.getString("evenType"));
        // The failure message must name the missing cosPath.
        assertTrue(failed.ret.getString("Message").contains("none"));
        assertFalse(new File(activity.getFilesDir(), "copy.mp4").exists());
    }

    @Test
    public void unknownRegionAndSessionTokenStillStore() throws Exception {
        // mars-1 matches no region and a session token is given, yet the AccessUrl check below
        // shows the upload still stored the file, under ap-beijing.
        call("initUploadService", "{\"appid\":\"1\",\"region\":\"mars-1\",\"secretId\":\"i\",\"secretKey\":\"k\",\"token\":\"t\"}");
        module.jsmethod_uploadFile(callbacks.call("{\"bucketName\":\"b\",\"cosPath\":\"a\",\"srcPath\":\"" + src + "\"}"));
        Callbacks.Callback uploaded = last(new StringBuilder());
        assertEquals("onSuccess", uploaded.ret.getString("evenType"));
        assertTrue(uploaded.ret.getString("AccessUrl").contains("/1/ap-beijing/b/a"));
    }
}
