package com.zalvalor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name used for push messages, declared under the app package.
     */
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.zalvalor.permission.JPUSH_MESSAGE";
    }
}
