package com.tencent.tinker.lib;

public final class R {
    private R() {}
}
