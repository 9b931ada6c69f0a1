/*
 * Shows a list of video titles taken from the launching intent and, on a tap, hands the whole list
 * with the tapped index to the video player and starts it.
 */
package com.jalnevia.filmrise;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;

/**
 * Lists the videos handed to it in the "dataObj" extra (the favourites, key 11) under the
 * "title" extra; a tap plays the list from that video.
 */
public class SearchResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        ((TextView) findViewById(R.id.resultsTitle)).setText(getIntent().getStringExtra("title"));
        ArrayList<ObjectVideo> videos = (ArrayList<ObjectVideo>) getIntent().getSerializableExtra("dataObj");
        // Titles are added in the same order as the videos, so a list position is also the index
        // of its video.
        ArrayList<String> titles = new ArrayList<>();
        for (ObjectVideo video : videos) {
            titles.add(video.getTitle());
        }
        ListView list = findViewById(R.id.resultsList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The player gets the full list, not one video, with the tapped position as its start,
            // page 0 and an empty feed URL.
            VideoPlayerActivity.Companion.setDtm(new DTM(position, 0, "", videos));
            startActivity(new Intent(this, VideoPlayerActivity.class));
        });
    }
}
