package com.ralsadex.cryption.base;

/**
 * 加密参数的封装
 */
public abstract class BaseBuilder {

}
