/*
 * Binds a list of series episodes to RecyclerView rows and filters those rows by title. Each row
 * shows the season, an episode number based on its position, the title, the duration and a cover
 * image. The play button, the long-press menu's play item and the download button each build a
 * stream URL from the login data in SharedPrefManager plus numm, which is read once in the
 * constructor. Playback goes either to PlayerActivity or to an external app named by the
 * seriesValue preference, and the plain play path first checks the Fetch download queue when
 * max_connections is 1 or less. Downloads and feedback go to the two listener interfaces the host
 * passes in.
 */
package com.garlalin.players.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SharedPrefOthers;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.EpisodeGetterSetter2;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Filterable so a search view can narrow the rows by title; fullList keeps the
 * unfiltered source while infoList holds what is shown.
 */
public class Episode2Adapter extends RecyclerView.Adapter<Episode2Adapter.DataHolder> implements Filterable {
    View view;
    private Context mContext;
    /**
     * Static, so one value is shared by all instances and visible to other classes as
     * Episode2Adapter.infoList. The constructor and publishResults both replace it, and every
     * bind, click handler and getItemCount reads it by adapter position.
     */
    public static List<EpisodeGetterSetter2> infoList;
    /**
     * Never reassigned after the constructor, so each filter run can start again from every
     * episode passed in.
     */
    private List<EpisodeGetterSetter2> fullList;
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    String videoUrl = "";
    String seasonImageUrl = "";
    String numm = "";

    OnFeedbackClick mListener;
    OnEpisodeDownloadClick mDownloadListener;

    /**
     * Both list fields are set to the same list object, so until a filter runs infoList and
     * fullList are one list. demoImg is the fallback cover for episodes with no usable cover_big.
     */
    public Episode2Adapter(Context context, ArrayList<EpisodeGetterSetter2> infoList, String demoImg, OnFeedbackClick listener, OnEpisodeDownloadClick dListener) {
        mContext = context;
        this.infoList = infoList;
        this.fullList = infoList;
        seasonImageUrl = demoImg;
        mListener = listener;
        mDownloadListener = dListener;

        // numm is read once here and then appended right after the episode ID in every stream URL
        // this adapter builds. A value saved to the preference later is not seen until a new
        // adapter is created.
        SharedPreferences preferences = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        numm = preferences.getString("UUU", "");
    }

