/*
 * Holds the string ids of a feed item's log_pb as Gson reads them from the server answer, with one
 * plain getter for each. toJsonObject turns the whole bean back into an org.json object so the ids
 * can go into an analytics event. Every field is a String, so numbers and flags pass through as
 * text.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** The log_pb of a feed item: the ids the analytics events of that item carry. */
public class LogPbBean implements Serializable {
    public String impr_id;
    public String impr_type;
    public String is_following;
    public String category_name;
    public String group_source;
    public String group_id;
    public String author_id;
    public String block_style;
    public String block_name;
    public String cell_type;
    public String is_ad_event;
    public String enter_from;

    public String getImpr_id() {
        return impr_id;
    }

    public String getImpr_type() {
        return impr_type;
    }

    public String getIs_following() {
        return is_following;
    }

    public String getGroup_source() {
        return group_source;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getBlock_style() {
        return block_style;
    }

    public String getBlock_name() {
        return block_name;
    }

    public String getCell_type() {
        return cell_type;
    }

    public String getIs_ad_event() {
        return is_ad_event;
    }

    public String getEnter_from() {
        return enter_from;
    }

    public String getCategory_name() {
        return category_name;
    }

    public JSONObject toJsonObject() {
        try {
            // Gson leaves out null fields by default, so the object holds only the ids the server
            // sent; a bean with all fields null gives {}.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            // On a parse failure this returns an empty object rather than null, so callers can add
            // keys to the result without checking it.
            return new JSONObject();
        }
    }
}
