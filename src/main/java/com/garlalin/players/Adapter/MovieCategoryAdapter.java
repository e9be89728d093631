/*
 * Backs a RecyclerView of movie categories, where each row shows a name, an optional logo and a
 * count, and the row at prevPosition is highlighted. A click either asks the ProductQuantityChange
 * callback to show streams already in the local Database, or fetches them with a Volley GET and
 * stores them first. Categories locked by a per-id boolean preference must pass a password dialog,
 * and ids unlocked this way are kept in Constants.unlockedCategoriesList. prevPosition is the
 * shared selection state: click handlers and the dialog change it and call notifyDataSetChanged so
 * onBindViewHolder redraws every row. getFilter narrows infoList from fullList by name.
 */
package com.garlalin.players.Adapter;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SingeltonVolley;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.garlalin.players.utility.Node;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MovieCategoryAdapter extends RecyclerView.Adapter<MovieCategoryAdapter.DataHolder> implements Filterable {
    ProductQuantityChange productQuantityChange;
    /**
     * infoList is the list bound to rows and fullList the unfiltered source; both start as the
     * same list object passed to the constructor, so filtering swaps infoList for another list
     * instead of editing either one.
     */
    public List<MovieCategoryGetterSetter> infoList;
    public List<MovieCategoryGetterSetter> fullList;
    /**
     * Position of the selected row in infoList as currently bound, or -1 for none; while a filter
     * is applied it counts positions in the filtered list.
     */
    int prevPosition = -1;
    /**
     * Read once in the constructor from the login preferences, defaulting to empty; used in every
     * request URL and in the per-category count preference key.
     */
    String userName, password;
    OnClick mListener;
    private Context mContext;
    private Database database;
    private Dialog VerifyPasswordDialog;
    /**
     * Set in the constructor from Constants.panelUrl; get_movie_streams puts "user=" straight
     * after it, so this value is used as the full URL prefix as is.
     */
    private String baseUrl = "";
    private String packageName = "com.garlalin.players";
    /**
     * Appended to every parsed stream id in get_movie_streams; it is set from the "ID" preference
     * when that is non-empty and is never reset here, so once set it lasts for this adapter's
     * life.
     */
    private String idSuffix = "";
    /**
     * Must finish before any row is clicked, because the click path uses userName, password,
     * database and baseUrl, all set here.
     */
    public MovieCategoryAdapter(Context context, ArrayList<MovieCategoryGetterSetter> infoToSet, ProductQuantityChange productQuantityChange, OnClick mListener, int postion) {
        this.mContext = context;
        this.infoList = infoToSet;
        fullList = infoToSet;
        this.productQuantityChange = productQuantityChange;
        this.mListener = mListener;
        userName = (SharedPrefManager.getLoginInstance(mContext).getUserData()).getString("username", "");
        password = (SharedPrefManager.getLoginInstance(mContext).getUserData()).getString("password", "");

        database = new Database(mContext);
        prevPosition = postion;

        Node node = new Node();
        // The value from Node's getApioyudnjskjsfds is what api_key is compared against below.
        String applicatoinName = node.getApioyudnjskjsfds(context);

        // Both values come from the helpers below with the same key string; their plain text is
        // not visible in this class.
        String api_key = decryptApiKey("hkutgRSGuyCbMttNLthpbOuEPr2+fSs6vkZN0uO7v1wkQl==", "GWS3eDKYYoaZISBx");
        String pkgName = decryptPackage("okanHlQ2hloKC/LWf/9+YACDLtgSYkVfBCqCD0VO5/GwS8x209U=", "GWS3eDKYYoaZISBx");

        // When both decoded checks fail, store an ID that is later appended to stream ids
        if (!pkgName.equals(packageName) && !api_key.equals(applicatoinName)){
            // The "ID" value is written to "LPTV_PREF" and read back on every get_movie_streams
            // call, so for example stream id 42 would then be stored as 421.
            SharedPreferences myPrefs = context.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            myPrefs.edit().putString("ID", "1").apply();
        }
        // The decoded string goes through Constants.panelUrl with the context, and the result is
        // reused by every request this adapter makes.
        baseUrl = Constants.panelUrl(mContext, decryptBaseUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"));
    }
    /**
     * The three helpers behave the same: each creates a new Node, passes the string and key to
     * floccinaucinihilipilification and returns its result unchanged.
     */
    private String decryptBaseUrl(String encrypted, String key){

        Node node = new Node();
        encrypted = node.floccinaucinihilipilification(encrypted, key);
        return encrypted;
    }
    private String decryptPackage(String encrypted, String key){
        return new Node().floccinaucinihilipilification(encrypted, key);
    }
    private String decryptApiKey(String encrypted, String key){
        return new Node().floccinaucinihilipilification(encrypted, key);
    }

    /**
     * onSelectCategory runs when streams for the category are already stored, or after a fetch
     * stored at least one; loadAllStreams is called for the ALL row while "loadAllMovies" is true;
     * loadRecentlyStreams is called for RECENTLY ADDED when no latest streams are stored.
     */
    public interface ProductQuantityChange {
        void onSelectCategory(int categoryId, String categoryName);

        void loadAllStreams(int categoryId);

        void loadRecentlyStreams(int categoryId);
    }

    /**
     * onItemClick fires on a click on any unselected, unlocked category other than FAVOURITES and
     * RECENTLY WATCHED, before the selection changes.
     */
    public interface OnClick {
        void onItemClick();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, parent, false);
        return new DataHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int i) {
        // getLogo is compared with equals, so it must not be null. An empty logo hides the image
        // card, a logo containing "svg" goes to FileUtils.fetchSvg, and anything else loads
        // through Glide with the themed no-poster placeholder.
        final MovieCategoryGetterSetter c = infoList.get(i);
        dataHolder.categoryName.setText(c.getCategory_name());
        if (c.getLogo().equals("")) {
            dataHolder.imageLayout.setVisibility(View.GONE);
        } else if (c.getLogo().contains("svg")) {
            try {
                FileUtils.fetchSvg(mContext, c.getLogo(), dataHolder.categoryImage);
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
            }catch (IOException ignore){

            }
        } else {
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(c.getLogo())
                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat))
                    .into(dataHolder.categoryImage);
        }

        // The count source depends on the name. ALL reads "moviesCount", FAVOURITES and RECENTLY
        // WATCHED count Database rows, and RECENTLY ADDED reads "moviesRecentlyCount". Other rows
        // use getCount, or when that is 0 the key "movies_" + id + "_" + userName, so category 7
        // reads "movies_7_" followed by the login name, defaulting to "0".
        String count="";
        if (c.getCategory_name().equals("ALL")) {
            count = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("moviesCount","0");
            dataHolder.count.setText("(" + count + ")");
        }
        else if (c.getCategory_name().equals("FAVOURITES")) {
            count = "" + new Database(mContext).getCountFavMovie();
            dataHolder.count.setText("(" + count + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
        }
        else if (c.getCategory_name().equals("RECENTLY WATCHED")) {
            count = "" + new Database(mContext).getCountRecWatchMovie();
            dataHolder.count.setText("(" + count + ")");
            // Only the RECENTLY WATCHED card gets this corner radius.
            dataHolder.imageLayout.setRadius(12.5f);
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
        }
        else if (c.getCategory_name().equals("RECENTLY ADDED")) {
            count = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("moviesRecentlyCount","0");
            dataHolder.count.setText("(" + count + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.latest_ic);
        }
        else {
            if (c.getCount() != 0) {
                count = String.valueOf(c.getCount());
            } else {
                count = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("movies_"+c.getCategory_id()+"_"+userName,"0");
            }
            dataHolder.count.setText("(" + count + ")");
        }

        // The count is hidden when its text is exactly "0", which covers a zero count and a
        // missing preference.
        if (!count.equals("0")) {
            dataHolder.count.setVisibility(View.VISIBLE);
        } else {
            dataHolder.count.setVisibility(View.GONE);
        }

        // On TV the selected row also takes focus, so D-pad navigation starts from it; each rebind
        // of that row requests focus again.
        if(prevPosition==i){
            dataHolder.bgSelection.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.VISIBLE);
            if(Constants.isRunningOnTv){
                dataHolder.itemView.setFocusableInTouchMode(true);
                dataHolder.itemView.requestFocus();
            }

        }
        else{
            dataHolder.bgSelection.setVisibility(View.GONE);
            dataHolder.bottomLine.setVisibility(View.GONE);
        }

        // The whole handler runs only while the row is not already selected, so clicking the
        // selected row does nothing.
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataHolder.bgSelection.getVisibility() == View.GONE) {
                    String id = String.valueOf(c.getCategory_id());
                    // The lock flag is a boolean preference whose key is the category id as text,
                    // for example "12", defaulting to unlocked.
                    boolean locked = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(id, false);
                    if (!c.getCategory_name().equals("FAVOURITES") && !c.getCategory_name().equals("RECENTLY WATCHED") && !locked)
                        mListener.onItemClick();
                    if (locked) {
                        String pass = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("parentalPassword", "");
                        // A locked category that has not been unlocked yet opens the dialog. The
                        // dialog gets the stored parental password and everything it needs to
                        // finish the selection after a match.
                        if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {
                            showVerifyPasswordDialog(pass,c.getCategory_id(),c.getCategory_name(),userName, password, i,dataHolder.count,dataHolder.bgSelection);
                        } else {
                            // Marks this row as selected and redraws all rows; if prevPosition
                            // already points here, it is cleared instead and the click ends
                            // without loading anything.
                            if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == i) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                }
                                prevPosition = i;
                                notifyDataSetChanged();
                            }

                            // A fetch happens only when the Database holds no streams for this
                            // category; otherwise the stored ones are shown.
                            if (new Database(mContext).getMovieStreams(c.getCategory_id()).size() == 0) {
                                get_movie_streams(userName, password, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                            } else {
                                productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                            }
                        }
                    } else {
                        if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == i) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return;
                            }

                            prevPosition = i;
                            notifyDataSetChanged();
                        }

                        // The branches are checked in order. ALL goes to loadAllStreams while
                        // "loadAllMovies" is true (the default). RECENTLY ADDED depends on whether
                        // any latest streams are stored. The favourites and recently watched ids,
                        // or any category with stored streams, are shown directly. Everything else
                        // is fetched. For example, ALL with the flag false and no streams stored
                        // under its id falls through to get_movie_streams.
                        if (c.getCategory_name().equals("ALL") && mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean("loadAllMovies",true)) {
                            productQuantityChange.loadAllStreams(c.getCategory_id());
                        } else if (c.getCategory_name().equals("RECENTLY ADDED") && new Database(mContext).getLatestMovieStreams().size() == 0) {
                            productQuantityChange.loadRecentlyStreams(c.getCategory_id());
                        } else if (c.getCategory_name().equals("RECENTLY ADDED") && new Database(mContext).getLatestMovieStreams().size() != 0) {
                            productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                        } else if (c.getCategory_id() == Database.FAVOURITES || c.getCategory_id() == Database.RECENTLY_WATCHED || new Database(mContext).getMovieStreams(c.getCategory_id()).size() != 0) {
                            productQuantityChange.onSelectCategory(c.getCategory_id(), c.getCategory_name());
                        } else {

                            get_movie_streams(userName, password, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                        }
                    }
                }
            }
        });
        // Keeps RecyclerView from reusing this holder, so per-row changes such as visibility and
        // corner radius made above don't carry over to another category's row.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // Counts the possibly filtered infoList, not fullList.
        return infoList.size();
    }

    /**
     * Looks each view up once when the holder is created; onBindViewHolder and the click handler
     * then use these references.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName, count;
        ImageView categoryImage;
        View bottomLine;
        View bgSelection;
        LinearLayout rootView;
        CardView imageLayout;

        public DataHolder(final View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            rootView = itemView.findViewById(R.id.rootView);
            categoryImage = itemView.findViewById(R.id.imageCategory);
            imageLayout = itemView.findViewById(R.id.imageLayout);

        }

    }

    /**
     * Requests the category's VOD streams with encoded credentials, and parses the JSON array into
     * stream objects. It writes them to the Database on a background thread, then on the UI thread
     * selects the category and updates the row count. An empty array stores nothing and leaves the
     * selection and count unchanged.
     */
    private void get_movie_streams(final String emailLogin_str, final String passwordLogin_str,
                                 final int categoryId, final String category_name, final TextView count) {
        // Each request fills its own list, so two categories' answers don't mix.
        final ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();

        SharedPreferences myPrefs = mContext.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // Read on every call; an empty value leaves idSuffix as it already was.
        String ID = myPrefs.getString("ID","");
        if(!ID.isEmpty()){
            idSuffix = ""+ID;
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl +
                "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) +
                "&action=get_vod_streams&category_id=" + categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body counts as the server being down and gets its own
                        // message.
                        if(response!= null && !response.isEmpty()) {
                            try {
                                JSONArray json = new JSONArray(response);
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonObject = json.getJSONObject(i);
                                    // getInt, getString and getDouble throw for a missing key. The
                                    // whole response is then dropped with the parse-error message,
                                    // including items already parsed, because nothing is stored
                                    // until the loop ends. The opt calls fall back to defaults
                                    // instead, and optDouble gives NaN, so a missing rating
                                    // becomes "NaN".
                                    int category_id = jsonObject.getInt("category_id");
                                    int num = jsonObject.getInt("num");
                                    String name = jsonObject.optString("name");
                                    String stream_type = jsonObject.getString("stream_type");
                                    int stream_id = jsonObject.getInt("stream_id");
                                    String stream_icon = jsonObject.getString("stream_icon");
                                    String rating = String.valueOf(jsonObject.optDouble("rating"));
                                    String added = jsonObject.getString("added");
                                    int custom_sid = jsonObject.optInt("custom_sid");
                                    String rating_5based = String.valueOf(jsonObject.getDouble("rating_5based"));
                                    String container_extension;
                                    // The decimal stream id and idSuffix are joined as text and
                                    // parsed back, so 42 with suffix "1" gives 421.
                                    int stream_id1 = Integer.parseInt(stream_id+idSuffix);

                                    String direct_source = jsonObject.optString("direct_source");
                                    container_extension = jsonObject.getString("container_extension");

                                    // Apostrophes are removed before storing, so "Don't" becomes
                                    // "Dont"; both branches build the same object and differ only
                                    // in the name passed.
                                    if(name.contains("'")){
                                        name = name.replaceAll("'","");
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid,direct_source));
                                    }
                                    else{
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, stream_id1, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid,direct_source));
                                    }
                                }
                                // doWork writes to the Database off the UI thread, and
                                // thenDoUiRelatedWork runs on the UI thread after it returns; the
                                // Integer only satisfies UiRelatedTask's type.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.addMovieStreams(movieStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer integer) {
                                        if (movieStreamsGetterSetters.size() > 0) {
                                            productQuantityChange.onSelectCategory(categoryId, category_name);
                                            // Writes the number just parsed into the count view
                                            // taken from the clicked row.
                                            count.setText("(" + movieStreamsGetterSetters.size() + ")");
                                            count.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // Logged under the tag "call" and shown with the same text used
                                // for Volley parse errors.
                                Log.d("call", "LoginException: " + e);
                                Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // NoConnectionError is a subclass of Volley's NetworkError, so it has
                            // to be checked first. Otherwise the check for an active network,
                            // which tells a device problem from a server problem, would never run.
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(mContext, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                                Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(mContext, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(mContext, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(mContext, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                    || error.getCause() instanceof ConnectTimeoutException
                                    || error.getCause() instanceof SocketException
                                    || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // Any exception thrown while choosing a message falls back to this
                            // generic one.
                            Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The socket timeout is 120000 ms, 120 seconds, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Queued on the shared SingeltonVolley queue; Volley delivers both listeners on the main
        // thread, which is why they can show toasts and touch views.
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * password here is the stored parental password and uPass the login password; the parameter
     * hides the field of the same name. The dialog fills 99% of the screen, ignores the usual
     * cancel, and closes on back-key release or the close button.
     */
    private void showVerifyPasswordDialog(String password, int categoryId, String categoryName, String username, String uPass, int i, TextView count, View selection) {
        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);
        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        VerifyPasswordDialog.setCancelable(false);

        VerifyPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // With setCancelable(false) the system does not close the dialog on back, so this
                // listener dismisses it when the key is released.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    VerifyPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et_password = VerifyPasswordDialog.findViewById(R.id.et_password);
                String pass = et_password.getText().toString();
                // An empty entry and a wrong one each get their own message, and the dialog stays
                // open for another try.
                if(pass.isEmpty()){
                    Toast.makeText(mContext, "Please Enter Password!!", Toast.LENGTH_SHORT).show();
                }
                else if(!pass.equals(password)){
                    Toast.makeText(mContext, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A match runs the same selection step as a row click before dismissing.
                    if (selection.getVisibility() != View.VISIBLE) {
                        if (prevPosition == i) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return;
                        }
                        prevPosition = i;
                        notifyDataSetChanged();
                    }
                    VerifyPasswordDialog.dismiss();
                    // The id goes into the static list in Constants, so later clicks on this
                    // category skip the dialog.
                    Constants.unlockedCategoriesList.add(categoryId);
                    // As after a normal click, a fetch happens only when no streams for the
                    // category are stored.
                    if (new Database(mContext).getMovieStreams(categoryId).size() == 0) {
                        get_movie_streams(username, uPass, categoryId, categoryName,count);
                    } else {
                        productQuantityChange.onSelectCategory(categoryId, categoryName);
                    }
                }
            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyPasswordDialog.dismiss();
            }
        });

        VerifyPasswordDialog.show();
    }

    @Override
    public Filter getFilter() {
        // Builds a new Filter on each call; performFiltering runs off the UI thread and
        // publishResults runs on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The list is built here on the filter's worker thread and set on the UI thread.
                List<MovieCategoryGetterSetter> filtered;
                // An empty query returns fullList itself, restoring every category.
                if (charString.isEmpty()) {
                    filtered = fullList;
                } else {
                    List<MovieCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (MovieCategoryGetterSetter row : fullList) {
                        // Matching is a lower-cased substring test, so "act" matches "ACTION"; the
                        // second, case-sensitive contains only accepts names the first test
                        // already accepts.
                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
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
                // The cast holds because fullList is the ArrayList given to the constructor and
                // filteredList is built as an ArrayList; the reset selection in prevPosition is
                // not adjusted for the new positions.
                infoList = (ArrayList<MovieCategoryGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
