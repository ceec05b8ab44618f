/*
 * Logging contract with one method per level, each taking a tag and a message, plus an error
 * method that takes a throwable.
 */
package com.pelnemex.dlnareceiver.api.callback;

/**
 * 日志接口
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(Throwable throwable, String msg);

}
