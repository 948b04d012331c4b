/*
 * Both classes have only getters, so they are filled reflectively. The nested type carries a
 * display name and the numeric id that, per the ranges below, selects how url is opened.
 */
package com.obsalin.entity;

/**
 * The server's answer to pandora/open: what to open, and where.
 */
public class PandoraServerInfo {
    private PandoraType type;
    private String url;

    public PandoraType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Ids up to 100 are plain pages, 101 a page that takes the user token; higher ids are not
     * known to this version.
     */
    public static class PandoraType {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
