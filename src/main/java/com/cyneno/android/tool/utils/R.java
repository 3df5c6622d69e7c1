package com.cyneno.android.tool.utils;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int debug_hash_key=0x7f0f005b;
    }
}
