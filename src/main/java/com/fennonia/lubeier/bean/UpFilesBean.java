/*
 * Holds the urls returned for a batch upload, one string per uploaded file.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Urls of uploaded files (file/uploadFileBatch).
 */
public class UpFilesBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
