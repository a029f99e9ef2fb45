/*
 * Maps a response whose data object holds a list of Jar items, wrapped with code and message.
 * Callers reach the jars through getJarList().getJars(); each level is null when its key is
 * missing.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JarListResponse implements Serializable {

    /**
     * Static nested class, so Gson can build it without an outer response instance.
     */
    public static class JarList implements Serializable {
        @SerializedName("list")
        private List<Jar> jars;

        public List<Jar> getJars() {
            return jars;
        }

        public void setJars(final List<Jar> jars) {
            this.jars = jars;
        }
    }

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Filled from the JSON key data, although the accessors are named getJarList and setJarList.
     */
    @SerializedName("data")
    private JarList jarList;

    /**
     * @return The code
     */
    public int getCode() {
        return code;
    }


    /**
     * @return The data
     */
    public JarList getJarList() {
        // Null when the response has no data key.
        return jarList;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param code The code
     */
    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * @param data The jarList
     */
    public void setJarList(final JarList data) {
        jarList = data;
    }

    /**
     * @param message The message
     */
    public void setMessage(final String message) {
        this.message = message;
    }
}
