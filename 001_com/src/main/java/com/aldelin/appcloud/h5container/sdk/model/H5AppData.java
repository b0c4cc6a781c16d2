package com.aldelin.appcloud.h5container.sdk.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * An H5 app's pkg.json: where it is served from (protocol and host), and the rules that map its
 * URL paths to files of the unpacked app. The download fields are filled while it is fetched.
 */
public class H5AppData extends H5AppBaseData {

    @Expose
    private String host;
    @Expose
    private List<String> protocol;
    @Expose
    private List<RulesBean> rules;

    private boolean integral;
    private long fileOffSet;
    private long fileTotalSize;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getProtocol() {
        return protocol;
    }

    public void setProtocol(List<String> protocol) {
        this.protocol = protocol;
    }

    public List<RulesBean> getRules() {
        return rules;
    }

    public void setRules(List<RulesBean> rules) {
        this.rules = rules;
    }

    public boolean isIntegral() {
        return integral;
    }

    public void setIntegral(boolean integral) {
        this.integral = integral;
    }

    public long getFileOffSet() {
        return fileOffSet;
    }

    public void setFileOffSet(long fileOffSet) {
        this.fileOffSet = fileOffSet;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    /**
     * One URL path of the app and the file (relative to the apps folder) that answers it.
     */
    public static class RulesBean {
        @Expose
        private String path;
        @Expose
        private String file;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }
}
