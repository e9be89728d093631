/*
 * Shows a list of series episodes as cards and starts playback of the tapped one, either in the
 * app's PlayerActivity or in an external player chosen in preferences. onBindViewHolder fills each
 * card and attaches two handlers. A tap checks the provider flag and, on one-connection accounts,
 * waits for any running app downloads before building the stream URL and launching. A long press
 * opens a menu with play and feedback entries. getFilter narrows the shared static infoList by
 * title, and getItemCount, binding and every click handler all read from that list.
 */
package com.garlalin.players.Adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SharedPrefOthers;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.EpisodeGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable lets a search field narrow the list in place; the filter swaps infoList and then
 * redraws.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.DataHolder> implements Filterable {
    private Context mContext;
    /**
     * Static, so the list is shared by every instance of this adapter, and building a new adapter
     * replaces it. After filtering it holds the matching subset, and positions in the click
     * handlers index into it.
     */
    public static List<EpisodeGetterSetter> infoList;
    /**
     * The unfiltered list that every filter pass searches. It is the same list object the
     * constructor received, so an empty query restores exactly that list.
     */
    private List<EpisodeGetterSetter> fullList;
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Holds the inflated row between the layout choice and the ViewHolder it is wrapped in.
     */
    String videoUrl = "";
    View view;
    OnFeedbackClick mListener;
    /**
     * Only "grid" and "linear" pick a row layout in onCreateViewHolder.
     */
    String layout;

    /**
     * Both infoList and fullList start as the caller's list, so changes the caller makes to it
     * show up in both until a filter replaces infoList.
     */
    public EpisodeAdapter(Context context, ArrayList<EpisodeGetterSetter> infoList, String layout, OnFeedbackClick listener) {
        this.mContext = context;
        this.infoList = infoList;
        this.fullList = infoList;
        this.layout = layout;
        this.mListener = listener;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any layout string other than "grid" or "linear" inflates nothing, and the ViewHolder is
        // built from whatever the view field last held.
        if (layout.equals("grid")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_layout_live_channel, null);
        } else if (layout.equals("linear")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vod_linear_layout, null);
        }
        return new EpisodeAdapter.DataHolder(view);
    }

    /**
     * pos and c are captured by the handlers below, so a click acts on the row as it stood when it
     * was bound.
     */
    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int pos) {
        final EpisodeGetterSetter c = infoList.get(pos);
        // On a TV the first row takes focus when it is bound, so D-pad navigation starts at the
        // top of the list.
        if (pos == 0 && Constants.isRunningOnTv) {
            dataHolder.cardView.setFocusableInTouchMode(true);
            dataHolder.cardView.requestFocus();
        }
        dataHolder.tv_movie_name1.setText(c.getTitle());
        // The placeholder drawable comes from a theme attribute, so it follows the active theme
        // while the cover loads or when it is missing.
        Glide.with(mContext).load(c.getCover_big()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.tv_movie_image);
        // The favourite badge is hidden on every bind, and the long-press menu reads its
        // visibility to decide which favourite entry to show.
        dataHolder.iv_favourite.setVisibility(View.GONE);
        dataHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing key defaults to "1", so playback is allowed unless the preference has
                // been explicitly set to "0". In that case a dialog is shown and nothing plays.
                String isValid = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1");
                if (isValid.equals("0")) {
                    showUnknownProviderDialog();
                    return;
                }

                String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + "." + infoList.get(pos).getContainer_extension();
                // Accounts allowing more than one connection play straight away. With the default
                // "1", playback first waits for running downloads. A non-numeric stored value
                // makes parseInt throw.
                if (Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1")) > 1) {
                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                        // The comparison ignores case, so "build-in player" in any casing picks
                        // the internal player. Any other value is treated as the name of an
                        // external player.
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                            // The "closeNoInternetActivity" broadcast goes out before the player
                            // starts, for any receiver registered for that action.
                            Intent in = new Intent("closeNoInternetActivity");
                            mContext.sendBroadcast(in);
                            // The player gets the episode id, title, the "series" type and this
                            // row's position, with isLive false. It does not get a URL.
                            Intent intent = new Intent(mContext, PlayerActivity.class);
                            intent.putExtra("id", infoList.get(pos).getEpisodeID());
                            intent.putExtra("isLive", false);
                            intent.putExtra("name", infoList.get(pos).getTitle());
                            intent.putExtra("type", "series");
                            intent.putExtra("LiveCheck", "Nothing");
                            intent.putExtra("position", pos);
                            mContext.startActivity(intent);

                        } else {
                            // The external players saved in the app database are scanned by
                            // display name. Every entry whose name matches the preference gets a
                            // permission grant and its own launch, so duplicate names start more
                            // than one activity.
                            Database database = new Database(mContext);
                            ArrayList<AppInfo> appInfos = database.getAllPlayer();
                            for (int j = 0; j < appInfos.size(); j++) {
                                if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                    mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
                } else {
                    // Fetch returns its download list through a callback, so the running-download
                    // check and the launch below both happen inside it, after this click handler
                    // has returned.
                    Constants.fetch.getDownloads(new Func<List<Download>>() {
                        @Override
                        public void call(List<Download> result) {
                            // The first queued or downloading entry whose file path contains the
                            // app name shows a toast and stops the launch. Downloads that are
                            // paused, completed or from elsewhere do not block it.
                            for (int i = 0; i < result.size(); i++) {
                                if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING) {
                                    if (result.get(i).getFile() != null && result.get(i).getFile().contains(mContext.getString(R.string.app_name))) {
                                        Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            // The same internal/external choice as the multi-connection branch,
                            // reached only when no blocking download was found.
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                                if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                    Intent in = new Intent("closeNoInternetActivity");
                                    mContext.sendBroadcast(in);
                                    Intent intent = new Intent(mContext, PlayerActivity.class);
                                    intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("name", infoList.get(pos).getTitle());
                                    intent.putExtra("type", "series");
                                    intent.putExtra("LiveCheck", "Nothing");
                                    intent.putExtra("position", pos);
                                    mContext.startActivity(intent);
                                } else {
                                    Database database = new Database(mContext);
                                    ArrayList<AppInfo> appInfos = database.getAllPlayer();
                                    for (int j = 0; j < appInfos.size(); j++) {
                                        if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                            mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
        });

        // Returning true from this handler consumes the long press, so the tap handler above does
        // not also fire.
        dataHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu is a full dialog built from menu_streams. Only the play and feedback
                // entries get handlers here.
                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // The dialog covers 95% of each screen dimension, truncated to whole pixels. For
                // example, 1920×1080 gives 1824×1026.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);

                // On a TV, focus is moved to whichever favourite entry is shown, so the remote
                // lands on it.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if(Constants.isRunningOnTv){
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }
                } else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                    if(Constants.isRunningOnTv){
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }

                // The dividers, recording entry and app list are hidden for episodes.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);

                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);

                // Both favourite entries end hidden here, after the visibility and focus choice
                // above.
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);

                MenuDialogue.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Back is handled only when the key is released, and returning true stops
                        // default handling of that key. Other keys return false and keep their
                        // default behaviour.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss(); // dismiss the dialog
                            return true;
                        }
                        return false;
                    }
                });

                // Tapping the bgView area outside the menu content closes the dialog.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                    }
                });

                // Feedback closes the menu first and then hands the episode id to the listener
                // given to the constructor.
                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(c.getEpisodeID());
                    }
                });

                // Play from the menu repeats the tap's launch choice, but skips the
                // provider-validity check and the connection and download gate.
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                        String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                        String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                        final String videoUrl = server_protocol + "://" + url + ":" + port + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + "." + infoList.get(pos).getContainer_extension();

                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                Intent in = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(in);
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent.putExtra("isLive", false);
                                intent.putExtra("name", infoList.get(pos).getTitle());
                                intent.putExtra("type", "series");
                                intent.putExtra("LiveCheck", "Nothing");
                                intent.putExtra("position", pos);
                                mContext.startActivity(intent);

                            } else {
                                Database database = new Database(mContext);
                                ArrayList<AppInfo> appInfos = database.getAllPlayer();
                                for (int j = 0; j < appInfos.size(); j++) {
                                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        mContext.grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased once per pass, and each title is lowercased for the
                // comparison. For example, "ep" matches "Episode 1" because "episode 1" contains
                // "ep".
                String charString = charSequence.toString();
                // The list is built here on the filter's worker thread and set on the UI thread.
                List<EpisodeGetterSetter> filtered;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    filtered = fullList;
                } else {
                    List<EpisodeGetterSetter> filteredList = new ArrayList<>();
                    for (EpisodeGetterSetter row : fullList) {
                        // The second test matches the raw query against the raw title. It only
                        // matters if the lowercased test misses, for example through
                        // locale-specific case mapping.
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
                // The cast works because both results are ArrayLists: the constructor's list and
                // the one built in performFiltering. Replacing the static list and calling
                // notifyDataSetChanged redraws every row.
                infoList = (ArrayList<EpisodeGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The count follows the current, possibly filtered, list.
     */
    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Looks up the card views once per row so that binding only sets their content and listeners.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        TextView tv_movie_name1;
        ImageView tv_movie_image;
        RelativeLayout cardView;
        LinearLayout rl_movie;
        ImageView iv_favourite;

        public DataHolder(final View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            rl_movie = itemView.findViewById(R.id.rl_movie);
            tv_movie_name1 = itemView.findViewById(R.id.tv_movie_name1);
            tv_movie_image = itemView.findViewById(R.id.tv_movie_image);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
        }
    }

    /**
     * Asks the system DownloadManager for downloads in the running state. Any row in the result
     * counts as a running download.
     */
    private boolean isAnythingDownloading(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor c = downloadManager.query(query);
        // The cursor is closed when a row is found, and the method then returns true. An empty
        // result returns false.
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        return false;
    }

    /**
     * Reuses the download-limit dialog layout with provider text and relabelled buttons. Both
     * buttons only dismiss it.
     */
    private void showUnknownProviderDialog(){
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        // Back and outside taps cannot close it, so one of the two buttons must be pressed.
        alertDialog.setCancelable(false);
        TextView message = alertDialog.findViewById(R.id.txtMessage);
        Button yes = alertDialog.findViewById(R.id.btn_yes);
        Button no = alertDialog.findViewById(R.id.btn_no);
        message.setText("Your Provider has not provided official app. Please contact to your service provider.");
        yes.setText("Ok");
        no.setText("Cancel");
        alertDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Implemented by the screen that shows this adapter. It receives the id of the episode whose
     * menu Feedback was pressed.
     */
    public interface OnFeedbackClick {
        void OnFeedbackClick(int episodeID);
    }
}
