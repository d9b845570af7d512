/*
 * Maps the integer codes of a typeface attribute to font family names, and derives a medium-weight
 * name from a family prefix for bolding on focus.
 */
package com.ralsadex.uicompat;

/**
 * TCL内置字体名映射
 */
class TypefaceMapping {

    /**
     * Matches by prefix only, so every NotoSansCJKsc or Roboto name becomes that family's Medium
     * name, including names already bold such as Roboto-Bold. Any other name, such as sans-serif
     * or NotoSansHans-Black, comes back unchanged. A null name throws NullPointerException.
     */
    static String toBold(String customTypefaceName) {
        if (customTypefaceName.startsWith("NotoSansCJKsc")) {
            return "NotoSansCJKsc-Medium";
        } else if (customTypefaceName.startsWith("Roboto")) {
            return "Roboto-Medium";
        }
        // 兜底，字体不变
        return customTypefaceName;
    }

    /**
     * Codes 1 through 15 each map to a fixed name. Zero, negative codes and codes above 15 all
     * fall to the default, NotoSansCJKsc-Light.
     */
    static String valueOf(int code) {
        String typeface;
        switch (code) {
            case 10:
                typeface = "Roboto-Medium";
                break;
            case 11:
                typeface = "Roboto-Regular";
                break;
            case 12:
                typeface = "Roboto-Bold";
                break;
            case 13:
                typeface = "Roboto-Light";
                break;
            case 14:
                typeface = "sans-serif";
                break;
            case 15:
                typeface = "SourceHanSerifCN-Heavy";
                break;
            case 1:
                typeface = "NotoSansCJKsc-Medium";
                break;
            case 2:
                typeface = "NotoSansCJKsc-Thin";
                break;
            case 3:
                typeface = "NotoSansCJKsc-Light-Bold";
                break;
            case 5:
                typeface = "NotoSansCJKsc-DemiLight";
                break;
            case 6:
                typeface = "NotoSansCJKsc-Thin-Bold";
                break;
            case 4:
                typeface = "NotoSansCJKsc-Medium-Bold";
                break;
            case 7:
                typeface = "NotoSansHans-Black";
                break;
            case 8:
                typeface = "NotoSansHans-Light";
                break;
            case 9:
                typeface = "NotoSansCJKsc-Regular";
                break;
            default:
                typeface = "NotoSansCJKsc-Light";
                break;
        }
        return typeface;
    }
}
