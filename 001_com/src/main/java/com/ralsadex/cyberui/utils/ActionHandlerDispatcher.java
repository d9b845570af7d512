/*
 * Routes an action string to the first registered handler that matches it, in the order the
 * handlers were added. It is built through Builder, which collects the handlers and a log tag.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * action 分发器
 */
public class ActionHandlerDispatcher {

    private final List<ActionHandler> actionHandlers;

    private String tag;

    private ActionHandlerDispatcher(List<ActionHandler> actionHandlers) {
        this.actionHandlers = actionHandlers;
    }


    /**
     * Only the first matching handler is considered. If that handler skips, the loop returns
     * without trying later handlers. If no handler matches, nothing happens.
     */
    public void dispatch(Context context, String action) {
        for (ActionHandler handler : actionHandlers) {
            if (!handler.match(action)) {
                continue;
            }

            if (handler.skipHandle(context)) {
                Logger.d(tag, "action:" + action + " is skipped");
                return;
            }

            handler.onHandle(context);
            break;
        }
    }


    public static class Builder {

        private final List<ActionHandler> actionHandlers = new ArrayList<>();

        private String tag;

        public Builder addHandler(ActionHandler handler) {
            actionHandlers.add(handler);
            return this;
        }

        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ActionHandlerDispatcher build() {
            // The builder's list object is passed by reference, so any addHandler calls after
            // build also change this dispatcher.
            ActionHandlerDispatcher dispatcher = new ActionHandlerDispatcher(actionHandlers);
            // The constructor takes only the list, so the tag is set here, after construction.
            dispatcher.tag = tag;
            return dispatcher;
        }
    }
}
