package com.aldelin.appcloud.h5container.ability.model;

public class PlayVideoInfo {
    public String videoPath;
    public String thumbPath;
}
