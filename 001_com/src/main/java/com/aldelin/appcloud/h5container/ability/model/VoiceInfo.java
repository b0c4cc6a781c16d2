package com.aldelin.appcloud.h5container.ability.model;

public class VoiceInfo {
    public String filePath;
}
