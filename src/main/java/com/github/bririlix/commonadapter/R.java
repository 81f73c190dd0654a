package com.github.bririlix.commonadapter;

public final class R {

    private R() {

    }


    public final static class layout {
        public static final int loading_layout = 0x7f0c0097;

        public static final int adapter_view_footer_layout = 0x7f0c0037;
        public static final int adapter_view_header_layout = 0x7f0c0038;
        public static final int adapter_view_load_layout   = 0x7f0c0039;

        private layout() {

        }
    }


    public final static class string {

        public static final int app_name = 0x7f10004f;

        //LoadMoreView
        public static final int load_more_error = 0x7f10010b;
        public static final int load_more_loading = 0x7f10010c;
        private string() {

        }
    }

    public final static class id {

        private id() {

        }

        public static final int loading_progress = 0x7f0901c1;
        public static final int loading_text = 0x7f0901c2;



    }
}
