/*
 * Base class for fragments that show a single list. onCreateView inflates the list layout and
 * keeps its ListView in listView, and onAttach keeps the host in activity. Subclasses call
 * super.onCreateView and then set an adapter on listView, and they can use activity from onCreate
 * onward, as AppRecommendAppListFragment does.
 */
package com.obsalin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obsalin.R;

/**
 * use fragment_normal_list and content_list_view
 */
public class BaseListFragment extends Fragment {
    ListView listView;

    Activity activity;

    public BaseListFragment() {

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_normal_list, container,
                false);

        listView = (ListView) v.findViewById(R.id.content_list_view);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the activity is available to later callbacks such as the subclass
        // setup in onCreate.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
