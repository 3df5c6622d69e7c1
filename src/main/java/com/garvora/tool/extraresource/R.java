package com.garvora.tool.extraresource;

public final class R {

    private R () {

    }

    public static final class string {
        public static final int debug_hash_key = 2131689563;

        private string() {
        }
    }


    public static final class attr {
        public static final int xText = 2130968972;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] XString = new int[]{2130968972};
        public static final int XString_xText = 0;

        private styleable() {
        }
    }
}
