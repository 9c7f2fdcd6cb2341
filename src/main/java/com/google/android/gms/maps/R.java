package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ambientEnabled = 2130903081;
        public static final int cameraBearing = 2130903110;
        public static final int cameraMaxZoomPreference = 2130903111;
        public static final int cameraMinZoomPreference = 2130903112;
        public static final int cameraTargetLat = 2130903113;
        public static final int cameraTargetLng = 2130903114;
        public static final int cameraTilt = 2130903115;
        public static final int cameraZoom = 2130903116;
        public static final int latLngBoundsNorthEastLatitude = 2130903213;
        public static final int latLngBoundsNorthEastLongitude = 2130903214;
        public static final int latLngBoundsSouthWestLatitude = 2130903215;
        public static final int latLngBoundsSouthWestLongitude = 2130903216;
        public static final int liteMode = 2130903237;
        public static final int mapType = 2130903240;
        public static final int uiCompass = 2130903341;
        public static final int uiMapToolbar = 2130903342;
        public static final int uiRotateGestures = 2130903343;
        public static final int uiScrollGestures = 2130903344;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130903345;
        public static final int uiTiltGestures = 2130903346;
        public static final int uiZoomControls = 2130903347;
        public static final int uiZoomGestures = 2130903348;
        public static final int useViewLifecycle = 2130903349;
        public static final int zOrderOnTop = 2130903362;

        private attr() {
        }
    }

    public static final class id {
        public static final int hybrid = 2131231036;
        public static final int none = 2131231373;
        public static final int normal = 2131231374;
        public static final int satellite = 2131231544;
        public static final int terrain = 2131231616;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] MapAttrs = {
                2130903081, 2130903110, 2130903111, 2130903112, 2130903113,
                2130903114, 2130903115, 2130903116, 2130903213, 2130903214,
                2130903215, 2130903216, 2130903237, 2130903240, 2130903341,
                2130903342, 2130903343, 2130903344, 2130903345, 2130903346,
                2130903347, 2130903348, 2130903349, 2130903362
        };
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;

        private styleable() {
        }
    }
}
