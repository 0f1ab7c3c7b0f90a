package com.quabezo.zdxbisdk.bean;

/**
 * One stored event: its row id and its JSON text.
 */
public class NormalDataEntity {
    private final long id;
    private final String data;

    public NormalDataEntity(long id, String data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
