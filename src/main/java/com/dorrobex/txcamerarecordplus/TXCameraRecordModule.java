/*
 * Exposes video recording, picking and publishing, plus object-storage upload and download, to the
 * script side. The record and picker screens are started as activities after settings are written
 * into shared SDK singletons and static fields. Their results come back as JSONObject events on
 * the default EventBus and are forwarded to the context saved by the latest launch call.
 * mTxugcPublish is built on the first video upload and reused after that. cosXmlService must be
 * created by jsmethod_initUploadService before upload or download will run. Progress and outcomes
 * reach the caller through inner listener classes that call success on the context they were built
 * with.
 */
package com.dorrobex.txcamerarecordplus;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.common.Region;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.UGCKitVideoPublish;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicManager;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.xiaoshipin.videochoose.TCPicturePickerActivity;
import com.tencent.qcloud.xiaoshipin.videochoose.TCVideoPickerActivity;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.ugc.TXUGCBase;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TXCameraRecordModule extends UZModule {

    /**
     * Created lazily by the first jsmethod_uploadMp4File with that call's customKey and reused
     * afterwards. jsmethod_cancleUploadMp4 reports an error while it is still null.
     */
    private TXUGCPublish mTxugcPublish;
    /**
     * Set by jsmethod_initUploadService. While it is non-null, further init calls are rejected,
     * and while it is null, upload and download are rejected.
     */
    private CosXmlService cosXmlService;
    /**
     * Context of the most recent launch of the record, video picker or picture picker screen;
     * onEvent sends results there.
     */
    private UZModuleContext uzModuleContext;
    public TXCameraRecordModule(UZWebView webView) {
        super(webView);
        // The UI kit is initialized with the app context before any screen can start. Registering
        // lets onEvent receive posted JSONObject events until onClean unregisters.
        UGCKit.init(context());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onClean() {
        super.onClean();
        // Unregistering keeps the default bus from holding and calling this module after the page
        // is cleaned.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(JSONObject object) {
        // Events that arrive before any screen was launched are dropped. success with false keeps
        // the callback open, so one launch can receive several results.
        if(uzModuleContext != null){
            uzModuleContext.success(object,false);
        }
    }


    /**
     * 注册腾讯短视频云控制台的 Licence 信息
     */
    public void jsmethod_setLicence(UZModuleContext moduleContext){
        final String ugcLicenceUrl = moduleContext.optString("ugcLicenceUrl");
        final String ugcKey = moduleContext.optString("ugcKey");
        // Both values are required; an empty one ends the call with status false and skips all SDK
        // setup.
        if(TextUtils.isEmpty(ugcLicenceUrl) || TextUtils.isEmpty(ugcKey)){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","ugcLicenceUrl or ugcKey is not null");
            moduleContext.error(object,err,true);
            return;
        }
        TXLiveBase.setConsoleEnabled(false);
        TXLiveBase.setLogLevel(2);
        // The licence registration result is not read here, so status true only means the values
        // were passed on.
        TXUGCBase.getInstance().setLicence(context(), ugcLicenceUrl, ugcKey);

        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        moduleContext.success(object,true);
    }

    /**
     * 获取被设置 Licence 信息
     */
    public void jsmethod_getLicenceInfo(UZModuleContext moduleContext){
        // Reads back the licence info held by the SDK. The reply always has status true, with
        // licence set to whatever string is returned.
        String licence = TXUGCBase.getInstance().getLicenceInfo(context());
        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        setJSONObject(object,"licence",licence);
        moduleContext.success(object,true);
    }


    /**
     * 启动视频录制界面
     */
    public void jsmethod_startVideoRecordActivity(UZModuleContext moduleContext){
        // Saving the context here routes later EventBus results from this screen to this caller,
        // replacing any earlier launch's context.
        uzModuleContext = moduleContext;
        String signature = moduleContext.optString("signature");
        // customKey defaults to "customKey" and the signature may be empty. Both go into static
        // fields on the publish kit, so each launch overwrites the previous launch's values.
        String customKey = moduleContext.optString("customKey","customKey");
        JSONArray bgmList = moduleContext.optJSONArray("bgmlist");
        // Durations arrive in seconds, defaulting to 2 and 16, and are stored in milliseconds
        // below, e.g. maxDuration 16 becomes 16000.
        int minDuration = moduleContext.optInt("minDuration",2);
        int maxDuration = moduleContext.optInt("maxDuration",16);
        UGCKitVideoPublish.mCosSignature = signature;
        UGCKitVideoPublish.mUserId = customKey;
        TCMusicManager.getInstance().setBgmlist(bgmList);
        UGCKitRecordConfig.getInstance().mMaxDuration = maxDuration * 1000;
        UGCKitRecordConfig.getInstance().mMinDuration = minDuration * 1000;
        // This method sends no reply of its own; anything the screen reports arrives through
        // onEvent.
        Intent intent = new Intent(activity(), TCVideoRecordActivity.class);
        startActivity(intent);
    }

    /**
     * 启动视频选择界面
     */
    public void jsmethod_startVideoChooseActivity(UZModuleContext moduleContext){
        // Same setup as the record screen minus the duration limits, and the saved context
        // receives the picker's EventBus results.
        uzModuleContext = moduleContext;
        String signature = moduleContext.optString("signature");
        String customKey = moduleContext.optString("customKey","customKey");
        JSONArray bgmList = moduleContext.optJSONArray("bgmlist");
        UGCKitVideoPublish.mCosSignature = signature;
        UGCKitVideoPublish.mUserId = customKey;
        TCMusicManager.getInstance().setBgmlist(bgmList);

        Intent intent = new Intent(activity(), TCVideoPickerActivity.class);
        startActivity(intent);
    }

    /**
     * 启动图片选择界面
     */
    public void jsmethod_startPictureChooseActivity(UZModuleContext moduleContext){
        // The picture picker launch shares the video picker's setup, including the music list and
        // the publish signature.
        uzModuleContext = moduleContext;
        String signature = moduleContext.optString("signature");
        String customKey = moduleContext.optString("customKey","customKey");
        JSONArray bgmList = moduleContext.optJSONArray("bgmlist");
        UGCKitVideoPublish.mCosSignature = signature;
        UGCKitVideoPublish.mUserId = customKey;
        TCMusicManager.getInstance().setBgmlist(bgmList);
        Intent intent = new Intent(activity(), TCPicturePickerActivity.class);
        startActivity(intent);
    }


    /**
     * 上传Mp4文件到腾讯云视频
     */
    public void jsmethod_uploadMp4File(UZModuleContext moduleContext){
        // Checks run in order: signature, then videoPath, then whether the file exists. Each
        // failure ends the callback with status false and its own message.
        String signature = moduleContext.optString("signature");
        if(TextUtils.isEmpty(signature)){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","signature is null");
            moduleContext.error(object,err,true);
            return;
        }
        String videoPath = moduleContext.optString("videoPath");
        String coverImagePath = moduleContext.optString("coverImagePath");
        // The default here is "customID", unlike the screen launchers. It only takes effect when
        // the publisher does not exist yet.
        String customKey = moduleContext.optString("customKey","customID");
        if(TextUtils.isEmpty(videoPath)){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","videoPath is null");
            moduleContext.error(object,err,true);
            return;
        }
        videoPath = makeRealPath(videoPath);
        File videoFile = new File(videoPath);
        if(!videoFile.exists()){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","videoPath file is not find");
            moduleContext.error(object,err,true);
            return;
        }
        if(mTxugcPublish == null){
            mTxugcPublish = new TXUGCPublish(context(), customKey);
        }
        // A new listener per call binds progress and completion to this call's context, replacing
        // any earlier upload's listener on the shared publisher.
        mTxugcPublish.setListener(new MyITXVideoPublishListener(moduleContext));
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoFile.getPath();
        // The cover is optional; without it, coverPath stays unset on the param.
        if(!TextUtils.isEmpty(coverImagePath)){
            param.coverPath = makeRealPath(coverImagePath);
        }
        mTxugcPublish.publishVideo(param);
    }

    /**
     * 取消上传短视频任务
     */
    public void jsmethod_cancleUploadMp4(UZModuleContext moduleContext){
        if(mTxugcPublish == null){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","uploadMp4File not start");
            moduleContext.error(object,err,true);
            return;
        }
        // status true reflects only that cancel was requested on the shared publisher.
        mTxugcPublish.canclePublish();
        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        moduleContext.success(object,true);
    }


    /**
     * 初始化对象存储服务
     */
    public void jsmethod_initUploadService(UZModuleContext moduleContext){
        // Only one storage service exists per module, so a second init is rejected even with
        // different arguments.
        if(cosXmlService != null){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","已经初始化");
            moduleContext.error(object,err,true);
            return;
        }
        String appid = moduleContext.optString("appid");
        String region = moduleContext.optString("region");
        String secretId = moduleContext.optString("secretId");
        String secretKey = moduleContext.optString("secretKey");
        // keyDuration defaults to 600 and isHttps to true. The optional token decides which
        // credential provider is built below.
        int keyDuration = moduleContext.optInt("keyDuration",600);
        boolean isHttps = moduleContext.optBoolean("isHttps",true);
        String token = moduleContext.optString("token");

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(secretId)
                || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(region)) {
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","appid,secretId,region or secretKey is null");
            moduleContext.error(object,err,true);
            return;
        }
        // The lowercased input is compared with each Region value's string. When nothing matches,
        // Beijing is used instead of failing, e.g. "AP-X" is tried as "ap-x".
        String regionLower = region.toLowerCase();
        String realRegion = Region.AP_Beijing.getRegion();
        Iterator<Region> regions = EnumSet.allOf(Region.class).iterator();
        while(regions.hasNext()){
            Region item = regions.next();
            if(item.getRegion().equals(regionLower)){
                realRegion = item.getRegion();
                break;
            }
        }

        // Debug output is off, and the scheme follows isHttps.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .isHttps(isHttps)
                .setAppidAndRegion(appid, realRegion)
                .setDebuggable(false)
                .builder();

        QCloudCredentialProvider credentialProvider;
        // Without a token, short-lived credentials are derived from the secret pair for
        // keyDuration. With a token, MyCredentialProvider builds session credentials that include
        // it.
        if(TextUtils.isEmpty(token)){
            credentialProvider = new ShortTimeCredentialProvider(
                    secretId,
                    secretKey,
                    keyDuration
            );
        }else{
            credentialProvider = new MyCredentialProvider(
                    secretId,
                    secretKey,
                    token,
                    keyDuration
            );
        }
        cosXmlService = new CosXmlService(context(), serviceConfig, credentialProvider);

        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        moduleContext.success(object,true);
    }

    /**
     * 上传文件到对象存储
     */
    public void jsmethod_uploadFile(UZModuleContext moduleContext){
        if(cosXmlService == null){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","未初始化下载服务");
            moduleContext.error(object,err,true);
            return;
        }
        String bucketName = moduleContext.optString("bucketName");
        String cosPath  = moduleContext.optString("cosPath");
        String srcPath = moduleContext.optString("srcPath");
        if(TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(cosPath) || TextUtils.isEmpty(srcPath)){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","bucketName、 cosPath or srcPath  is null");
            moduleContext.error(object,err,true);
            return;
        }
        if(srcPath.startsWith("fs://") || srcPath.startsWith("widget://")){
            srcPath = UZUtility.makeRealPath(srcPath,getWidgetInfo());
        }
        File uploadFile = new File(srcPath);
        if(!uploadFile.exists()){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","srcPath file is not find");
            moduleContext.error(object,err,true);
            return;
        }
        // The request pairs the resolved local path with the remote key cosPath in bucketName.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, cosPath, uploadFile.getPath());
        putObjectRequest.setProgressListener(new MyQCloudProgressListener(moduleContext));
        //进行上传操作
        cosXmlService.putObjectAsync(putObjectRequest, new MyCosXmlResultListener(moduleContext,"upload"));
        // This onStart reply is sent right after queuing, before any progress. The callback stays
        // open so the listeners' onProgress, onSuccess and onFail messages can follow.
        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        setJSONObject(object,"evenType","onStart");
        moduleContext.success(object,false);
    }

    /**
     *下载文件从对象存储
     */
    public void jsmethod_downloadFile(UZModuleContext moduleContext){
        if(cosXmlService == null){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","未初始化下载服务");
            moduleContext.error(object,err,true);
            return;
        }
        String bucketName = moduleContext.optString("bucketName");
        String cosPath = moduleContext.optString("cosPath");
        String savePath = moduleContext.optString("savePath");
        if(TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(cosPath) || TextUtils.isEmpty(savePath)){
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object,"status",false);
            setJSONObject(err,"msg","bucketName, cosPath or savePath is null");
            moduleContext.error(object,err,true);
            return;
        }
        String realSavePath = savePath;
        if(savePath.startsWith("fs://") || savePath.startsWith("widget://")){
            realSavePath = UZUtility.makeRealPath(savePath,getWidgetInfo());
        }
        File file = new File(realSavePath);
        // An existing file at the save path is deleted first, so the download starts from no file.
        if(file.exists()){
            file.delete();
        }

        // Download mirrors upload: the same progress listener, a result listener tagged "download"
        // so no AccessUrl is added, and an immediate onStart reply.
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, cosPath, realSavePath);
        getObjectRequest.setProgressListener(new MyQCloudProgressListener(moduleContext));
        cosXmlService.getObjectAsync(getObjectRequest, new MyCosXmlResultListener(moduleContext,"download"));

        JSONObject object = new JSONObject();
        setJSONObject(object,"status",true);
        setJSONObject(object,"evenType","onStart");
        moduleContext.success(object,false);
    }

    /**
     * Tied to one upload call's context. Progress replies keep the callback open and the
     * completion reply closes it.
     */
    class MyITXVideoPublishListener implements TXUGCPublishTypeDef.ITXVideoPublishListener{
        private UZModuleContext moduleContext;
        public MyITXVideoPublishListener(UZModuleContext moduleContext){
            this.moduleContext = moduleContext;
        }

        @Override
        public void onPublishProgress(long uploadBytes, long totalBytes) {
            // The percentage is computed in long arithmetic before the cast, so it is truncated,
            // e.g. 512 of 2048 bytes gives 25 and 1023 of 1024 gives 99.
            int progress = (int) (uploadBytes * 100 / totalBytes);
            JSONObject object = new JSONObject();
            setJSONObject(object,"status",true);
            setJSONObject(object, "evenType", "Progress");
            setJSONObject(object,"progress",progress);
            moduleContext.success(object,false);
        }

        @Override
        public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
            // retCode is always included and the four text fields only when non-empty. All of them
            // are nested under "upload" in the reply.
            JSONObject object = new JSONObject();
            setJSONObject(object,"retCode",result.retCode);
            if(!TextUtils.isEmpty(result.descMsg)){
                setJSONObject(object,"descMsg",result.descMsg);
            }
            if(!TextUtils.isEmpty(result.videoId)){
                setJSONObject(object,"videoId",result.videoId);
            }
            if(!TextUtils.isEmpty(result.videoURL)){
                setJSONObject(object,"videoURL",result.videoURL);
            }
            if(!TextUtils.isEmpty(result.coverURL)){
                setJSONObject(object,"coverURL",result.coverURL);
            }
            JSONObject reObject = new JSONObject();
            setJSONObject(reObject,"status",true);
            setJSONObject(reObject, "evenType", "Complete");
            setJSONObject(reObject,"upload",object);
            moduleContext.success(reObject,true);
        }
    }

    /**
     * Shared by uploads and downloads, and each callback produces one onProgress reply on the
     * bound context.
     */
    class MyQCloudProgressListener implements CosXmlProgressListener {

        private UZModuleContext moduleContext;
        public MyQCloudProgressListener(UZModuleContext moduleContext){
            this.moduleContext = moduleContext;
        }

        @Override
        public void onProgress(long progress, long max) {
            // Floating division keeps the fraction, which is then formatted to two decimals as a
            // string, e.g. 1 of 3 bytes gives 33.333… and is sent as "33.33".
            double percent = progress * 100.0/max;
            JSONObject object = new JSONObject();
            setJSONObject(object,"status",true);
            setJSONObject(object, "evenType", "onProgress");
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            setJSONObject(object, "progress", decimalFormat.format((float)percent));
            moduleContext.success(object, false);
        }
    }

    /**
     * mType decides whether the upload's accessUrl is added on success; any other value, such as
     * "download", adds nothing.
     */
    class MyCosXmlResultListener implements CosXmlResultListener {
        private UZModuleContext moduleContext;
        private String mType;
        public MyCosXmlResultListener(UZModuleContext moduleContext,String type){
            this.moduleContext = moduleContext;
            mType = type;
        }

        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
            JSONObject retObject = new JSONObject();
            setJSONObject(retObject,"status",true);
            setJSONObject(retObject, "evenType", "onSuccess");
            if("upload".equals(mType)){
                setJSONObject(retObject,"AccessUrl",result.accessUrl);
            }
            moduleContext.success(retObject, false);
        }

        @Override
        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            JSONObject retObject = new JSONObject();
            // Failures also carry status true, and evenType onFail is what marks them. Message
            // comes from the client exception when present, otherwise from the service exception.
            setJSONObject(retObject,"status",true);
            setJSONObject(retObject, "evenType", "onFail");
            if(clientException != null){
                setJSONObject(retObject,"Message",clientException.getMessage());
            }else{
                setJSONObject(retObject,"Message",serviceException.getMessage());
            }
            moduleContext.success(retObject, false);
        }
    }

    /**
     * Keeps the secret pair, the session token and keyDuration given at init. Each fetch builds
     * new session credentials from those same stored values.
     */
    private class MyCredentialProvider extends BasicLifecycleCredentialProvider {
        private String mSecretId;
        private String mSecretKey;
        private String mToken;
        private int mKeyDuration;
        public MyCredentialProvider(String secretId, String secretKey,String token,int keyDuration){
            this.mSecretId = secretId;
            this.mSecretKey = secretKey;
            this.mToken = token;
            this.mKeyDuration = keyDuration;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(
                    mSecretId, mSecretKey,mToken, mKeyDuration);
        }
    }

    /**
     * A null object is ignored, and an empty key gets an empty-string value instead of value. JSON
     * errors are printed and swallowed.
     */
    public void setJSONObject(JSONObject object,String key,Object value){
        if(object != null){
            try {
                if(TextUtils.isEmpty(key)){
                    object.put(key,"");
                }else{
                    object.put(key,value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
