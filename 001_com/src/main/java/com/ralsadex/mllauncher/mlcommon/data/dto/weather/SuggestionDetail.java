package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

/**
 * One of the weather server's living suggestions (car washing, dressing, …).
 */
public class SuggestionDetail {
}
