package com.ralsadex.cyberui;

import com.ralsadex.component.arch.core.IComponent;

/**
 * The TV's setup services, as a component of CA: the home hands its snapshot to their
 * miscellaneous API.
 */
public interface ISetupServices extends IComponent {
    IMiscellaneousApi getMiscellaneousApi();
}
