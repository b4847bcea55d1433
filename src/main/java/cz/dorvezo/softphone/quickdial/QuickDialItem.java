package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.Json;

/**
 * A quick-dial entry; its picture is the file fileId.fileExt.
 */
public class QuickDialItem {
    private final Json.Dict mData;

    public QuickDialItem(Json.Dict data) {
        mData = data;
    }

    public String getId() {
        return mData.get("id").asString();
    }

    public String getDisplayName() {
        return mData.get("displayName").asString();
    }

    public String getNumber() {
        return mData.get("number").asString();
    }

    public String getFileId() {
        return mData.get("fileId").asString();
    }

    public String getFileExt() {
        return mData.get("fileExt").asString();
    }
}
