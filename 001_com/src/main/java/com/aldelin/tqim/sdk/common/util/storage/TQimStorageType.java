/*
 * Maps each kind of stored file to a relative directory name and a minimum storage size. Each
 * constant holds a value of the nested DirectoryNameEnum, and getStoragePath hands back that
 * value's path string. Every constant is built through the one-argument constructor, so each one
 * shares the same default minimum size.
 */
package com.aldelin.tqim.sdk.common.util.storage;

/**
 * 文件类型
 */
public enum TQimStorageType {


    /**
     * 临时文件 Temp
     *
     */
    Temp(DirectoryNameEnum.TEMP_DIRECTORY_NAME),

    /**
     * 普通消息文件 File
     *
     */
    File(DirectoryNameEnum.FILE_DIRECTORY_NAME),

    /**
     * 日志文件 Log
     *
     */
    Log(DirectoryNameEnum.LOG_DIRECTORY_NAME),

    /**
     * 图片文件 Image
     *
     */
    Image(DirectoryNameEnum.IMAGE_DIRECTORY_NAME),

    /**
     * 缩略图文件 Thumb
     *
     */
    Thumb(DirectoryNameEnum.THUMB_DIRECTORY_NAME),
    /**
     * 语音文件 Audio
     *
     */
    Audio(DirectoryNameEnum.AUDIO_DIRECTORY_NAME),

    /**
     * 视频文件夹 Video
     *
     */
    Video(DirectoryNameEnum.VIDEO_DIRECTORY_NAME),
    ;

    /**
     * Set once by the constructor and only read through getStoragePath.
     */
    private DirectoryNameEnum storageDirectoryName;
    /**
     * No constant passes its own value, so this is always the default from the one-argument
     * constructor.
     */
    private long storageMinSize;

    /**
     * Returns a relative segment with a trailing slash, such as "image/" for Image, so a caller
     * can append a file name straight after it.
     */
    public String getStoragePath() {
        return storageDirectoryName.getPath();
    }

    public long getStorageMinSize() {
        return storageMinSize;
    }

    /**
     * 40 << 20 is 40 × 1,048,576 = 41,943,040, the minimum size every constant gets.
     */
    TQimStorageType(DirectoryNameEnum dirName) {
        this(dirName, 40 << 20);
    }

    TQimStorageType(DirectoryNameEnum dirName, long storageMinSize) {
        storageDirectoryName = dirName;
        this.storageMinSize = storageMinSize;
    }

    /**
     * 文件夹名称枚举 DirectoryName
     *
     */
    enum DirectoryNameEnum {

        /**
         * {@link TQimStorageType#Temp} -> temp/
         */
        TEMP_DIRECTORY_NAME("temp/"),

        /**
         * {@link TQimStorageType#File}-> file/
         */
        FILE_DIRECTORY_NAME("file/"),

        /**
         * {@link TQimStorageType#Log}-> log/
         */
        LOG_DIRECTORY_NAME("log/"),

        /**
         * {@link TQimStorageType#Image}-> image/
         */
        IMAGE_DIRECTORY_NAME("image/"),
        THUMB_DIRECTORY_NAME("thumb/"),
        /**
         * {@link TQimStorageType#Audio}-> audio/
         */
        AUDIO_DIRECTORY_NAME("audio/"),

        /**
         * {@link TQimStorageType#Video}-> video/
         */
        VIDEO_DIRECTORY_NAME("video/"),
        ;


        /**
         * Each path is a single lowercase segment ending in "/", and it is never combined with a
         * parent directory here.
         */
        private final String path;

        public final String getPath() {
            return path;
        }

        DirectoryNameEnum(String path) {
            this.path = path;
        }
    }
}
