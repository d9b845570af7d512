/*
 * Orders definition names by their index in a fixed list, highest first; a name missing from the
 * list gets index -1 and sorts before "dolby".
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class DefinitionOrderComparator implements Comparator<String> {
    final List<String> order;

    DefinitionOrderComparator() {
        super();
        order = Arrays.asList(new String[] {"dolby", "hdr10", "uhd", "fhd", "shd", "hd", "sd", "msd"});
    }

    public int compare(String first, String second) {
        return this.order.indexOf(first) - this.order.indexOf(second);
    }
}
