package com.ralsadex.cyberui.status.controlpanel.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the client type typed in the base info dialog in capitals, as client types are written;
 * the text itself keeps what was typed.
 */
public class ClienttypeReplacementTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
