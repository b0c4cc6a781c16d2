package com.aldelin.appcloud.plugin.sdk.model.response;

/** The report API's answer: the upload interval (minutes) it asks for. */
public class MonitorConfig extends Result<MonitorConfig.Data> {

    public static class Data {
        private Conf conf;

        public Conf getConf() {
            return conf;
        }
    }

    public static class Conf {
        private long interval;

        public long getInterval() {
            return interval;
        }
    }
}
