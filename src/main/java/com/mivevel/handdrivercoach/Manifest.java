package com.mivevel.handdrivercoach;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the app manifest; change the manifest, not this value.
         */
        public static final String handdrivercoach="getui.permission.GetuiService.com.mivevel.handdrivercoach";
    }
}
