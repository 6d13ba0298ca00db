/*
 * Carries a named function call, its request data and its outcome, with a success or error state
 * set by whichever of setResult or setErrorMsg ran last.
 */
package com.belnelix.xiaoqingshu.webview.bean;

public class WebAcEvBean {

    private String funName;
    private String requestData;

    private String result;

    private String errorMsg;

    /**
     * Null until a result or error is set, so a bean from the no-argument constructor reports
     * isSuccess as false.
     */
    private Type mType;

    public boolean isSuccess(){
        return mType == Type.SUCCESS;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getResult() {
        return result;
    }

    public WebAcEvBean(){}



    public WebAcEvBean(String result) {
        setResult(result);
    }

    /**
     * Marks success even for a null result; a later setErrorMsg switches the state to ERROR
     * without clearing the result.
     */
    public void setResult(String result) {
        this.result = result;
        mType = Type.SUCCESS;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        this.mType = Type.ERROR;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    enum Type{
        SUCCESS,
        ERROR
    }
}
