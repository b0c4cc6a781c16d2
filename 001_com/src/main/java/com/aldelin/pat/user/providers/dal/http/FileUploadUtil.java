/*
 * Static helpers that wrap a local File as an OkHttp RequestBody. The media type is picked from
 * the file name's suffix, or fixed to a generic binary type. The private constructor blocks
 * instantiation.
 */
package com.aldelin.pat.user.providers.dal.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class FileUploadUtil {

    private FileUploadUtil() {
    }

    /**
     * 将图片文件转换为RequestBody，未知扩展名时不带媒体类型
     *
     * @param imageFile file
     * @return RequestBody
     */
    public static RequestBody getRequestImageBody(File imageFile) {
        // This stays null when no suffix matches, and OkHttp then builds a body that carries no
        // Content-Type.
        MediaType mediaType = null;
        String fileName = imageFile.getName();
        // Suffix checks are case-sensitive, so photo.JPG matches none and is sent untyped. Files
        // ending in .png, .jpg, .jpeg and .bmp all end up with the same image/jpeg type.
        if (fileName.endsWith(".png")) {
            mediaType = MediaType.parse("image/jpeg; charset=utf-8");
        } else if (fileName.endsWith(".jpg")) {
            mediaType = MediaType.parse("image/jpeg; charset=utf-8");
        } else if (fileName.endsWith(".jpeg")) {
            mediaType = MediaType.parse("image/jpeg; charset=utf-8");
        } else if (fileName.endsWith(".bmp")) {
            mediaType = MediaType.parse("image/jpeg; charset=utf-8");
        }
        // The file's bytes are read when the request body is written, not here, so the file must
        // still exist when the request is actually sent.
        return RequestBody.create(mediaType, imageFile);
    }

    /**
     * 将文件转换为RequestBody
     *
     * @param otherFile 附件
     * @return RequestBody
     */
    public static RequestBody getRequestFileBody(File otherFile) {
        // Every file gets application/octet-stream, whatever its name or content.
        MediaType mediaType = MediaType.parse("application/octet-stream");
        return RequestBody.create(mediaType, otherFile);
    }

}
