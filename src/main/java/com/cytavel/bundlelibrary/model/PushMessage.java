package com.cytavel.bundlelibrary.model;

/**
 * A pass-through push message: its code says what to do, content is the text to show.
 */
public class PushMessage {
    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
