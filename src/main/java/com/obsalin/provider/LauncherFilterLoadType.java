package com.obsalin.provider;

import com.obsalin.entity.LauncherFilter;

import java.util.ArrayList;

/**
 * Declares ArrayList<LauncherFilter> as the type used when loading launcher filters.
 */
class LauncherFilterLoadType extends com.c.a.c.a_2<ArrayList<LauncherFilter>>
{
    final LauncherInfoRepository repository;
    
    LauncherFilterLoadType(LauncherInfoRepository launcherinforepository)
    {
        super();
        repository = launcherinforepository;
    }
}
