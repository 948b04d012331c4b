/*
 * Gson type token for ArrayList of LauncherFilter that keeps the element type available when the
 * stored launcher list is read.
 */
package com.obsalin.provider;

import com.obsalin.entity.LauncherFilter;

import java.util.ArrayList;

class LauncherFilterLoadType extends com.google.gson.reflect.TypeToken<ArrayList<LauncherFilter>>
{
    final LauncherInfoRepository repository;
    
    LauncherFilterLoadType(LauncherInfoRepository repository)
    {
        super();
        this.repository = repository;
    }
}
