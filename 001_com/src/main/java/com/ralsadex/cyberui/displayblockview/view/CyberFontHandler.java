/*
 * An Html.TagHandler for a custom cyberfont tag that applies colour and pixel-size spans to the
 * text the tag encloses. On the opening tag it copies the element's attributes into a map and
 * records the current text length as the start offset. On the closing tag it takes the length as
 * the end offset and sets a ForegroundColorSpan and an AbsoluteSizeSpan from the color and size
 * attributes. If either is empty or parsing throws, it sets a fixed dark grey colour span instead.
 * The offsets are single fields, so nested cyberfont tags share them. Other tags are ignored.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class CyberFontHandler implements Html.TagHandler {

    private int startIndex = 0;
    private int stopIndex = 0;

    /**
     * Filled by processAttributes and never cleared, so a value from an earlier tag remains when a
     * later tag omits that attribute.
     */
    final HashMap<String,String> attributes = new HashMap<>();

    public CyberFontHandler() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("cyberfont")) {
            if(opening) {
                processAttributes(xmlReader);
                startFont(tag,output,xmlReader);
            } else {
                endFont(tag,output,xmlReader);
            }
        }
    }

    public void startFont(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
    }

    public void endFont(String tag, Editable output, XMLReader xmlReader) {
        try {
            stopIndex = output.length();
            String color = attributes.get("color");
            // A size such as "24px" splits to "24". A missing size attribute gives null here,
            // which throws and falls to the catch block, producing the default grey.
            String size = attributes.get("size").split("px")[0];
            if(!TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)) {
                // Accepts #RRGGBB, #AARRGGBB or a named colour. Anything else throws and leads to
                // the grey fallback. A size such as "1.5px" fails the integer parse the same way.
                int parsedColor = Color.parseColor(color);
                int parsedSize = Integer.parseInt(size);
                output.setSpan(new ForegroundColorSpan(parsedColor), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // AbsoluteSizeSpan(int) takes pixels, so "24px" renders at 24 device pixels.
                output.setSpan(new AbsoluteSizeSpan(parsedSize), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 0xFF2B2B2B is an opaque dark grey, used whenever colour or size is empty.
                output.setSpan(new ForegroundColorSpan(0xFF2B2B2B), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch(Exception e) {
            e.printStackTrace();
            output.setSpan(new ForegroundColorSpan(0xFF2B2B2B), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Reads the attributes of the current element from the reader's internal fields via reflection
    private void processAttributes(final XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[])dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer)lengthField.get(atts);

            // The attribute store holds five strings per attribute, so index i*5+1 is read as the
            // name and i*5+4 as the value. If any reflected field is absent, the exception is
            // caught and the map keeps its earlier contents.
            for(int i=0;i<len;++i) {
                attributes.put(data[i*5+1], data[i*5+4]);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
