package net.evlania.dubaiapp.call

/**
 * Video quality profile: capture size, frame rate and target bitrate.
 *
 * AUTO_360: 640×360 @ 20fps @ 350 kbps.
 * HD_720: 1280×720 @ 30fps @ 1.5 Mbps.
 * FHD_1080: 1920×1080 @ 30fps @ 3 Mbps.
 */
enum class VideoProfile(val w: Int, val h: Int, val fps: Int, val bitrateBps: Int, val label: String) {
    /**
     * All profiles are 16:9. bitrateBps is bits per second, e.g. 350_000 = 350 kbps.
     */
    AUTO_360 (640,  360, 20,   350_000, "Auto"),
    HD_720   (1280, 720, 30, 1_500_000, "HD"),
    FHD_1080 (1920, 1080, 30, 3_000_000, "FHD")
}
