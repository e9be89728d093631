/*
 * Lists the downloaded movie files found on device storage, shows their count, and lets the user
 * play, delete or rename each one. onViewCreated builds the adapter and calls loadMovies, which
 * walks two folder levels and fills moviesList with DownloadedVideo entries. The adapter reports
 * clicks back through the OnVideoClick methods, and each click handler works on moviesList by the
 * position the adapter passes. Play opens the external player chosen in the "movieValue"
 * preference, or the built-in PlayerActivity; delete and rename change the file on disk first and
 * update the list only when that succeeds.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Activities.SharedPrefOthers;
import com.garlalin.players.Adapter.DownloadedVideosAdapter;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.DownloadedVideo;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own adapter listener, so the adapter's play, delete and rename clicks all land in
 * this fragment.
 */
public class DownloadedMoviesFragment extends Fragment implements DownloadedVideosAdapter.OnVideoClick {

    RecyclerView moviesRecycler;
    DownloadedVideosAdapter moviesAdapter;
    /**
     * Backing list for the adapter; delete and rename index into it with the adapter position, so
     * it must stay in the same order as the rows shown.
     */
    ArrayList<DownloadedVideo> moviesList=new ArrayList<>();
    TextView txtNoDownloaded;
    TextView txtTotalDownloaded;
    CardView totalDownloadLayout;
    Database database;
    /**
     * Filled from the database on each external-player click; empty until the first one.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Kept in a field so the key, submit and close listeners of the rename dialog can all dismiss
     * the same instance.
     */
    Dialog RenameFileDialog;
    public DownloadedMoviesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_downloaded_movies, container, false);
    }

    /**
     * The adapter is created on the still-empty list first and filled afterwards by loadMovies, so
     * the view never has a null adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.database = new Database(getContext());
        txtNoDownloaded=view.findViewById(R.id.txtNoDownloaded);
        txtTotalDownloaded=view.findViewById(R.id.txtTotalDownloaded);
        totalDownloadLayout=view.findViewById(R.id.totalDownloadLayout);
        moviesRecycler=view.findViewById(R.id.moviesRecycler);
        moviesAdapter=new DownloadedVideosAdapter(getContext(),moviesList,this);
        moviesRecycler.setAdapter(moviesAdapter);
        loadMovies();

    }

    private void loadMovies()
    {

        // Fixed folder under the shared Download directory, named after the app's name string.
        String path = "/storage/emulated/0/Download/" +getString(R.string.app_name)+"/Movies";
        File parentMovies=new File(path);

        if(parentMovies.exists())
        {
            // listFiles gives null for an unreadable folder, so that case falls through to the
            // "none downloaded" state like an empty one.
            File[] childMovies=parentMovies.listFiles();
            if(childMovies!=null && childMovies.length>0)
            {
                // A fresh list is built and handed to the adapter below, so a repeated call does
                // not keep earlier entries.
                moviesList=new ArrayList<>();

                for(File movieCategory:childMovies)
                {
                    // A plain file placed directly under Movies also returns null here, so it is
                    // skipped.
                    File[] movies=movieCategory.listFiles();
                    if(movies!=null && movies.length>0)
                    {
                        for(File movie:movies)
                        {
                            // Files that FileUtils.checkFileSizeIsSmall flags, and any file whose
                            // name contains "download", are left out of the list.
                            if(!FileUtils.checkFileSizeIsSmall(movie.length()) && !movie.getName().contains("download"))
                            {
                                String fileSize=FileUtils.getFileSize(movie.length());
                                // The display name drops only the last extension. For example,
                                // "12345.mp4" gives name "12345" and extension "mp4"; a name
                                // without a dot is kept whole, with no extension.
                                int dot=movie.getName().lastIndexOf('.');
                                String name=dot<0 ? movie.getName() : movie.getName().substring(0,dot);
                                String extension=dot<0 ? "" : movie.getName().substring(dot+1);

                                // numeric names are stream ids; show the stored movie title instead
                                if(name.matches("[0-9]+") && name.length()>2 && name.length()<10)
                                {
                                    // The 3-to-9-digit check above keeps this parse within int
                                    // range, so it cannot throw; for example "12345" parses to
                                    // 12345.
                                    int streamId=Integer.parseInt(name);
                                    ArrayList<MovieStreamsGetterSetter> stored=database.getMovieStreamDetails(streamId);
                                    // With no stored row the numeric name itself is shown, so
                                    // "12345.mp4" still appears as "12345".
                                    if(stored.size()>0)
                                    {
                                        name=stored.get(0).getName();
                                    }

                                    moviesList.add(new DownloadedVideo(name,movie.getPath(),extension,fileSize));
                                }
                                else if(name.contains(":"))
                                {
                                    // Only the shown name changes; the stored path still points at
                                    // the file with the colon, for example "Part:1.mkv" is shown
                                    // as "Part-1".
                                    String shownName=name.replace(":","-");
                                    moviesList.add(new DownloadedVideo(shownName,movie.getPath(),extension,fileSize));
                                }
                                else
                                {
                                    moviesList.add(new DownloadedVideo(name,movie.getPath(),extension,fileSize));
                                }


                            }
                        }
                    }
                }

                // The count label and the empty-state views are set from the same list the adapter
                // now shows, so they agree.
                moviesAdapter.setInfoList(moviesList);
                txtTotalDownloaded.setText(String.valueOf(moviesList.size()));
                if(moviesList.size()==0)
                {
                    txtNoDownloaded.setVisibility(View.VISIBLE);
                    totalDownloadLayout.setVisibility(View.GONE);
                }
                else
                {
                    txtNoDownloaded.setVisibility(View.GONE);
                    totalDownloadLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Reached when the Movies folder has no readable children.
                txtNoDownloaded.setVisibility(View.VISIBLE);
                totalDownloadLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Reached when the Movies folder has not been created yet.
            txtNoDownloaded.setVisibility(View.VISIBLE);
            totalDownloadLayout.setVisibility(View.GONE);
        }



    }

    /**
     * Chooses the player from the "movieValue" preference: any value other than "Build-In Player"
     * (case ignored) or empty picks an external app by its stored name.
     */
    @Override
    public void onVideoClick(String path) {

        if(SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue","") != null) {

            if (!SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue","").equalsIgnoreCase("Build-In Player") &&
                    (!SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue","").equals(""))) {

                // The saved name is matched exactly against each stored player's app name; one
                // launch happens per matching entry, and no match launches nothing.
                appInfos = new Database(requireContext()).getAllPlayer();

                for(int i=0;i<appInfos.size();i++)
                {
                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue","")))
                    {

                        requireContext().grantUriPermission(appInfos.get(i).getPkgName(),Uri.parse(path),Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);

                    }
                }
            }
            else
            {
                // Broadcasts "closeNoInternetActivity" before opening the built-in player.
                Intent in = new Intent("closeNoInternetActivity");
                requireContext().sendBroadcast(in);
                // The file path goes in the "name" extra and type "downloaded" marks it as local;
                // id and position are 0 and live is off.
                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("name", path);
                intent.putExtra("position", 0);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type","downloaded");
                startActivity(intent);
            }
        }


    }

    @Override
    public void onDeleteClick(String path,int pos) {
        showDeleteConfirmDialog(path,pos);
    }
    /**
     * Confirmation dialog at 95% of the screen width and height over a transparent background.
     */
    private void showDeleteConfirmDialog(String path,int pos)
    {
        final Dialog delDialog=new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        delDialog.setContentView(R.layout.playera_add_alert_box);
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.95);

        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // Not cancelable, so only the yes or no button closes it.
        delDialog.setCancelable(false);

        TextView tv_description=delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));
        Button yes=delDialog.findViewById(R.id.btn_yes);
        Button no=delDialog.findViewById(R.id.btn_no);

        delDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f=new File(path);
                // If the file is already gone, the dialog just closes with no message and the row
                // stays.
                if(f.exists())
                {
                    if(f.delete())
                    {
                        // The row is removed only after the file is deleted, and the count and
                        // empty state are refreshed from the shortened list.
                        moviesList.remove(pos);
                        moviesAdapter.notifyDataSetChanged();
                        txtTotalDownloaded.setText(String.valueOf(moviesList.size()));
                        Toast.makeText(requireContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        if(moviesList.isEmpty()){
                            txtNoDownloaded.setVisibility(View.VISIBLE);
                            totalDownloadLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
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

    @Override
    public void onRenameClick(DownloadedVideo video, int pos) {
        // Rename dialog at 99% of the screen, prefilled with the shown name, which for a numeric
        // file is the stored title rather than the digits.
        RenameFileDialog=new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        RenameFileDialog.setContentView(R.layout.dialog_rename_file);

        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.99);

        RenameFileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RenameFileDialog.getWindow().setLayout(width, height);

        ((EditText)RenameFileDialog.findViewById(R.id.edtFileName)).setText(video.getName());

        // Back closes the dialog on key release and consumes the event; other keys pass on.
        RenameFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    RenameFileDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // On TV the name field takes focus right away so a remote can type into it.
        if(Constants.isRunningOnTv)
        {
            RenameFileDialog.findViewById(R.id.edtFileName).setFocusableInTouchMode(true);
            RenameFileDialog.findViewById(R.id.edtFileName).requestFocus();
        }

        RenameFileDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=((EditText)RenameFileDialog.findViewById(R.id.edtFileName)).getText().toString();
                // An empty name shows a message and leaves the dialog open for another try.
                if(name.isEmpty())
                {
                    Toast.makeText(requireContext(), "Please Enter Name!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(name.contains(":"))
                    {
                        name=name.replace(":","-");
                    }
                    // Keeps the folder and extension of the old file and swaps in only the name:
                    // ".../Action/12345.mp4" renamed to "My Film" becomes ".../Action/My
                    // Film.mp4".
                    String folder=video.getPath().substring(0,video.getPath().lastIndexOf( '/' ));
                    File from      = new File(video.getPath());
                    File to        = new File(folder+"/"+name+"."+video.getExtension());
                    // If another file has the new name, or renameTo fails, the list is left
                    // untouched and the dialog closes without a message.
                    if(!to.exists() && from.renameTo(to))
                    {
                        // The entry at the same position is replaced, keeping the original size
                        // text and extension with the new path.
                        DownloadedVideo renamed=new DownloadedVideo(name,to.getPath(),video.getExtension(),video.getFileSize());
                        moviesList.set(pos,renamed);
                        moviesAdapter.notifyDataSetChanged();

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

        // Listeners are attached before showing, so the dialog is fully wired when it appears.
        RenameFileDialog.show();
    }
}
