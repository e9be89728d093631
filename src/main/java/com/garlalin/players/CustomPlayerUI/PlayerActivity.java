/*
 * Builds a stream address from the saved login and the item named by the extras, then plays it.
 * Movies and latest movies are read from the static lists of MovieStreamsAdapter and
 * LatestMoviesAdapter, and episodes from EpisodeAdapter or Episode2Adapter. The position extra
 * must therefore index the list those adapters hold at that moment. Any other type plays the name
 * extra as a file path.
 */
package com.garlalin.players.CustomPlayerUI;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Adapter.Episode2Adapter;
import com.garlalin.players.Adapter.EpisodeAdapter;
import com.garlalin.players.Adapter.LatestMoviesAdapter;
import com.garlalin.players.Adapter.MovieStreamsAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;

import java.io.File;

/**
 * The built-in player. It takes the item from the list that the "type" extra names, builds its stream
 * URL as the callers do, shows its name and plays it in the platform's VideoView.
 */
public class PlayerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // String.valueOf turns a missing extra into "null", which falls to the default case.
        String type = String.valueOf(getIntent().getStringExtra("type"));
        int position = getIntent().getIntExtra("position", 0);
        String name = getIntent().getStringExtra("name");
        SharedPreferences user = SharedPrefManager.getLoginInstance(this).getUserData();
        String base = user.getString("server_protocol", "") + "://" + user.getString("url", "") + ":" + user.getString("port", "")
                + "/%s/" + user.getString("username", "") + "/" + user.getString("password", "") + "/";
        String streamUrl;
        // The value stored under this key goes right after a movie's stream id and before the
        // extension. When nothing is stored, it adds nothing.
        String numm = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("UUU", "");
        switch (type) {
            case "movie":
            case "latestMovie":
                MovieStreamsGetterSetter movie = (type.equals("movie") ? MovieStreamsAdapter.infoList : LatestMoviesAdapter.infoList).get(position);
                streamUrl = String.format(base, "movie") + movie.getStream_id() + numm + "." + movie.getContainer_extension();
                // Only movies are added to the recently watched list, and this happens before
                // playback starts.
                new Database(this).addRecWatchMovie(movie);
                break;
            case "series":
                if (getIntent().getBooleanExtra("isSecondAdapter", false)) {
                    streamUrl = String.format(base, "series") + Episode2Adapter.infoList.get(position).getEpisodeID() + "." + Episode2Adapter.infoList.get(position).getContainer_extension();
                } else {
                    streamUrl = String.format(base, "series") + EpisodeAdapter.infoList.get(position).getEpisodeID() + "." + EpisodeAdapter.infoList.get(position).getContainer_extension();
                }
                break;
            default:
                // "downloaded": the name is the file's path.
                streamUrl = name;
                // The title shows only the last part of the path, so a/b/film.mp4 shows film.mp4.
                name = new File(name).getName();
        }
        ((TextView) findViewById(R.id.txtName)).setText(name);
        VideoView videoView = findViewById(R.id.videoView);
        // The platform controller provides play, pause and seek.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(streamUrl));
        videoView.start();
    }
}
