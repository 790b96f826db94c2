/*
 * Immutable pair of ints built through Builder; a field left unset in the builder stays 0. The
 * setters return the builder so calls chain, and build copies the current values, so one builder
 * can yield several configs.
 */
package com.wellevia.dfga.sdk;

/**
 * One app's analytics settings: the task id its events are reported under and its app id.
 */
public final class DfgaConfig {
    private final int taskId;
    private final int appId;

    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getAppId() {
        return appId;
    }

    public static final class Builder {
        private int taskId;
        private int appId;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
