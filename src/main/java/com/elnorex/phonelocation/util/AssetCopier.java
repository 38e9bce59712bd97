package com.elnorex.phonelocation.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    /**
     * 将file从assets目录，考贝到 /data/data/包目录/files/ 下
     */
    public static void copyAssetToFiles(final Context context, final String fileName) {
        // The copy runs on a new thread, so this method returns before the file is written;
        // callers cannot read it straight away.
        new Thread() {
            public void run() {
                try {

                    //检查是否存在
                    File file = new File(context.getFilesDir(), fileName);
                    // A non-empty file is kept as is and is never refreshed from assets.
                    if (file.exists() && file.length() > 0) {
                        Log.i("SplashActivity", "数据库是存在的。无需拷贝");
                        return;
                    }

                    //MODE_PRIVATE：为默认操作模式，代表该文件是私有数据，只能被应用本身访问，在该模式下，写入的内容会覆盖原文件的内容
                    // Both streams are closed however the copy ends.
                    try (InputStream is = context.getAssets().open(fileName);
                         FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed; the caller is never told. A partial copy is
                    // removed, so the next call copies again.
                    context.deleteFile(fileName);
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
