package com.ixigua.lightrx.functions;

/** Stand-in for lightrx's Consumer: takes each value. */
public interface Consumer<T> {
    void accept(T t);
}
