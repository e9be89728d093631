/*
 * Browses downloaded series episodes kept on shared storage as a folder tree of category, series,
 * season and episode file, and lets the user play, rename or delete them. loadAllSeries walks that
 * tree once, filling three flat SeriesPath lists tied together by parent ids and counting
 * episodes. onPathClick then drills down by filtering the next level's list by the clicked item's
 * id. The breadcrumb texts keep ids in their tags so a click on them filters back up, and a season
 * click swaps to the episode list built by loadEpisodes. Rename and delete change the disk first
 * and only then patch the in-memory lists and adapters.
 */
package com.garlalin.players.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Activities.SharedPrefOthers;
import com.garlalin.players.Adapter.DownloadedVideosAdapter;
import com.garlalin.players.Adapter.SeriesPathAdapter;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.DownloadedVideo;
import com.garlalin.players.GetterSetter.SeriesPath;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to both adapters. Folder rows call onPathClick, onPathRenameClick and onPathDeleteClick,
 * and episode rows call onVideoClick, onRenameClick and onDeleteClick. The handlers here treat pos
 * as an index into the list the adapter shows.
 */
public class DownloadedSeriesFragment extends Fragment implements SeriesPathAdapter.OnPathClick, DownloadedVideosAdapter.OnVideoClick {

    TextView txtNoDownloaded, txtTotalDownloaded;
    TextView txtAll, txtCategory, txtSeries, txtSeason;
    LinearLayout pathLayout, categoryTextLayout, seriesTextLayout, seasonTextLayout;
    CardView totalDownloadLayout;
    RecyclerView seriesPathRecycler, episodesRecycler;
    SeriesPathAdapter seriesPathAdapter;
    DownloadedVideosAdapter seriesAdapter;
    /**
     * The three SeriesPath lists hold every folder found at load time, flat and linked by
     * parentId: a series's parentId is its category's id, and a season's parentId is its series's
     * id.
     */
    ArrayList<SeriesPath> seriesCategoriesList = new ArrayList<>();
    ArrayList<SeriesPath> seriesList = new ArrayList<>();
    ArrayList<SeriesPath> seasonsList = new ArrayList<>();
    /**
     * Holds only the season currently shown; episode rename and delete use pos as an index into
     * this list.
     */
    ArrayList<DownloadedVideo> episodesList = new ArrayList<>();

    /**
     * Kept as a field so the listeners built in onRenameClick can reach the dialog; each call to
     * onRenameClick replaces it with a new one.
     */
    Dialog RenameFileDialog;

    /**
     * Created in onViewCreated; loadAllSeries uses it to turn category and series folder names
     * into ids.
     */
    Database database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_series, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The database and both adapters must exist before loadAllSeries runs, because it fills
        // seriesPathAdapter; both adapters start with empty lists.
        database = new Database(requireContext());
        txtNoDownloaded = view.findViewById(R.id.txtNoDownloaded);
        txtTotalDownloaded = view.findViewById(R.id.txtTotalDownloaded);
        pathLayout = view.findViewById(R.id.pathLayout);
        totalDownloadLayout = view.findViewById(R.id.totalDownloadLayout);
        txtAll = view.findViewById(R.id.txtAll);
        txtCategory = view.findViewById(R.id.txtCategory);
        txtSeries = view.findViewById(R.id.txtSeries);
        txtSeason = view.findViewById(R.id.txtSeason);
        categoryTextLayout = view.findViewById(R.id.categoryTextLayout);
        seriesTextLayout = view.findViewById(R.id.seriesTextLayout);
        seasonTextLayout = view.findViewById(R.id.seasonTextLayout);
        seriesPathRecycler = view.findViewById(R.id.seriesPathRecycler);
        episodesRecycler = view.findViewById(R.id.episodesRecycler);
        seriesPathAdapter = new SeriesPathAdapter(requireContext(), new ArrayList<>(), this);
        seriesPathRecycler.setAdapter(seriesPathAdapter);
        seriesAdapter = new DownloadedVideosAdapter(requireContext(), new ArrayList<>(), this);
        episodesRecycler.setAdapter(seriesAdapter);

        // Builds all three folder lists and the episode total once; nothing below rescans the
        // disk, so later changes come only from the rename and delete handlers.
        loadAllSeries();

