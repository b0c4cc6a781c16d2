/*
 * Holds one page's title together with its module items, as built by ModuleXmlReader.readMap; the
 * list reference is stored exactly as passed.
 */
package com.aldelin.lib.modulelist.moduleconfig;

import java.util.List;

public class ModulesPage {
    private String pageTitle;
    private List<ModuleItem> moduleItems;

    public String getPageTitle() {
        return pageTitle;
    }

    public List<ModuleItem> getModuleItems() {
        return moduleItems;
    }

    public ModulesPage(String pageTitle, List<ModuleItem> moduleItems) {
        this.pageTitle = pageTitle;
        this.moduleItems = moduleItems;
    }
}
