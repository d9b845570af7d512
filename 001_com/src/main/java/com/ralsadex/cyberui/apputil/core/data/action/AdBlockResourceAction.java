/*
 * A BlockResourceAction for ad blocks whose only state is the isInTurn flag, read from the
 * BlockActionBean's extra map at construction. Both onClick forms return true without inspecting
 * their arguments, and addExtras and setIsInFirstPage do nothing. The flag exposed by isInturn is
 * therefore the only behaviour that depends on the bean.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBlockResourceAction implements BlockResourceAction {

    private String TAG = "AdBlockResourceAction";

    private static final String MAP_TYPE = "type";
    private static final String MAP_KEY = "key";
    private static final String MAP_VALUE = "value";
    private static final String VALUE_TYPE_BOOL = "boolean";
    /**
     * Stays true when the bean or its extra map is null or no entry has a boolean type.
     */
    private boolean isInTurn = true;
    public AdBlockResourceAction(Context mContext, BlockActionBean action)
    {
        Log.v(TAG,"create ");

        if(action != null)
        {
            parserExTraData(action.getExtramap());
        }
    }

    public boolean isInturn()
    {
        return isInTurn;
    }

    private void parserExTraData(List<Map<String, String>> extraMap)
    {
        if(extraMap == null)
        {
            return;
        }

        // Entries are applied in list order, so when several are typed boolean the last one
        // decides the flag. The key is checked for emptiness and logged but never compared.
        for (Map<String, String> map : extraMap)
        {
            if (map != null)
            {
                String type = map.get(MAP_TYPE);
                String key = map.get(MAP_KEY);
                String value = map.get(MAP_VALUE);
                if(isStringNoNull(type) && isStringNoNull(key) && isStringNoNull(value))
                {

                    Log.v(TAG, "type = " + type + "\n key =" + key + "; \n value = \n " + value);
                    if(VALUE_TYPE_BOOL.equalsIgnoreCase(type))
                    {
                        try
                        {
                            // parseBoolean yields true only for "true" in any letter case, so a
                            // value of "FALSE" or "yes" sets the flag false.
                            isInTurn = Boolean.parseBoolean(value);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }
    }

    /**
     * Only null and the empty string fail; a value of a single space passes.
     */
    private boolean isStringNoNull( String string)
    {
        if(string != null && !string.equalsIgnoreCase(""))
        {
            return true;
        }
        return false;
    }
    @Override
    public boolean onClick(String pkg, boolean isFocusTemplate) {
        return true;
    }

    @Override
    public boolean onClick(String value) {
        return true;
    }

    @Override
    public void addExtras(HashMap<String, String> hashMap) {

    }

    @Override
    public void setIsInFirstPage(boolean value) {
        //do nothing
    }
}
