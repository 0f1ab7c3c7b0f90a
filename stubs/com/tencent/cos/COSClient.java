// Stand-in for Tencent COS: objects are stored in a local folder, the system property
// cos.standin.dir (default: cos-standin in the temp folder), at /appid/bucket/cosPath; that path
// is the object's file id and its file: URL the access url. Transfers run on their own thread.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Imitates the Tencent COS client by copying files to and from a local folder, one new thread per
 * transfer, where the real client moves them over the network to the cloud storage service.
 */
public class COSClient {
    private final String appid;
    private final File root;

    /**
     * The context, config and persistence id are ignored, so the endpoint set in the config has no
     * effect here, unlike the real client.
     */
    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
        this.appid = appid;
        root = new File(System.getProperty("cos.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "cos-standin").getPath())).getAbsoluteFile();
    }

    public void putObject(final PutObjectRequest request) {
        new Thread(() -> {
            File src = new File(request.getSrcPath());
            String resourcePath = "/" + appid + "/" + request.getBucket() + request.getCosPath();
            File dst = new File(root, resourcePath);
            if (!src.isFile()) {
                fail(request, "no such file: " + src);
            } else if (copy(request, src, dst)) {
                PutObjectResult result = new PutObjectResult();
                result.msg = "SUCCESS";
                result.resource_path = resourcePath;
                result.access_url = dst.toURI().toString();
                request.getListener().onSuccess(request, result);
            }
        }).start();
    }

    public void getObject(final GetObjectRequest request) {
        new Thread(() -> {
            String url = request.getUrl();
            File src = url.startsWith("file:") ? new File(URI.create(url)) : new File(root, url);
            File dst = new File(request.getSavePath(), src.getName());
            if (!src.getAbsolutePath().startsWith(root.getPath() + File.separator) || !src.isFile()) {
                fail(request, "no such object: " + url);
            } else if (copy(request, src, dst)) {
                request.setLocalPath(dst.getAbsolutePath());
                COSResult result = new COSResult();
                result.msg = "SUCCESS";
                request.getListener().onSuccess(request, result);
            }
        }).start();
    }

    private static boolean copy(COSRequest request, File src, File dst) {
        dst.getParentFile().mkdirs();
        long total = src.length(), done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                request.getListener().onProgress(request, done, total);
            }
            return true;
        } catch (IOException e) {
            fail(request, e.toString());
            return false;
        }
    }

    private static void fail(COSRequest request, String msg) {
        COSResult result = new COSResult();
        result.code = -1;
        result.msg = msg;
        request.getListener().onFailed(request, result);
    }
}
