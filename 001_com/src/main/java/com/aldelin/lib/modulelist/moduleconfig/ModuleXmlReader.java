/*
 * Loads a raw XML resource through XmlParser and turns the children of one uniquely named element
 * into ModuleItem objects. The constructor calls init to build the parser. read() and readMap()
 * each call getConfigNodes to locate the element named nodeName and then walk its child nodes.
 * read() turns every element child into an item, while readMap() keeps only <page> children and
 * groups their element children into ModulesPage objects.
 */
package com.aldelin.lib.modulelist.moduleconfig;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ModuleXmlReader {
    private static final String TAG = "ModuleXmlReader";
    private static final String TITLE = "title";

    private Context context;
    /**
     * Stays null when id is not positive or the raw resource is missing; getConfigNodes reads from
     * it whenever nodeName is non-empty.
     */
    private XmlParser mConfiguration;
    private String nodeName;

    public ModuleXmlReader(Context context, int id, String nodeName) {
        this.context = context;
        init(id);
        this.nodeName = nodeName;
    }

    public void init(int id) {
        // Resources.getIdentifier returns 0 when no resource matches, so an unknown file name from
        // ModulesReader leaves no parser built.
        if (id > 0) {
            try {
                mConfiguration = new XmlParser(context.getApplicationContext().getResources().openRawResource(id));
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "ViewConfig 文件必须放在raw资源文件中");
            }
        }
    }


    /**
     * 根据节点名称来获取这个节点下所有配置项
     * <modules>
     * <item/>
     * ...
     * </modules>
     *
     * @return 获取所有配置项的信息
     */
    public List<ModuleItem> read() {
        List<ModuleItem> configs = new ArrayList<>();
        List<NodeList> allParentNodes = new ArrayList<>();
        // If nodeName is empty or no element carries that name, allParentNodes stays empty and an
        // empty list is returned.
        getConfigNodes(nodeName, allParentNodes);
        for (NodeList childNodes : allParentNodes) {
            int length = childNodes.getLength();
            for (int j = 0; j < length; j++) {
                Node node = childNodes.item(j);
                // Whitespace text and comment nodes between items are skipped. Any element child
                // becomes an item whatever its tag, so a <page> element would be read here as a
                // single item.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    ModuleItem config = new ModuleItem();
                    Element element = (Element) childNodes.item(j);
                    // A DOM getAttribute call returns an empty string for a missing attribute, so
                    // absent fields become "" rather than null.
                    String title = element.getAttribute(TITLE);
                    String uri = element.getAttribute("uri");
                    String permission = element.getAttribute("permission");
                    String drawable = element.getAttribute("drawable");
                    config.setTitle(title);
                    config.setUri(uri);
                    config.setPermission(permission);
                    config.setDrawableName(drawable);
                    configs.add(config);
                }
            }
        }
        return configs;
    }

    /**
     * 根据节点名称来获取这个节点下所有页面信息
     * <modules>
     * <page>
     * <item/> <item/> <item/> ...
     * <item/> <item/> <item/> ...
     * </page>
     * <page>
     * <item/>
     * ...
     * </page>
     * ...
     * </modules>
     *
     * @return 获取所有页面的信息
     */
    public List<ModulesPage> readMap() {
        List<ModulesPage> modulesPages = new ArrayList<>();
        List<NodeList> allParentNodes = new ArrayList<>();
        getConfigNodes(nodeName, allParentNodes);
        for (NodeList childPageLists : allParentNodes) {
            int pagesNum = childPageLists.getLength();
            for (int i = 0; i < pagesNum; i++) {
                Node pageNode = childPageLists.item(i);
                if (pageNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element pageElement = (Element) childPageLists.item(i);
                    String pageNodeName = pageElement.getNodeName();
                    // Elements other than <page> directly under the config node are ignored in
                    // this grouped form.
                    if (!"page".equals(pageNodeName)) {
                        continue;
                    }

                    String pageTitle = pageElement.getAttribute(TITLE);
                    //a page modules
                    List<ModuleItem> moduleItems = new ArrayList<>();
                    NodeList nodeList = pageNode.getChildNodes();//module items in page_item
                    int itemsSize = nodeList.getLength();
                    // Inside a page, every element child is taken as an item; its tag name is not
                    // checked.
                    for (int j = 0; j < itemsSize; j++) {
                        Node moduleNode = nodeList.item(j);
                        if (moduleNode.getNodeType() == Node.ELEMENT_NODE) {
                            ModuleItem config = new ModuleItem();
                            Element element = (Element) nodeList.item(j);
                            String title = element.getAttribute(TITLE);
                            String uri = element.getAttribute("uri");
                            String permission = element.getAttribute("permission");
                            String drawable = element.getAttribute("drawable");
                            config.setTitle(title);
                            config.setUri(uri);
                            config.setPermission(permission);
                            config.setDrawableName(drawable);
                            moduleItems.add(config);
                        }
                    }
                    // Pages with no element children are dropped; for example, a <page> containing
                    // only whitespace adds nothing to the result.
                    if (moduleItems.size() > 0) { // a pagemodule map
                        modulesPages.add(new ModulesPage(pageTitle, moduleItems));
                    }
                }
            }
        }
        return modulesPages;
    }

    /**
     * Adds at most one NodeList, which holds the child nodes of the single element named nodeName.
     */
    private void getConfigNodes(String nodeName, List<NodeList> allParentNodes) {
        if (TextUtils.isEmpty(nodeName)) {
            return;
        }
        // getElementsByTagName matches descendants at any depth, so two elements named "modules"
        // anywhere in the file trigger the exception below.
        NodeList configNodes = mConfiguration.getRootElement().getElementsByTagName(nodeName);
        if (configNodes.getLength() > 1) {
            //the same nodes of config present.throw an exception
            throw new IllegalArgumentException("The config name must be unique----->:" + nodeName);
        } else if (configNodes.getLength() == 0) {
            //this not contain the same named nodes
            return;
        }

        Node curNode = configNodes.item(0);
        if (curNode.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        // An element with no children adds nothing, so callers get an empty list.
        if (curNode.hasChildNodes()) {
            allParentNodes.add(curNode.getChildNodes());
        }
    }

}
