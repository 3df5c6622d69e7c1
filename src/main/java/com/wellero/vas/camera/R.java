package com.wellero.vas.camera;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0f002e;
        public static final int debug_hash_key = 0x7f0f005b;

        private string() {
        }
    }

    public static final class drawable {
        public static final int focus_inner = 0x7f080071;
        public static final int focus_outer = 0x7f080072;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int focus_diameter = 0x7f07006f;

        private dimen() {
        }
    }

    public static final class animator {
        public static final int focus_inner = 0x7f020000;
        public static final int focus_outer = 0x7f020001;

        private animator() {
        }
    }
}
