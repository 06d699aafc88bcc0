/*
 * Reacts to the system's download-complete broadcast by showing a toast with the saved file name.
 * It does so only when the finished download's id matches the one stored under downloadId in the
 * preferences file "bang", so whoever starts the download must save its id and name there first.
 */
package com.calnelio.one.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        //通过监听的广播匹配到下载完成
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            //获取缓存对象
            SharedPreferences sharedPreferences = context.getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
            String fileName = sharedPreferences.getString("downloadFileName", "");     //获取文件名
            String savedId = sharedPreferences.getString("downloadId", "");     //获取id
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);     //获取下载id

            //比较下载id
            if (savedId.equals(String.valueOf(completeDownloadId))) {
                Toast.makeText(context,"已下载！请查看通知栏或打开文件管理器查看\n文件名:"+fileName,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
