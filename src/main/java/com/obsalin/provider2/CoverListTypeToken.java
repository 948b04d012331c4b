/*
 * Keeps the List<CoverImageAdaptee> type that fetchCovers passes to Gson. The outer reference is
 * only stored.
 */
package com.obsalin.provider2;

import com.obsalin.entity.CoverImageAdaptee;

import java.util.List;

class CoverListTypeToken extends com.google.gson.reflect.TypeToken<List<CoverImageAdaptee>> {
    final CoverImageProvider outer;

    CoverListTypeToken(CoverImageProvider outer)
    {
        this.outer = outer;
    }
}
