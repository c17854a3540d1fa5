package org.devio.takephoto.compress;

import org.devio.takephoto.model.LubanOptions;

/** Stand-in for the TakePhoto library's compression settings; the stand-in does not compress. */
public class CompressConfig {

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig();
    }

    public void enableReserveRaw(boolean enableReserveRaw) {
    }
}
