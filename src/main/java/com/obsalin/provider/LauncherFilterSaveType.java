/*
 * Gson type token for ArrayList of LauncherFilter that keeps the element type available when the
 * launcher list is written.
 */
package com.obsalin.provider;

import com.obsalin.entity.LauncherFilter;

import java.util.ArrayList;

class LauncherFilterSaveType extends com.google.gson.reflect.TypeToken<ArrayList<LauncherFilter>>
{
    final LauncherInfoRepository repository;
    
    LauncherFilterSaveType(LauncherInfoRepository repository)
    {
        super();
        this.repository = repository;
    }
}
