/*
 * Builds absolute paths under the app's internal files directory. Each path starts from
 * getFilesDirPath, which ends with a separator, and no directory or file is created here.
 */
package com.project.mocha_patient.common;

import android.content.Context;

import java.io.File;

public class FilePaths {

    public static final String getDownloadDir(Context context) {
        return getFilesDirPath(context) + "download" + File.separator;
    }

    public static final String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static final String getImageMsgPicPath(Context context) {
        return getFilesDirPath(context) + "image_msg_pic.jpg";
    }
}
