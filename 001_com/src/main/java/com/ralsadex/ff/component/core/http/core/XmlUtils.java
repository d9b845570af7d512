/*
 * Builds one flat XML string from a parameter map. Each entry with a non-null value becomes an
 * element named by its key, holding its escaped value text, all inside a single xml root.
 */
package com.ralsadex.ff.component.core.http.core;

import java.util.Map;

/** Writes request parameters as a flat XML document: {@code <xml><name>value</name>…</xml>}. */
public final class XmlUtils {

    private XmlUtils() {
    }

    public static String toXml(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null values are skipped with no empty element left behind, so a null or empty
                // map gives just "<xml></xml>".
                if (e.getValue() == null) {
                    continue;
                }
                sb.append('<').append(e.getKey()).append('>')
                        .append(escape(String.valueOf(e.getValue())))
                        .append("</").append(e.getKey()).append('>');
            }
        }
        return sb.append("</xml>").toString();
    }

    private static String escape(String s) {
        // The ampersand is replaced first so that the ampersands of the entities added afterwards
        // are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
