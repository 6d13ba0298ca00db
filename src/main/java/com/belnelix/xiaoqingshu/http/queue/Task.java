/*
 * A serializable unit of work that runs against a repository of type T.
 */
package com.belnelix.xiaoqingshu.http.queue;

import java.io.Serializable;

public interface Task<T> extends Serializable {
    void execute(T repository);
}