        // The root breadcrumb hides every lower breadcrumb and returns to the folder list if
        // episodes were showing. It then shows all categories again, or the empty state when the
        // last category has been deleted.
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryTextLayout.setVisibility(View.GONE);
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtCategory.setText("");
                txtSeries.setText("");
                txtSeason.setText("");
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(seriesCategoriesList);
                if (seriesCategoriesList.isEmpty()) {
                    txtNoDownloaded.setVisibility(View.VISIBLE);
                    txtAll.setVisibility(View.GONE);
                    pathLayout.setVisibility(View.GONE);
                    totalDownloadLayout.setVisibility(View.GONE);
                } else {
                    txtAll.setVisibility(View.VISIBLE);
                    txtNoDownloaded.setVisibility(View.GONE);
                    pathLayout.setVisibility(View.VISIBLE);
                    totalDownloadLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Steps back to the series of the category whose id onPathClick stored as an Integer in
        // txtCategory's tag; toString and parseInt turn that tag back into an int.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtSeries.setText("");
                txtSeason.setText("");
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(filterList(seriesList, Integer.parseInt(txtCategory.getTag().toString())));
            }
        });

        // Steps back to the seasons of the series whose id onPathClick stored in txtSeries' tag,
        // leaving the category breadcrumb as it is.
        txtSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seasonTextLayout.setVisibility(View.GONE);
                txtSeason.setText("");
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(filterList(seasonsList, Integer.parseInt(txtSeries.getTag().toString())));
            }
        });
    }

    /**
     * Walks Series/<category>/<series>/<season>/<episode> under the app's download folder. For
     * example, Series/Drama/ShowA/S1 holding three files, one of them with "download" in its name,
     * gives one category, one series whose parentId is Drama's id, one season with id 1 and
     * parentId ShowA's id, and a total of 2.
     */
    private void loadAllSeries() {
        String path = "/storage/emulated/0/Download/" + getString(R.string.app_name) + "/Series";
        File parentSeries = new File(path);
        int count = 0;
        // A missing root and a root with no entries both end in the empty state; count stays 0, so
        // the total still reads 0.
        if (parentSeries.exists()) {
            File[] childSeries = parentSeries.listFiles();
            if (childSeries != null && childSeries.length > 0) {
                // seriesCategoriesList gets a fresh list while the other two are cleared in place,
                // so each run starts from empty lists.
                seriesCategoriesList = new ArrayList<>();
                seriesList.clear();
                seasonsList.clear();
                for (File seriesCategory : childSeries) {
                    // The id comes from the database by folder name; series under this category
                    // take it as their parentId, which filterList matches on.
                    int categoryId = database.getSeriesCategoryId(seriesCategory.getName());
                    SeriesPath categoryItem = new SeriesPath(categoryId, 0, seriesCategory.getPath(), seriesCategory.getName(), 0);
                    seriesCategoriesList.add(categoryItem);
                    File[] series = seriesCategory.listFiles();
                    if (series != null && series.length > 0) {
                        for (File serie : series) {
                            int seriesId = database.getSeriesId(serie.getName());
                            // Type 1 marks a series row. The types 0, 1 and 2 choose the branch
                            // taken in onPathClick, onPathRenameClick and the folder delete
                            // handler.
                            seriesList.add(new SeriesPath(seriesId, categoryId, serie.getPath(), serie.getName(), 1));
                            File[] seasons = serie.listFiles();
                            if (seasons != null && seasons.length > 0) {
                                for (File season : seasons) {
                                    // season folders are named like "S1", the number is the season id
                                    int seasonId = Integer.parseInt(season.getName().replace("S", " ").trim());
                                    // The season id is parsed from the folder name: "S12" becomes
                                    // " 12", then 12. A name with no number throws
                                    // NumberFormatException and stops the load.
                                    seasonsList.add(new SeriesPath(seasonId, seriesId, season.getPath(), season.getName(), 2));
                                    File[] episodes = season.listFiles();
                                    if (episodes != null && episodes.length > 0) {
                                        for (File episode : episodes) {
                                            // Only this name test applies to the count;
                                            // loadEpisodes also drops files that
                                            // FileUtils.checkFileSizeIsSmall flags.
                                            if (!episode.getName().contains("download")) {
                                                count++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The adapter starts with categories; series and seasons appear only through
                // filterList.
                seriesPathAdapter.setInfoList(seriesCategoriesList);
                if (seriesCategoriesList.size() > 0) {
                    txtAll.setVisibility(View.VISIBLE);
                    txtNoDownloaded.setVisibility(View.GONE);
                    totalDownloadLayout.setVisibility(View.VISIBLE);
                    pathLayout.setVisibility(View.VISIBLE);
                }
            } else {
                txtAll.setVisibility(View.GONE);
                txtNoDownloaded.setVisibility(View.VISIBLE);
                totalDownloadLayout.setVisibility(View.GONE);
                pathLayout.setVisibility(View.GONE);
            }
        } else {
            txtAll.setVisibility(View.GONE);
            txtNoDownloaded.setVisibility(View.VISIBLE);
            totalDownloadLayout.setVisibility(View.GONE);
            pathLayout.setVisibility(View.GONE);
        }
        // Set on every path, so an empty or missing root shows 0; showDeleteConfirmDialog later
        // lowers this number by one per deleted episode.
        txtTotalDownloaded.setText(String.valueOf(count));
    }

    /**
     * Drills one level down by type. A category (0) shows the series whose parentId is its id, a
     * series (1) shows its seasons, and a season (2) swaps to the episode list read from its
     * folder. The clicked id goes into the breadcrumb's tag so the breadcrumb listeners can
     * rebuild the same filtered list later.
     */
    @Override
    public void onPathClick(SeriesPath seriesPath) {
        switch (seriesPath.getType()) {
            case 0:
                // When coming back from the episode list, the folder list is made visible again
                // before it is refilled.
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(filterList(seriesList, seriesPath.getMyId()));
                categoryTextLayout.setVisibility(View.VISIBLE);
                seriesTextLayout.setVisibility(View.GONE);
                seasonTextLayout.setVisibility(View.GONE);
                txtCategory.setText(seriesPath.getName());
                // Stored as an Integer; the txtCategory listener and the series branch of the
                // folder delete handler parse it back with toString and parseInt.
                txtCategory.setTag(seriesPath.getMyId());
                txtSeries.setText("");
                txtSeason.setText("");
                break;
            case 1:
                if (seriesPathRecycler.getVisibility() == View.GONE) {
                    seriesPathRecycler.setVisibility(View.VISIBLE);
                    episodesRecycler.setVisibility(View.GONE);
                }
                seriesPathAdapter.setInfoList(filterList(seasonsList, seriesPath.getMyId()));
                seriesTextLayout.setVisibility(View.VISIBLE);
                seasonTextLayout.setVisibility(View.GONE);
                txtSeries.setText(seriesPath.getName());
                txtSeries.setTag(seriesPath.getMyId());
                txtSeason.setText("");
                break;
            // Only the season text is set here; the category and series texts stay from the
            // earlier clicks that led to this season.
            case 2:
                seriesPathRecycler.setVisibility(View.GONE);
                episodesRecycler.setVisibility(View.VISIBLE);
                categoryTextLayout.setVisibility(View.VISIBLE);
                seriesTextLayout.setVisibility(View.VISIBLE);
                seasonTextLayout.setVisibility(View.VISIBLE);
                txtSeason.setText(seriesPath.getName());
                loadEpisodes(seriesPath.getMyPath());
            default:
                break;
        }
    }

    /**
     * Renames a category, series or season folder within the same parent. It then rewrites the
     * stored paths of everything beneath that folder, so later season clicks read from the new
     * location.
     */
    @Override
    public void onPathRenameClick(SeriesPath seriesPath, int pos) {
        final Dialog dialogRename = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialogRename.setContentView(R.layout.dialog_rename_file);
        // The dialog takes 99% of the screen in each direction; for example, a 1080 px wide screen
        // gives (int)(1080 * 0.99) = 1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        dialogRename.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogRename.getWindow().setLayout(width, height);
        ((EditText) dialogRename.findViewById(R.id.edtFileName)).setText(seriesPath.getName());
        // Closes on the release of the back key and consumes that event; every other key goes on
        // to the dialog's normal handling.
        dialogRename.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dialogRename.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // On TV the name field is made focusable in touch mode and given focus at once.
        if (Constants.isRunningOnTv) {
            dialogRename.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            dialogRename.findViewById(R.id.edtFileName).requestFocus();
        }
        dialogRename.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) dialogRename.findViewById(R.id.edtFileName)).getText().toString();
                // An empty name keeps the dialog open with a toast; any other text becomes the new
                // folder name.
                if (name.isEmpty()) {
                    Toast.makeText(requireContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                } else {
                    // parentPath is everything before the last '/'; for example, "/x/Series/Drama"
                    // gives "/x/Series", so the folder stays in the same parent.
                    String parentPath = seriesPath.getMyPath().substring(0, seriesPath.getMyPath().lastIndexOf('/'));
                    File from = new File(seriesPath.getMyPath());
                    File to = new File(parentPath + "/" + name);
                    if (from.renameTo(to)) {
                        // The new SeriesPath keeps its id, parentId and type, so filtering and the
                        // breadcrumb tags still match it after the rename.
                        SeriesPath renamed = new SeriesPath(seriesPath.getMyId(), seriesPath.getParentId(), to.getPath(), name, seriesPath.getType());
                        // The renamed folder's series and seasons carry its new path.
                        String oldPrefix = from.getPath() + "/";
                        // The trailing '/' in oldPrefix keeps a sibling such as "Drama2" from
                        // matching "Drama". For example, renaming Drama to Crime turns
                        // "/x/Series/Drama/ShowA" into "/x/Series/Crime/ShowA". Children are
                        // changed in place through setMyPath.
                        for (List<SeriesPath> children : Arrays.asList(seriesList, seasonsList)) {
                            for (SeriesPath child : children) {
                                if (child.getMyPath().startsWith(oldPrefix)) child.setMyPath(to.getPath() + "/" + child.getMyPath().substring(oldPrefix.length()));
                            }
                        }
                        // series and seasons are shown filtered, so pos is not their index in the full lists
                        int index;
                        switch (seriesPath.getType()) {
                            case 0:
                                // Categories are listed unfiltered, so pos is also their index in
                                // seriesCategoriesList.
                                seriesCategoriesList.set(pos, renamed);
                                break;
                            case 1:
                                // indexOf matches by equals; filterList fills the shown list with
                                // the same objects held in seriesList. When nothing matches, the
                                // list stays as it was, but the refilter below still runs.
                                index = seriesList.indexOf(seriesPath);
                                if (index >= 0) {
                                    seriesList.set(index, renamed);
                                }
                                // Refiltering by the item's parentId rebuilds the level the user
                                // is looking at.
                                seriesPathAdapter.setInfoList(filterList(seriesList, seriesPath.getParentId()));
                                break;
                            case 2:
                                index = seasonsList.indexOf(seriesPath);
                                if (index >= 0) {
                                    seasonsList.set(index, renamed);
                                }
                                seriesPathAdapter.setInfoList(filterList(seasonsList, seriesPath.getParentId()));
                            default:
                                break;
                        }
                        seriesPathAdapter.notifyDataSetChanged();
                        Toast.makeText(requireContext(), "Folder Renamed Successfully", Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both a successful and a failed renameTo, so a failure closes
                    // the dialog with no message.
                    dialogRename.dismiss();
                }
            }
        });

        dialogRename.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRename.dismiss();
            }
        });

        dialogRename.show();
    }

    @Override
    public void onPathDeleteClick(SeriesPath seriesPath, int pos) {
        // Nothing is removed here; deletion waits for the confirm dialog.
        showPathDeleteConfirmDialog(seriesPath, pos);
    }

    /**
     * Lists the playable files of one season folder. Each call builds a new episodesList, which
     * the episode rename and delete handlers then index with pos.
     */
    private void loadEpisodes(String path) {
        episodesList = new ArrayList<>();
        File season = new File(path);
        if (season.exists()) {
            File[] episodes = season.listFiles();
            if (episodes != null && episodes.length > 0) {
                for (File episode : episodes) {
                    // Files that FileUtils.checkFileSizeIsSmall flags by length are skipped, and
                    // so are names containing "download".
                    if (!FileUtils.checkFileSizeIsSmall(episode.length())) {
                        if (!episode.getName().contains("download")) {
                            final String fileSize = FileUtils.getFileSize(episode.length());
                            // A name without a '.' is kept whole, with no extension.
                            int dot = episode.getName().lastIndexOf('.');
                            // For example, "Ep 1.part.mp4" splits at the last dot into "Ep 1.part"
                            // and "mp4".
                            String name = dot < 0 ? episode.getName() : episode.getName().substring(0, dot);
                            String extension = dot < 0 ? "" : episode.getName().substring(dot + 1);
                            // ':' becomes a space in the shown name only; the stored path keeps
                            // the file's real name, so playback, rename and delete still find the
                            // file.
                            if (name.contains(":")) {
                                name = name.replace(":", " ");
                            }
                            episodesList.add(new DownloadedVideo(name, episode.getPath(), extension, fileSize));
                        }
                    }
                }
            }
        }
        seriesAdapter.setInfoList(episodesList);
        // The empty state here reflects only this season's episodes.
        if (episodesList.isEmpty()) {
            txtNoDownloaded.setVisibility(View.VISIBLE);
        } else {
            txtNoDownloaded.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the items whose parentId equals id, in their original order and as the same objects,
     * and as a side effect shows or hides the empty-state text. For example, parentIds [3, 3, 5]
     * with id 3 give the first two items.
     */
    private List<SeriesPath> filterList(ArrayList<SeriesPath> list, int id) {
        ArrayList<SeriesPath> filteredModelList = new ArrayList<>();
        for (SeriesPath data : list) {
            if (data.getParentId() == id) {
                filteredModelList.add(data);
            }
        }
        if (filteredModelList.isEmpty()) {
            txtNoDownloaded.setVisibility(View.VISIBLE);
        } else {
            txtNoDownloaded.setVisibility(View.GONE);
        }
        return filteredModelList;
    }

    /**
     * Plays an episode with the player named in the "seriesValue" preference. The built-in
     * PlayerActivity is used when the value is "Build-In Player" in any letter case, or empty;
     * otherwise an external app whose name matches an entry from Database.getAllPlayer is used.
     */
    @Override
    public void onVideoClick(String path) {
        if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("seriesValue", "") != null) {
            if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player") ||
                    SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("seriesValue", "").equals("")) {
                // A "closeNoInternetActivity" broadcast goes out before the built-in player
                // starts.
                Intent in = new Intent("closeNoInternetActivity");
                requireContext().sendBroadcast(in);
                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                intent.putExtra("id", 0);
                // The file path travels in the "name" extra, while id and position are fixed at 0,
                // isLive is false and type is "downloaded".
                intent.putExtra("name", path);
                intent.putExtra("position", 0);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "downloaded");
                startActivity(intent);
            } else {
                ArrayList<AppInfo> appInfos = new Database(requireContext()).getAllPlayer();
                // There is no break, so every player entry with a matching name gets a grant and a
                // launch; with no match, nothing happens.
                for (int j = 0; j < appInfos.size(); j++) {
                    if (appInfos.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("seriesValue", ""))) {
                        requireContext().grantUriPermission(appInfos.get(j).getPkgName(), Uri.parse(path), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(j).getPkgName());
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteClick(String path, int pos) {
        showDeleteConfirmDialog(path, pos);
    }

    /**
     * Asks before deleting one episode file; setCancelable(false) leaves the two buttons as the
     * only ways to close the dialog.
     */
    private void showDeleteConfirmDialog(String path, int pos) {
        final Dialog delDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        delDialog.setCancelable(false);
        TextView tv_description = delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));
        Button yes = delDialog.findViewById(R.id.btn_yes);
        Button no = delDialog.findViewById(R.id.btn_no);

        delDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(path);
                // If the file is already gone, the dialog just closes, with no message and no
                // change to the list.
                if (file.exists()) {
                    if (file.delete()) {
                        // pos indexes episodesList, the season list built by loadEpisodes. After
                        // the removal, the total text drops by one; for example, "12" becomes
                        // "11".
                        episodesList.remove(pos);
                        seriesAdapter.notifyDataSetChanged();
                        // The total of all series loses the deleted episode.
                        txtTotalDownloaded.setText(String.valueOf(Integer.parseInt(txtTotalDownloaded.getText().toString()) - 1));
                        Toast.makeText(requireContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        if (episodesList.isEmpty()) {
                            txtNoDownloaded.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(requireContext(), "Unable to delete.", Toast.LENGTH_SHORT).show();
                    }
                }
                delDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    /**
     * Deletes a category, series or season folder after confirmation. File.delete removes a
     * directory only when it is empty, so a folder that still holds anything ends in the "Please
     * check" toast.
     */
    private void showPathDeleteConfirmDialog(SeriesPath seriesPath, int pos) {
        final Dialog delDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        delDialog.setCancelable(false);
        TextView tv_description = delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_title));
        Button yes = delDialog.findViewById(R.id.btn_yes);
        Button no = delDialog.findViewById(R.id.btn_no);

        delDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(seriesPath.getMyPath());
                if (file.exists()) {
                    if (file.delete()) {
                        switch (seriesPath.getType()) {
                            case 0:
                                // Categories are shown unfiltered, so pos is their index here;
                                // deleting the last one brings back the same empty state as the
                                // root breadcrumb.
                                seriesCategoriesList.remove(pos);
                                seriesPathAdapter.setInfoList(seriesCategoriesList);
                                if (seriesCategoriesList.isEmpty()) {
                                    txtNoDownloaded.setVisibility(View.VISIBLE);
                                    txtAll.setVisibility(View.GONE);
                                    pathLayout.setVisibility(View.GONE);
                                    totalDownloadLayout.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                // Series and seasons are removed by object rather than by pos,
                                // because pos indexes the filtered list. The refilter uses the id
                                // kept in the breadcrumb tag of the level being shown.
                                seriesList.remove(seriesPath);
                                seriesPathAdapter.setInfoList(filterList(seriesList, Integer.parseInt(txtCategory.getTag().toString())));
                                break;
                            case 2:
                                seasonsList.remove(seriesPath);
                                seriesPathAdapter.setInfoList(filterList(seasonsList, Integer.parseInt(txtSeries.getTag().toString())));
                            default:
                                break;
                        }
                        Toast.makeText(requireContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), "Please check, the folder is empty or not.", Toast.LENGTH_SHORT).show();
                    }
                }
                delDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
    }

    /**
     * Renames one episode file inside its season folder, keeping its extension, and replaces the
     * entry at pos in episodesList. A failed renameTo closes the dialog without a message.
     */
    @Override
    public void onRenameClick(DownloadedVideo video, int pos) {
        RenameFileDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        RenameFileDialog.setContentView(R.layout.dialog_rename_file);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        RenameFileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RenameFileDialog.getWindow().setLayout(width, height);
        ((EditText) RenameFileDialog.findViewById(R.id.edtFileName)).setText(video.getName());
        RenameFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    RenameFileDialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (Constants.isRunningOnTv) {
            RenameFileDialog.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            RenameFileDialog.findViewById(R.id.edtFileName).requestFocus();
        }
        RenameFileDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) RenameFileDialog.findViewById(R.id.edtFileName)).getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(requireContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                } else {
                    // ':' becomes a space, as in loadEpisodes, so the new name matches how names
                    // are shown.
                    if (name.contains(":")) {
                        name = name.replace(":", " ");
                    }
                    String parentPath = video.getPath().substring(0, video.getPath().lastIndexOf('/'));
                    File from = new File(video.getPath());
                    // For example, the path "/x/S1/Ep.mp4" with the name "Pilot" and the extension
                    // "mp4" gives "/x/S1/Pilot.mp4".
                    File to = new File(parentPath + "/" + name + "." + video.getExtension());
                    if (from.renameTo(to)) {
                        // The size is carried over from the old entry rather than read again,
                        // since a rename leaves the file's content unchanged.
                        DownloadedVideo renamedVideo = new DownloadedVideo(name, to.getPath(), video.getExtension(), video.getFileSize());
                        episodesList.set(pos, renamedVideo);
                        seriesAdapter.notifyDataSetChanged();
                        Toast.makeText(requireContext(), "File Renamed Successfully", Toast.LENGTH_SHORT).show();
                    }
                    RenameFileDialog.dismiss();
                }
            }
        });

        RenameFileDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenameFileDialog.dismiss();
            }
        });

        RenameFileDialog.show();
    }
}
