package com.aldelin.lib.modulelist.moduleconfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取模块配置 XML（raw 资源）为 DOM
 */
public class XmlParser {
    private final Document document;

    public XmlParser(InputStream in) {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("module config is not readable XML", e);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
                // nothing more to release
            }
        }
    }

    public Element getRootElement() {
        return document.getDocumentElement();
    }
}
