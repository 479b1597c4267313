/*
 * Turns an XML plist stream into plain Java values held for later reading. parse builds a DOM
 * without fetching the external DTD, takes the first element under the document element, and
 * converts it through toObject. toObject recurses into dict and array through elements, which
 * keeps element children only. getRoot returns whatever the last parse stored.
 */
package com.oa8000.android.xml.plist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取 XML 格式的 plist：dict 成为 Map（保持顺序），array 成为 List，string 成为 String，
 * integer 成为 Long，real 成为 Double，true/false 成为 Boolean
 */
public class PListXMLParser {

    /**
     * Result of the most recent parse; a later parse replaces it.
     */
    private Object root;

    public void parse(InputStream in) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // plist 的 DOCTYPE 指向外部 DTD：不去读取
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // An empty source satisfies the DOCTYPE reference, so parsing needs no network or
                // file access.
                return new InputSource(new StringReader(""));
            }
        });
        Document document = builder.parse(in);
        Element plist = document.getDocumentElement();
        List<Element> children = elements(plist);
        // Only the first child element becomes the root; any further siblings are ignored.
        root = children.isEmpty() ? null : toObject(children.get(0));
    }

    /**
     * @return 解析结果；没有解析或内容为空时为null
     */
    public Object getRoot() {
        return root;
    }

    /**
     * Skips text, whitespace and comment nodes, so the indentation between tags never counts as a
     * child.
     */
    private static List<Element> elements(Node parent) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static Object toObject(Element element) {
        String tag = element.getTagName();
        if ("dict".equals(tag)) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            List<Element> children = elements(element);
            // Children are read as alternating key and value. With five children (key, a, key, b,
            // key) the pairs at 0 and 2 are stored and the trailing key is dropped. A repeated key
            // overwrites the value but keeps its first position.
            for (int i = 0; i + 1 < children.size(); i += 2) {
                map.put(children.get(i).getTextContent(), toObject(children.get(i + 1)));
            }
            return map;
        } else if ("array".equals(tag)) {
            List<Object> list = new ArrayList<Object>();
            for (Element child : elements(element)) {
                list.add(toObject(child));
            }
            return list;
        } else if ("integer".equals(tag)) {
            // Surrounding whitespace is trimmed first; non-numeric text throws
            // NumberFormatException, which escapes parse.
            return Long.valueOf(element.getTextContent().trim());
        } else if ("real".equals(tag)) {
            return Double.valueOf(element.getTextContent().trim());
        } else if ("true".equals(tag)) {
            return Boolean.TRUE;
        } else if ("false".equals(tag)) {
            return Boolean.FALSE;
        }
        // string, key and any unlisted tag fall back to the element's full text content.
        return element.getTextContent();
    }
}
