/*
 * Pairs an attachment path with the clue_id of the report it belongs to; DECODER captures
 * List<FilePathData> so Gson can decode a JSON array of them.
 */
package com.dordelor.yqpt.report.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class FilePathData implements Serializable {
    public static TypeToken DECODER = new TypeToken<List<FilePathData>>() {
    };
    private int clue_id;
    private String filePath;

    public int getClue_id() {
        return clue_id;
    }

    public void setClue_id(int clue_id) {
        this.clue_id = clue_id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
