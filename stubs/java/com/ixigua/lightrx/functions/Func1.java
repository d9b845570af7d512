package com.ixigua.lightrx.functions;

/** Stand-in for lightrx's Func1: a function of one argument. */
public interface Func1<T, R> {
    R call(T t);
}
