/*
 * Holds a reply that carries only a status and a message. toHttpResult copies status into the
 * result's code and message into its message, and sets nothing else.
 */
package com.belnelix.xiaoqingshu.http.bean;

import java.io.Serializable;

/**
 * 描述：只有简单的信息返回，可以用它
 */
public class SimpleResponse  implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int status;
    public String message;

    public HttpResult toHttpResult() {
        HttpResult result = new HttpResult();
        result.setCode(status);
        result.setMessage(message);
        return result;
    }
}
