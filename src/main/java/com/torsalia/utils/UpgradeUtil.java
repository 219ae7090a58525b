/*
 * Checks a remote version endpoint for a newer build, downloads the APK and launches the system
 * installer, reporting each stage to an UpgradeListener. checkUpgrade sends the query through
 * HttpRequest with this object as the callback, so success compares the reply's Version with the
 * installed version code. downloadUpgrade writes to a fixed file after clearing old APKs.
 * installUpgrade acts only after a download has finished and set _downloadedPath. Without a
 * listener, no check result is reported and no download starts.
 */
package com.torsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.UpgradeData;

import java.io.File;

public class UpgradeUtil implements ResponseCallBack
{

    public interface UpgradeListener
    {
        public void OnFoundUpgrade(UpgradeData upgradeData);

        public void OnNotFoundUpgrade();

        public void OnStartDownload();

        public void OnDownloading(long total, long current);

        public void OnSuccessDownload();

        public void OnFailedDownload(String msg);
    }

    Context _ctx;
    UpgradeListener _listener;
    /**
     * Time of the last check sent, in seconds since the epoch; 0 means no check yet.
     */
    int _lastCheckTS;
    String _downloadedPath;

    public UpgradeUtil(Context ctx)
    {
        _ctx = ctx;
        _downloadedPath = "";
        _lastCheckTS = 0;
    }

    public void setListener(UpgradeListener listener)
    {
        _listener = listener;
    }

    public void checkUpgrade()
    {
        int curTS = (int) (System.currentTimeMillis() / 1000);
        // Checks are limited to one per 7200 seconds (two hours) per instance; a second call 3600
        // seconds after the first sends nothing. The timestamp is updated before any reply, so a
        // failed check also waits out the interval.
        if (2 * 60 * 60 <= (curTS - _lastCheckTS))
        {
            _lastCheckTS = curTS;
            HttpRequest.get(this, "https://fir.im/api/v2/app/version/YOUR_APP_ID?token=YOUR_API_TOKEN", null);
        }
    }

    public File getUpgradeFile()
    {
        // Creates the folder if it is missing and deletes any .apk inside it, so only the new
        // download remains there. The returned upgrade.apk is marked deleteOnExit.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/downloadXHD");
        if (!folder.exists())
        {
            folder.mkdir();
        }
        if (folder.isDirectory())
        {
            XLog.e("child file count - " + folder.listFiles().length);
            for (File childFile : folder.listFiles())
            {
                if (childFile.getPath().endsWith(".apk"))
                {
                    childFile.delete();
                }
            }
            XLog.e("child file count - " + folder.listFiles().length);
        }

        File upgradeFile = new File(folder, "upgrade.apk");
        upgradeFile.deleteOnExit();
        return upgradeFile;
    }

    @Override
    public void start(String reqTag)
    {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag)
    {
        XLog.e(respData);

        // Empty data is ignored. Version must parse as an integer, and a value above
        // AppBean.AppVersionCode counts as an upgrade, such as 12 against an installed 11. A
        // Version that does not parse throws out of here; HttpRequest catches that and calls fail.
        if (!Utils.textIsNull(respData))
        {
            UpgradeData uData = GsonUtil.Json2Bean(respData, UpgradeData.class);
            if (_listener != null && uData != null)
            {
                AppBean aData = BaseApplication.getInstance().getAppData();
                if (aData.AppVersionCode < Integer.parseInt(uData.Version))
                {
                    _listener.OnFoundUpgrade(uData);
                } else
                {
                    _listener.OnNotFoundUpgrade();
                }
            }
        }
    }

    /**
     * All failures routed from HttpRequest end here without any listener call.
     */
    @Override
    public void fail(String msg, String reqTag)
    {
    }

    public void installUpgrade()
    {
        // Does nothing until a download's onSuccess has set _downloadedPath.
        if (!Utils.textIsNull(_downloadedPath))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(_downloadedPath)), "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _ctx.startActivity(intent);
        }
    }

    public void downloadUpgrade(final UpgradeData upgradeData)
    {
        if (_listener != null && upgradeData != null)
        {
            File upgradeFile = getUpgradeFile();
            XLog.e(upgradeFile.getPath());
            _listener.OnStartDownload();

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(upgradeData.InstallUrl, upgradeFile.getPath(), true, true, new RequestCallBack<File>()
            {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo)
                {
                    // Keeps the path reported by xUtils for installUpgrade.
                    _downloadedPath = responseInfo.result.getPath();
                    XLog.e("download done! :" + _downloadedPath);
                    _listener.OnSuccessDownload();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading)
                {
                    XLog.e(current + "/" + total);
                    _listener.OnDownloading(total, current);
                }

                @Override
                public void onFailure(HttpException e, String s)
                {
                    XLog.e(s);
                    _listener.OnFailedDownload(s);
                }
            });
        }
    }
}
