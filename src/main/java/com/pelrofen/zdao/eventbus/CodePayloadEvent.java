/*
 * Pairs an int code with an untyped Object payload and an optional flag. The two-argument
 * constructor leaves flag at its default of false, so receivers cast the payload according to the
 * code.
 */
package com.pelrofen.zdao.eventbus;

public class CodePayloadEvent {
    private int code;
    private Object payload;
    private boolean flag;

    public CodePayloadEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public CodePayloadEvent(int code, Object object, boolean flag) {
        this.payload = object;
        this.code = code;
        this.flag = flag;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isFlag() {
        return flag;
    }
}
