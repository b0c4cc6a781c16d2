/*
 * Names the two ways a module list's configuration can be sourced: from an XML file, or by some
 * other means.
 */
package com.aldelin.lib.modulelist.moduleconfig;

public enum ModuleDataMode {
    /**
     * 从Xml文件中读取数据配置列表
     */
    MODE_XML,

    /**
     * 其他方式读取数据配置列表
     */
    MODE_OTHER;

}
