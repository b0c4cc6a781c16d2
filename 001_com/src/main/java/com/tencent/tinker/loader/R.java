package com.tencent.tinker.loader;

public final class R {
    private R() {}
}
