package com.obsalin.provider2;

import com.obsalin.entity.CoverImageAdaptee;

import java.util.List;

class CoverListTypeToken extends com.c.a.c.a_2<List<CoverImageAdaptee>> {
    final CoverImageProvider outer;

    CoverListTypeToken(CoverImageProvider outer)
    {
        this.outer = outer;
    }
}
