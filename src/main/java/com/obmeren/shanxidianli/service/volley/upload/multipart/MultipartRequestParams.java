/*
 * Collects multipart fields in insertion-ordered maps that MultipartRequest reads directly;
 * putting a key again replaces its value but keeps its first position.
 */
package com.obmeren.shanxidianli.service.volley.upload.multipart;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text fields and files of a MultipartRequest, sent in the order they were put.
 */
public class MultipartRequestParams {
    final Map<String, String> textParams = new LinkedHashMap<String, String>();
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        textParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }
}
