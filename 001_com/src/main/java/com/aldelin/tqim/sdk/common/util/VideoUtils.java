/*
 * Maps a video file's extension to a MIME type through a chain of case-insensitive extension
 * checks.
 */
package com.aldelin.tqim.sdk.common.util;

import com.aldelin.tqim.sdk.common.util.file.FileUtil;

public class VideoUtils {
    /**
     * The first matching check wins; the extension sets don't overlap, so their order doesn't
     * change the result. For example, an extension of MOV fails the MP4, 3GPP, 3GPP2, AVI and MPEG
     * checks and matches isQUICKTIME, giving video/quicktime. Unrecognized extensions return null.
     */
    public static String getVideoType(String videoStr){
        String extName = FileUtil.getExtensionName(videoStr);
        String mimeType = null;
        if (isMP4(extName)) {
            mimeType = "video/mp4";
        } else if (isTHREEGPP(extName)) {
            mimeType = "video/3gpp";
        } else if (isTHREEGPP(extName)) {
            mimeType = "video/3gpp";
        } else if (isTHREEGPP2(extName)) {
            mimeType = "video/3gpp2";
        } else if (isAVI(extName)) {
            mimeType = "video/avi";
        } else if (isMPEG(extName)) {
            mimeType = "video/mpeg";
        } else if (isQUICKTIME(extName)) {
            mimeType = "video/quicktime";
        } else if (isMKV(extName)) {
            mimeType = "video/x-matroska";
        } else if (isWEBM(extName)) {
            mimeType = "video/webm";
        } else if (isTS(extName)) {
            mimeType = "video/mp2ts";
        }
        return mimeType;
    }
    /**
     * Each check calls equalsIgnoreCase on the literal, so a null extName is false for all of them
     * and getVideoType then returns null.
     */
    public static boolean isMPEG(String extName) {
        return "mpeg".equalsIgnoreCase(extName) || "mpg"
                .equalsIgnoreCase(extName);
    }

    public static boolean isMP4(String extName) {
        return "mp4".equalsIgnoreCase(extName) || "m4v".equalsIgnoreCase(extName);
    }

    public static boolean isQUICKTIME(String extName) {
        return "mov".equalsIgnoreCase(extName);
    }

    public static boolean isTHREEGPP(String extName) {
        return "3gp".equalsIgnoreCase(extName) || "3gpp".equalsIgnoreCase(extName);
    }

    public static boolean isTHREEGPP2(String extName) {
        return "3g2".equalsIgnoreCase(extName) || "3gpp2".equalsIgnoreCase(extName);
    }

    public static boolean isMKV(String extName) {
        return "mkv".equalsIgnoreCase(extName);
    }

    public static boolean isWEBM(String extName) {
        return "webm".equalsIgnoreCase(extName);
    }

    public static boolean isTS(String extName) {
        return "ts".equalsIgnoreCase(extName);
    }

    public static boolean isAVI(String extName) {
        return "avi".equalsIgnoreCase(extName);
    }
}
