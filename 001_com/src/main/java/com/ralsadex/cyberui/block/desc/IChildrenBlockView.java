/*
 * Lets a container add voice-corner views to a list the caller supplies.
 */
package com.ralsadex.cyberui.block.desc;

import com.ralsadex.cyberui.block.IVoiceCornerView;

import java.util.List;

public interface IChildrenBlockView {
    void addFullVisible(List<IVoiceCornerView> list);
}
