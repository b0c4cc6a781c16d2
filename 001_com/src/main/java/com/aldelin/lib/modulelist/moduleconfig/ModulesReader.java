/*
 * Static entry point that resolves a raw resource by name and hands it to ModuleXmlReader,
 * returning either a flat item list or items grouped by page.
 */
package com.aldelin.lib.modulelist.moduleconfig;

import android.content.Context;

import java.util.List;

/**
 * Tips：模块配置文件读取
 */
public class ModulesReader {

    private ModulesReader() {
    }

    public static List<ModuleItem> read(Context context, String modulesXmlFileName, String modulesNodeName) {
        // The name is a raw resource name without its extension; when no resource matches, the id
        // is 0 and ModuleXmlReader builds no parser.
        int id = context.getResources().getIdentifier(modulesXmlFileName, "raw", context.getPackageName());
        return new ModuleXmlReader(context, id, modulesNodeName).read();
    }

    public static List<ModulesPage> readMap(Context context, String modulesXmlFileName, String modulesNodeName) {
        int id = context.getResources().getIdentifier(modulesXmlFileName, "raw", context.getPackageName());
        return new ModuleXmlReader(context, id, modulesNodeName).readMap();
    }

}
