package com.tool.audio.framework.mvvmbase;

/**
 * Envelope every response bean extends: {code, message, content}; code 10000 = success.
 * responseName is not sent by the server: each model sets it so the view model can tell calls apart.
 */
public class BaseResponse {
    /**
     * A response without code keeps 0, which is not the success code 10000.
     */
    public int code;
    public String message;
    /**
     * Null until the model sets it.
     */
    public String responseName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseName() {
        return responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }
}
