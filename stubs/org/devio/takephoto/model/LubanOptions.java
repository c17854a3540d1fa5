package org.devio.takephoto.model;

/** Stand-in for the TakePhoto library's compression limits; the stand-in does not compress. */
public class LubanOptions {

    public static class Builder {
        public Builder setMaxHeight(int maxHeight) {
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public LubanOptions create() {
            return new LubanOptions();
        }
    }
}
