package com.tencent.adcore.utility;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/** Stand-in for the ad SDK's XML helpers (the ad SDK can't be had): XPath over the JDK's DOM. */
public class XmlUtils {

    /** The text of the first node the expression selects, or null. */
    public static String getNodeText(Node node, String xpath) {
        try {
            Node found = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
            return found == null ? null : found.getTextContent();
        } catch (Exception e) {
            return null;
        }
    }

    /** The texts of all nodes the expression selects; empty when none. */
    public static ArrayList<String> getNodeTextList(Node node, String xpath) {
        ArrayList<String> texts = new ArrayList<>();
        try {
            NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
            for (int i = 0; i < list.getLength(); i++) {
                texts.add(list.item(i).getTextContent());
            }
        } catch (Exception e) {
            // an expression that can't be read selects nothing
        }
        return texts;
    }
}