    /**
     * n % 2 is 0 for every even int, including negatives such as -4, so those also return true.
     */
    private boolean isEven(int number) {
        return (number % 2 == 0);
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false takes the layout params from the
        // RecyclerView and leaves attaching the row to it.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_episode, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int pos) {
        // pos is final and captured by the click listeners below, which look the episode up again
        // in infoList when they are clicked.
        final EpisodeGetterSetter2 c = infoList.get(pos);

        // On TV, focusing the first row's play button gives D-pad navigation a starting point.
        // Each bind of position 0 requests this focus again.
        if(pos == 0 && Constants.isRunningOnTv) {
            dataHolder.btnPlay.setFocusableInTouchMode(true);
            dataHolder.btnPlay.requestFocus();
        }

        // The shown number comes from the row position, not from the episode data. For example,
        // after a filter leaves two matches, the second row reads "Episode 2" whatever its real
        // number is.
        int episodeNumber = pos+1;
        dataHolder.seasonNumber.setText("Season " + c.getSeason());
        dataHolder.episodeNumber.setText("Episode " + episodeNumber);
        // A TextView set up for marquee ellipsizing only scrolls while it is selected, so
        // selecting the title lets long names scroll.
        dataHolder.tv_movie_name1.setSelected(true);
        dataHolder.tv_movie_name1.setText(c.getTitle());
        // An empty duration string is shown as "00:00:00" instead of a blank field.
        if (c.getDuration().isEmpty()) {
            dataHolder.ep_duration.setText("00:00:00");
        } else {
            dataHolder.ep_duration.setText(c.getDuration());
        }

        // The literal text "null" counts as a missing cover, as do null and empty. Any of these
        // falls back to the season image passed to the constructor.
        if (c.getCover_big() != null && !c.getCover_big().isEmpty() && !c.getCover_big().equals("null")) {
            Glide.with(mContext)
                    .load(c.getCover_big())
                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                    .into(dataHolder.tv_movie_image);
            dataHolder.iv_favourite.setVisibility(View.GONE);
        } else {

            Glide.with(mContext)
                    .load(seasonImageUrl)
                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                    .into(dataHolder.tv_movie_image);

            dataHolder.iv_favourite.setVisibility(View.GONE);
        }

        // The download button builds the same stream URL as play and hands it, with the episode,
        // to the host's listener, which does the actual download; this adapter enqueues nothing
        // itself.
        dataHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on each click, so a change made after binding takes
                // effect on the next tap.
                SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                // Only the exact value "0" blocks the action; a missing key defaults to "1" and
                // lets it through.
                String value = preferences.getString("isProviderValid", "1");
                if (value.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    String  server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                    String  url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                    String  port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                    String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" +
                            infoList.get(pos).getEpisodeID() +numm+ "." +
                            infoList.get(pos).getContainer_extension();

                    mDownloadListener.onEpisodeDownloadClick(videoUrl, c);
                }

            }
        });

        // Tapping play checks the provider flag and builds the stream URL. It then either plays at
        // once or, on an account with one connection, first checks the Fetch download queue.
        dataHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String value = preferences.getString("isProviderValid", "1");
                if (value.equals("0")) {
                    showUnknownProviderDialog();
                } else {

                    String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                    String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                    String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                    final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" +
                            infoList.get(pos).getEpisodeID() +numm+ "." +
                            infoList.get(pos).getContainer_extension();

                    // The stored value must be an integer string, otherwise parseInt throws
                    // NumberFormatException. A missing key counts as 1, which takes the
                    // queue-checking branch.
                    int maxConnections = Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1"));

                    // With more than one connection the download queue is not consulted, so
                    // playback starts even while downloads run.
                    if (maxConnections > 1) {
                        if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")!=null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")){
                            // This comparison ignores case; any other value is treated as the name
                            // of an external player app.
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                // The "closeNoInternetActivity" broadcast is sent before
                                // PlayerActivity starts. PlayerActivity receives the episode ID,
                                // the title and the row position rather than the URL.
                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);

                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent.putExtra("isLive", false);
                                intent.putExtra("name", infoList.get(pos).getTitle());
                                intent.putExtra("type", "series");
                                intent.putExtra("isSecondAdapter", true);
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position", pos);
                                mContext.startActivity(intent);
                            }else{
                                // Each player record in the local database whose app name equals
                                // seriesValue exactly (case-sensitive, unlike the check above)
                                // gets the URL. With no match nothing is launched and no message
                                // is shown; with several matches each one is launched.
                                Database db = new Database(mContext);
                                ArrayList<AppInfo> appInfos = db.getAllPlayer();

                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }

                    }else{
                        // getDownloads answers through a callback, so playback on this path starts
                        // only once the queue has been read, not on the click itself.
                        Constants.fetch.getDownloads(new Func<List<Download>>() {
                            @Override
                            public void call(@NotNull List<Download> downloads) {
                                for(int i=0;i<downloads.size();i++){
                                    // Only queued or running downloads whose file path contains
                                    // the app name count here. Paused, failed or finished
                                    // downloads, and downloads whose path lacks the app name, do
                                    // not stop playback.
                                    if(downloads.get(i).getStatus()==Status.QUEUED || downloads.get(i).getStatus()==Status.DOWNLOADING){
                                        if(downloads.get(i).getFile()!=null && downloads.get(i).getFile().contains(mContext.getString(R.string.app_name))){
                                            // The return leaves the callback at the first blocking
                                            // download, so the user sees one toast and nothing is
                                            // played.
                                            Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }

                                // From here the player choice is the same as in the branch for
                                // more than one connection.
                                if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")!=null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")){
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                        Intent in = new Intent("closeNoInternetActivity");
                                        mContext.sendBroadcast(in);

                                        Intent intent = new Intent(mContext, PlayerActivity.class);
                                        intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                        intent.putExtra("isLive", false);
                                        intent.putExtra("name", infoList.get(pos).getTitle());
                                        intent.putExtra("type", "series");
                                        intent.putExtra("isSecondAdapter", true);
                                        intent.putExtra("LiveCheck", "Nothing");
                                        intent.putExtra("position", pos);
                                        mContext.startActivity(intent);
                                    }else{
                                        Database db = new Database(mContext);
                                        ArrayList<AppInfo> appInfos = db.getAllPlayer();

                                        for (int j=0;j<appInfos.size();j++){
                                            if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))){
                                                mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl),Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setPackage(appInfos.get(j).getPkgName());
                                                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // Long-pressing play opens a stream menu. Returning true consumes the long press, so the
        // plain click handler does not also run.
        dataHolder.btnPlay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // The dialog takes 95% of the screen width and height. The transparent window
                // background lets the layout draw its own backdrop, and tapping bgView closes the
                // dialog.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);
                if(dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if(Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }
                }else{
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                    if(Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }
                // These hide the dividers, the recording item, both favourite items and the app
                // list, which leaves the entries whose handlers are set below.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);

                MenuDialogue.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP closes the dialog once per press of Back
                        // rather than on both the down and up events. Returning true consumes that
                        // event.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // The dialog is dismissed first. The host then receives the ID of c, the
                        // episode bound to this row.
                        mListener.OnFeedbackClick(c.getEpisodeID());
                    }
                });

                // Tapping the backdrop closes the menu without any other action.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                    }
                });

                // Menu play repeats the play button's provider check and player choice but skips
                // the max_connections and download-queue check, so it can start while downloads
                // are running.
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuDialogue.dismiss();
                        // The same provider check as the play button.
                        if (mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1").equals("0")) {
                            showUnknownProviderDialog();
                            return;
                        }
                        String  server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                        String  url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                        String  port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");

                        final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" +
                                infoList.get(pos).getEpisodeID() +numm+ "." +
                                infoList.get(pos).getContainer_extension();

                        if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "")!=null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")){
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);

                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent.putExtra("isLive", false);
                                intent.putExtra("name", infoList.get(pos).getTitle());
                                intent.putExtra("type", "series");
                                intent.putExtra("isSecondAdapter", true);
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position", pos);
                                mContext.startActivity(intent);
                            }else{
                                Database db = new Database(mContext);
                                ArrayList<AppInfo> appInfos = db.getAllPlayer();

                                for (int j=0;j<appInfos.size();j++){
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))){
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl),Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(j).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
                MenuDialogue.show();
                return true;
            }
        });
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. Only publishResults writes infoList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The list is built here on the filter's worker thread and set on the UI thread.
                List<EpisodeGetterSetter2> filtered;
                if (charString.isEmpty()) {
                    // An empty query restores the unfiltered list. fullList is never
                    // reassigned here, so it keeps every episode and each filter starts from the
                    // full set.
                    filtered = fullList;
                } else {
                    // A new list is made on each run, so the previous result is never changed.
                    List<EpisodeGetterSetter2> filteredList = new ArrayList<>();
                    for (EpisodeGetterSetter2 row : fullList) {
                        // Matching is a case-insensitive substring test on the title; for example,
                        // "pilot" matches "The Pilot Episode".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because the value set above is either fullList, the ArrayList
                // passed to the constructor, or a new ArrayList. notifyDataSetChanged rebinds
                // every row, so episode numbers are recomputed from the new positions.
                infoList = (ArrayList<EpisodeGetterSetter2>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the static infoList, so after a filter this is the number of matches, not the
        // number of all episodes.
        return infoList.size();
    }

    /**
     * Shown whenever isProviderValid is "0". It only informs the user and offers no other action.
     */
    private void showUnknownProviderDialog() {
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        // Not cancelable, so Back and outside touches leave it open; the user must press one of
        // the two buttons, and both only dismiss it.
        alertDialog.setCancelable(false);
        TextView header = alertDialog.findViewById(R.id.txtMessage);
        final Button yes = alertDialog.findViewById(R.id.btn_yes);
        final Button no = alertDialog.findViewById(R.id.btn_no);
        header.setText("Your Provider has not provided official app. Please contact to your service provider.");
        yes.setText("Ok");
        no.setText("Cancel");
        alertDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Holds the row views, looked up once per inflated row, so that binding reuses them instead of
     * searching the layout again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        LinearLayout btnPlay,btnDownload, mainLayout;
        TextView seasonNumber, episodeNumber, tv_movie_name1, ep_duration;
        ImageView tv_movie_image,iv_favourite;

        public DataHolder(@NonNull final View itemView) {
            super(itemView);
            seasonNumber = itemView.findViewById(R.id.season_number);
            episodeNumber = itemView.findViewById(R.id.episode_number);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tv_movie_name1 = itemView.findViewById(R.id.ep_name);
            tv_movie_image = itemView.findViewById(R.id.ep_image);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            ep_duration = itemView.findViewById(R.id.ep_duration);
            btnPlay = itemView.findViewById(R.id.layoutPlay);
            btnDownload = itemView.findViewById(R.id.layoutDownload);

        }
    }

    /**
     * The host implements this to receive the ID of the episode chosen from the long-press menu's
     * feedback item.
     */
    public interface OnFeedbackClick {
        void OnFeedbackClick(int id);
    }

    /**
     * The host implements this to receive the built stream URL and the episode each time the
     * download button passes the provider check.
     */
    public interface OnEpisodeDownloadClick {
        void onEpisodeDownloadClick(String URL, EpisodeGetterSetter2 episodeGetterSetter);
    }

}
