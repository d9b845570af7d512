/*
 * Forwards integer events to whichever EventHandler was last set. setEventHandler must be called
 * before sendEvent, because the field starts as null.
 */
package com.ralsadex.multimode.changeui.surface;

import com.ralsadex.multimode.changeui.surface.event.EventHandler;

public class EventSender {

    private EventHandler eventHandler;

    public final void sendEvent (@EventHandler.Event int event){
        eventHandler.handleEvent(event);
    }

    public final void setEventHandler(EventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

}
