/*
 * Holds a backend base address and two slash-prefixed servlet paths; joining the base and a path
 * gives a full URL.
 */
package com.obsalin.config;

public class RankingPaths {
    public static final String SERVER_BASE="http://backend.example";
    public static final String RANKING_PATH = "/servlet/GetRankingServlet";
    public static final String BEST_RANKING_PATH = "/servlet/GetBestRankingServlet";
}
