// Replaces the object storage SDK's service. Its cloud can't be had, so a local store stands in
// for it: a folder of the app's own files for each appid, region and bucket.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {
    private final File store;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        store = new File(context.getFilesDir(), "cos/" + config.appid + "/" + config.region);
        this.credentialProvider = credentialProvider;
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        transfer(request, true, listener);
    }

    public void getObjectAsync(GetObjectRequest request, CosXmlResultListener listener) {
        transfer(request, false, listener);
    }

    private void transfer(final CosXmlRequest request, final boolean put, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File object = new File(store, request.bucket + "/" + request.cosPath);
                File local = new File(request.localPath);
                try {
                    // Signing needs credentials: a provider that fails ends the request.
                    credentialProvider.getCredentials();
                    if (!put && !object.isFile()) {
                        listener.onFail(request, null, new CosXmlServiceException("NoSuchKey: " + request.cosPath));
                        return;
                    }
                    copy(put ? local : object, put ? object : local, request);
                } catch (QCloudClientException | IOException e) {
                    listener.onFail(request, new CosXmlClientException(e.getMessage()), null);
                    return;
                }
                CosXmlResult result = new CosXmlResult();
                // accessUrl is a file URI of the local copy here, while the SDK gives the object's
                // https address.
                result.accessUrl = object.toURI().toString();
                listener.onSuccess(request, result);
            }
        }).start();
    }

    private static void copy(File from, File to, CosXmlRequest request) throws IOException {
        to.getAbsoluteFile().getParentFile().mkdirs();
        long max = from.length();
        long progress = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                progress += n;
                if (request.getProgressListener() != null) {
                    request.getProgressListener().onProgress(progress, max);
                }
            }
        }
    }
}
