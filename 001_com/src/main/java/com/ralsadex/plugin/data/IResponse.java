/*
 * Callback pair: onSuccess receives the typed result, onFailed a message.
 */
package com.ralsadex.plugin.data;

/**
 * 内部包内接口
 */
public interface IResponse<T> {
  void onSuccess(T t);

  void onFailed(String msg);
}
