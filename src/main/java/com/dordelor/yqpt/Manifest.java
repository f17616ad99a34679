package com.dordelor.yqpt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dordelor.yqpt.permission.JPUSH_MESSAGE";
    }
}
