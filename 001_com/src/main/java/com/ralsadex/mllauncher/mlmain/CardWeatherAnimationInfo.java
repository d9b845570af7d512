package com.ralsadex.mllauncher.mlmain;

/**
 * One entry of the weather animation list (/beidouapi/v1/weather/list).
 */
public class CardWeatherAnimationInfo {
}
