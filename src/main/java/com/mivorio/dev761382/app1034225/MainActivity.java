/*
 * Shows a plain list of the three gallery titles, read from string resources. A tap starts the
 * gallery activity at the same position through ActivityLauncher.
 */
package com.mivorio.dev761382.app1034225;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: the three galleries by title; a tap opens that gallery.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by list position, so entry i must be the gallery whose title is i-th in the titles
     * array below; both must keep the same order and length.
     */
    private static final Class<?>[] GALLERIES = {
            Photogallery_1618513672_b19370b6dc.class,
            Photogallery_1618547491_c7fa710c43.class,
            Photogallery_1618549047_c66768f63c.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = {
                getString(R.string.Photogallery_1618513672_b19370b6dc_activity_title),
                getString(R.string.Photogallery_1618547491_c7fa710c43_activity_title),
                getString(R.string.Photogallery_1618549047_c66768f63c_activity_title),
        };
        // The list is built in code; no layout file is inflated.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes GALLERIES directly, with no extras. For example, tapping the second
        // row (position 1) starts the second gallery class.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
