package com.wanyugame.wygamesdk.result;

/** Stand-in for WyGame's result callback (see WyGame). */
public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String errMsg);
}
