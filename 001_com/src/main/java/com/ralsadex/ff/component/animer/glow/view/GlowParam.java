package com.ralsadex.ff.component.animer.glow.view;

/** Shape of a cell's focus glow: {@link #Normal} follows the rounded rectangle, {@link #Icon} is round. */
public enum GlowParam {
    Normal,
    Icon
}
