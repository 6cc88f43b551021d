/*
 * Reads and writes an applet's private settings as one UTF-8 JSON object in pri.json inside that
 * applet's folder. It goes through an AtomicFile, so each write either replaces the whole file or
 * leaves the old one in place.
 */
package com.quaralia.ejs.epth5.db;

import android.util.AtomicFile;

import com.quaralia.ejs.epth5.common.Epth5FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An applet's private settings, kept in its folder (so re-entering the applet clears them).
 */
public class Epth5PriDbUtil {
    private final AtomicFile file;

    private Epth5PriDbUtil(File file) {
        this.file = new AtomicFile(file);
    }

    /**
     * Each call builds a new instance for the path <files folder>/<appid>/pri.json. The debug flag
     * picks a different files folder, so debug and release settings stay apart.
     */
    public static Epth5PriDbUtil getEpth5PriDbUtil(String appid, boolean debug) {
        return new Epth5PriDbUtil(new File(Epth5FileManager.getEpth5FilesFolder(debug), appid + "/pri.json"));
    }

    /**
     * A missing or unreadable file reads as an empty object, so this returns false until a value
     * is saved.
     */
    public boolean isAppletFloat() {
        return read().optBoolean("float");
    }

    public void saveAppletIsFloat(boolean isFloat) {
        FileOutputStream out = null;
        try {
            // Reads the current object first so other keys survive, then rewrites the whole
            // object.
            byte[] data = read().put("float", isFloat).toString().getBytes(StandardCharsets.UTF_8);
            out = file.startWrite();
            out.write(data);
            file.finishWrite(out);
        } catch (JSONException | IOException e) {
            // On failure the pending write is discarded and the error is rethrown unchecked, so
            // the previous file stays in place.
            file.failWrite(out);
            throw new IllegalStateException(e);
        }
    }

    private JSONObject read() {
        try {
            return new JSONObject(new String(file.readFully(), StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            return new JSONObject();
        }
    }
}
