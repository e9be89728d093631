/*
 * Lists live stream categories in a RecyclerView, each row with a logo, a stream count and a
 * selection highlight, and loads a category's streams when its row is tapped or long-pressed. A
 * tap takes one of three paths: a locked category first asks for the parental password in a
 * dialog, the ALL row fetches every stream until a non-empty result has been saved, and any other
 * row fetches its own streams only when the local Database holds none for it. Fetched JSON becomes
 * LiveStreamGetterSetter objects, which are saved to the Database on a Needle background thread
 * and then reported through ProductQuantityChange.onSelectCategory on the UI thread. The
 * highlighted row is tracked in prevPosition and redrawn through notifyDataSetChanged, while
 * getFilter narrows the shown rows by name against fullList. The constructor reads the login
 * credentials and builds apiUrl, and every request starts from these.
 */
package com.garlalin.players.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SingeltonVolley;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.garlalin.players.utility.Node;
import com.garlalin.players.utility.Test;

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

/**
 * Binds LiveCategoryGetterSetter rows to DataHolder views and implements Filterable so a search
 * can swap infoList for a subset of fullList. Special rows are recognised by the literal names
 * ALL, FAVOURITES and RECENTLY WATCHED, so a server category with one of these names gets that
 * row's handling.
 */
public class LiveCategoryAdapter extends RecyclerView.Adapter<LiveCategoryAdapter.DataHolder> implements Filterable {
    /**
     * Both lists are static, so a new adapter replaces them for every other instance.
     * fullList keeps the full list that filtering searches, while infoList holds the
     * rows currently shown.
     */
    public static List<LiveCategoryGetterSetter> infoList;
    public static List<LiveCategoryGetterSetter> fullList;
    /**
     * Receives the chosen category's position, id and name once its streams are in the Database,
     * or at once when no fetch is needed.
     */
    ProductQuantityChange productQuantityChange;
    /**
     * Notified at the start of a tap or long-press on an unlocked row other than FAVOURITES and
     * RECENTLY WATCHED, before any selection change or loading.
     */
    OnClick mListener;
    private Context mContext;
    /**
     * Index into infoList of the highlighted row, where -1 means none. Because it is an index,
     * after a filter replaces infoList it points at whatever row now sits at that index.
     */
    int prevPosition = -1;
    /**
     * Used by both fetches to save parsed streams; the count and lookup calls elsewhere open a
     * fresh Database each time.
     */
    private Database database;
    /**
     * Login credentials read once in the constructor and sent with every request, so a later
     * change in SharedPrefManager is not seen by this adapter.
     */
    String userName, password;
    /**
     * Holds the most recent password dialog; each call to showVerifyPasswordDialog replaces it,
     * and the dialog's buttons and back key act through this field.
     */
    private Dialog VerifyPasswordDialog;
    /**
     * Set by the constructor. Requests append user=...&pass=...&action=... directly to it with no
     * separator added, so the value must already end where the first query parameter can begin.
     */
    private String apiUrl = "";
    /**
     * Compared with the value returned by decryptPackageName in the constructor.
     */
    private String packageName = "com.garlalin.players";
    /**
     * Text appended to each stream_id before it is parsed back into an int; an empty suffix leaves
     * ids unchanged.
     */
    private String idSuffix = "";

    /**
     * Both list fields are set to the same ArrayList object, so until a filter runs, infoList and
     * fullList are one list and changes to the caller's list show in both. prevPosition lets the
     * caller restore an earlier selection; for example, 0 highlights the first row when it is
     * first bound.
     */
    public LiveCategoryAdapter(Context context, ArrayList<LiveCategoryGetterSetter> infoList, ProductQuantityChange productQuantityChange, OnClick mListener, int prevPosition) {
        this.mContext = context;
        this.infoList = infoList;
        this.fullList = infoList;
        this.productQuantityChange = productQuantityChange;
        this.mListener = mListener;
        // Both credentials default to an empty string when no login is stored, and are then sent
        // as empty user and pass parameters.
        userName = SharedPrefManager.getLoginInstance(context).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
        database = new Database(mContext);
        this.prevPosition = prevPosition;

        // deviceKey is whatever getApioyudnjskjsfds returns for this context, and it is used only
        // in the check below.
        Test test = new Test();
        String deviceKey = test.getApioyudnjskjsfds(context);

        // These constants and the key are only passed to the decoding helpers; their text is never
        // used directly.
        String encryptedDeviceKey = "hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==";
        String encryptedPackageName = "okanHlQ2hloKC/LWf/9+YACDLtgSYkVfBCqCD0VO5/GwS8x209U=";

        String encryptionKey = "GWS3eDKYYoaZISBx"; // 16-chars (128-bits)

        // Both values are decoded with the same key before the check, and each helper creates its
        // own Test instance.
        String decryptedKey = decryptDeviceKey(encryptedDeviceKey, encryptionKey);
        String decryptedPackage = decryptPackageName(encryptedPackageName, encryptionKey);

        // The "ID" flag is written only when both checks fail: the decrypted package name differs
        // from packageName and the decrypted key differs from the label returned by getApioyudnjskjsfds.
        // The stored "1" later becomes idSuffix, which is appended to every stream id saved from a
        // full fetch.
        if (!decryptedPackage.equals(packageName)) {
            if (!decryptedKey.equals(deviceKey)) {
                // Written with apply, so the file is stored asynchronously, but later reads
                // through the same SharedPreferences see the new value at once. Nothing in this
                // adapter removes the flag.
                context.getSharedPreferences("LPTV_PREF", 0).edit()
                        .putString("ID", "1").apply();
            }
        }

        String encryptedUrl = "qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL";
        String key = "GWS3eDKYYoaZISBx"; // 16-chars (128-bits)

        // The URL text is decoded through Node rather than Test, then handed to Constants.panelUrl
        // together with the context. apiUrl holds whatever panelUrl returns.
        apiUrl = Constants.panelUrl(mContext, decodeApiBaseUrl(encryptedUrl, key));
    }

    /**
     * Hands the text and key to Node's floccinaucinihilipilification and returns its result as is.
     */
    private String decodeApiBaseUrl(String encryptedTxt, String secretKey) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedTxt, secretKey);
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, parent, false);
        return new DataHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, final int i) {
        // Reads from infoList, so after a filter, position i refers to the filtered list and not
        // to fullList.
        final LiveCategoryGetterSetter c = infoList.get(i);
        dataHolder.categoryName.setText(c.getCategory_name());

        String text;
        // An empty logo hides the image card. The FAVOURITES and RECENTLY WATCHED branches below
        // show it again with their own icons.
        if (c.getLogo().equals("")) {
            dataHolder.imageLayout.setVisibility(View.GONE);
        } else {
            // Any logo text containing svg anywhere in the URL goes through FileUtils.fetchSvg
            // instead of Glide.
            if (c.getLogo().contains("svg")) {

                try {
                    // If fetchSvg throws IOException, the card is not set visible and the error is
                    // dropped, so the card keeps the layout's default visibility.
                    FileUtils.fetchSvg(mContext, c.getLogo(), dataHolder.categoryImage);
                    dataHolder.imageLayout.setVisibility(View.VISIBLE);
                } catch (IOException e) {

                }
            } else {
                dataHolder.imageLayout.setVisibility(View.VISIBLE);
                // Glide shows the no_poster_cat drawable while loading. That drawable is looked up
                // through a theme attribute, so it follows the current theme.
                Glide.with(mContext).load(c.getLogo()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.categoryImage);
            }
        }

        // The count text comes from one of four sources chosen by category name. Each branch
        // leaves text as a string such as "42", so the check below can hide a zero.
        if (c.getCategory_name().equals("ALL")) {
            // The total is cached as a string preference that defaults to "0" when it has never
            // been stored.
            text = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("channelsCount", "0") + "";
            dataHolder.count.setText("(" + text + ")");
        } else if (c.getCategory_name().equals("FAVOURITES")) {
            // A fresh Database is queried on every bind, so the number reflects the favourites
            // saved at the moment the row is drawn.
            text = new Database(mContext).getCountFavLive() + "";
            dataHolder.count.setText("(" + text + ")");
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.favorites_ic);
        } else if (c.getCategory_name().equals("RECENTLY WATCHED")) {
            text = new Database(mContext).getCountRecWatchLive() + "";
            dataHolder.count.setText("(" + text + ")");
            // Only this branch changes the card's corner radius, passing 12.5 to
            // CardView.setRadius, which takes pixels.
            dataHolder.imageLayout.setRadius(12.5f);
            dataHolder.imageLayout.setVisibility(View.VISIBLE);
            dataHolder.categoryImage.setImageResource(R.drawable.recent_ic);
        } else {
            // A count carried on the row wins. When it is 0, the cached per-user key is read
            // instead; for example, category 12 and user demo read tv_12_demo, falling back to
            // "0".
            if (c.getCount() != 0) {
                text = String.valueOf(c.getCount());
            } else {
                text = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("tv_" + c.getCategory_id() + "_" + userName, "0");
            }
            dataHolder.count.setText("(" + text + ")");
        }

        // A count of "0" hides the label entirely instead of showing (0); the text set above stays
        // in place behind it.
        if (!text.equals("0")) {
            dataHolder.count.setVisibility(View.VISIBLE);
        } else {
            dataHolder.count.setVisibility(View.GONE);
        }

        // Only the row at prevPosition shows the background and bottom line.
        if (prevPosition == i) {
            dataHolder.bgSelection.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.VISIBLE);

            // On TV the highlighted row takes focus so D-pad navigation continues from it.
            // setFocusableInTouchMode lets requestFocus succeed even while the device is in touch
            // mode.
            if (Constants.isRunningOnTv) {
                dataHolder.itemView.setFocusableInTouchMode(true);
                dataHolder.itemView.requestFocus();
            }
        } else {
            // Every other row has its highlight removed, which is why any change of prevPosition
            // is followed by a redraw of all rows.
            dataHolder.bgSelection.setVisibility(View.GONE);
            dataHolder.bottomLine.setVisibility(View.GONE);
        }
        // Tapping the row that is already highlighted does nothing, because the whole handler runs
        // only while this row's bgSelection is GONE.
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dataHolder.bgSelection.getVisibility() == View.GONE) {
                    String id = String.valueOf(c.getCategory_id());
                    // The lock flag is a boolean preference keyed by the bare category id, for
                    // example "12" for category 12. An absent key means unlocked.
                    boolean locked = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                    // mListener fires before the selection changes or any fetch starts, and not
                    // for locked rows or for the two local lists.
                    if (!locked && !c.getCategory_name().equals("FAVOURITES") && !c.getCategory_name().equals("RECENTLY WATCHED")) {
                        mListener.onItemClick();
                    }
                    if (locked) {
                        // This local password is the parental password and shadows the login
                        // password field, which is why the calls below use
                        // LiveCategoryAdapter.this.password.
                        String password = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                        // Categories already added to Constants.unlockedCategoriesList skip the
                        // dialog and go straight to selection and loading.
                        if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {
                            showVerifyPasswordDialog(password, c.getCategory_id(), c.getCategory_name(), userName, LiveCategoryAdapter.this.password, i, dataHolder.count, dataHolder.bgSelection);

                        } else {
                            // Moves the highlight to this row and redraws every row. The early
                            // return clears the highlight, without loading anything, when this row
                            // already was prevPosition.
                            if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                                if (prevPosition == i) {
                                    prevPosition = -1;
                                    notifyDataSetChanged();
                                    return;
                                }
                                prevPosition = i;
                                notifyDataSetChanged();
                            }
                            // A locked category is fetched only when the Database has no streams
                            // for it, even when it is ALL, because this branch never calls
                            // get_all_live_streams.
                            if (new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                                get_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                            } else {
                                productQuantityChange.onSelectCategory(i, c.getCategory_id(), c.getCategory_name());
                            }
                        }
                    } else {
                        // Same selection step as in the locked branch, applied before any loading
                        // begins.
                        if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == i) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return;
                            }
                            prevPosition = i;
                            notifyDataSetChanged();
                        }
                        // ALL is matched by name and fetched in full while loadAllLive is true.
                        // That is its default until a non-empty full fetch stores false.
                        if (c.getCategory_name().equals("ALL")
                                && mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("loadAllLive", true)) {
                            get_all_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                        } else if (c.getCategory_id() != Database.FAVOURITES && c.getCategory_id() != Database.RECENTLY_WATCHED
                                && new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                            get_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                        } else {
                            productQuantityChange.onSelectCategory(i, c.getCategory_id(), c.getCategory_name());
                        }
                    }
                }
            }
        });
        // Long-press repeats the tap logic without the bgSelection GONE guard, so it also acts on
        // the highlighted row. It returns true so the tap handler does not run as well.
        dataHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String id = String.valueOf(c.getCategory_id());
                boolean locked = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
                if (!locked && !c.getCategory_name().equals("FAVOURITES") && !c.getCategory_name().equals("RECENTLY WATCHED")) {
                    mListener.onItemClick();
                }
                if (locked) {
                    String password = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
                    if (!Constants.unlockedCategoriesList.contains(c.getCategory_id())) {
                        showVerifyPasswordDialog(password, c.getCategory_id(), c.getCategory_name(), userName, LiveCategoryAdapter.this.password, i, dataHolder.count, dataHolder.bgSelection);

                    } else {
                        if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                            if (prevPosition == i) {
                                prevPosition = -1;
                                notifyDataSetChanged();
                                return true;
                            }
                            prevPosition = i;
                            notifyDataSetChanged();
                        }
                        if (new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                            get_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                        } else {
                            productQuantityChange.onSelectCategory(i, c.getCategory_id(), c.getCategory_name());
                        }
                    }
                } else {
                    if (dataHolder.bgSelection.getVisibility() != View.VISIBLE) {
                        if (prevPosition == i) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return true;
                        }
                        prevPosition = i;
                        notifyDataSetChanged();
                    }
                    if (c.getCategory_name().equals("ALL")
                            && mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("loadAllLive", true)) {
                        get_all_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                    } else if (c.getCategory_id() != Database.FAVOURITES && c.getCategory_id() != Database.RECENTLY_WATCHED
                            && new Database(mContext).getLiveStreams(c.getCategory_id()).size() == 0) {
                        get_live_streams(userName, LiveCategoryAdapter.this.password, i, c.getCategory_id(), c.getCategory_name(), dataHolder.count);
                    } else {
                        productQuantityChange.onSelectCategory(i, c.getCategory_id(), c.getCategory_name());
                    }
                }
                return true;
            }
        });

        // Marks the holder non-recyclable, so RecyclerView does not place it in the recycled pool
        // for reuse at another position while this flag is false.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // Counts infoList, so the item count follows the current filter result.
        return infoList.size();
    }


    /**
     * Looks up each view once when the holder is created. The ids must exist in
     * custom_category_live_layout, or findViewById leaves the field null.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName, count;
        ImageView categoryImage;
        CardView imageLayout;
        View bgSelection, bottomLine;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            bgSelection = itemView.findViewById(R.id.selectedBg);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            categoryImage = itemView.findViewById(R.id.imageCategory);
        }
    }

    /**
     * Fetches every live stream without a category filter and saves the result. On success it
     * turns off loadAllLive, so later ALL taps read from the Database. catPosition, categoryId,
     * categoryName and count belong to the tapped row and are used only after the save.
     */
    private void get_all_live_streams(final String emailLogin_str, final String passwordLogin_str, int catPosition, int categoryId, String categoryName, TextView count) {
        // Each request fills its own list, so two categories' answers don't mix.
        final ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
        // Unlike get_live_streams, this always overwrites idSuffix, so an absent flag resets it to
        // empty.
        idSuffix = mContext.getSharedPreferences("LPTV_PREF", 0).getString("ID", "");
        // Credentials are URL-encoded, so characters such as & or + in a password do not split or
        // alter the query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl + "user=" +
                Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_live_streams", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null or empty body counts as the server being down. An empty JSON array [] is
                // not empty text, so it parses to zero streams.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            // Fields read with opt* default to 0 or an empty string when missing.
                            // The get* calls throw JSONException instead, which abandons the whole
                            // response before anything is saved.
                            int num = jsonobject.optInt("num");
                            String name = jsonobject.optString("name");
                            String stream_type = jsonobject.getString("stream_type");
                            int stream_id = jsonobject.getInt("stream_id");
                            String stream_icon = jsonobject.getString("stream_icon");
                            int category_id = jsonobject.optInt("category_id");
                            String added = jsonobject.getString("added");
                            String epg_channel_id = jsonobject.optString("epg_channel_id");
                            int custom_sid = jsonobject.optInt("custom_sid");
                            String tv_archive = jsonobject.getString("tv_archive");
                            String direct_source = jsonobject.optString("direct_source");
                            // stream_id and idSuffix are joined as text and parsed back; for
                            // example, 4521 and "1" give 45211. A joined value beyond the int
                            // range makes parseInt throw NumberFormatException rather than
                            // JSONException.
                            int streamId = Integer.parseInt(stream_id + idSuffix);
                            String tv_archive_duration = jsonobject.getString("tv_archive_duration");
                            // Single quotes are stripped from names before saving, so Rock 'n'
                            // Roll becomes Rock n Roll; all other characters are kept.
                            if (name.contains("'")) {
                                String s = name.replaceAll("'", "");
                                liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, s, stream_type, streamId, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                            } else {
                                liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, streamId, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                            }
                        }


//----------------------background thread---------------------------------
                        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                            @Override
                            protected Integer doWork() {
                                database.addLiveStreams(liveStreamGetterSetters);
                                return 0;
                            }

                            @Override
                            protected void thenDoUiRelatedWork(Integer integer) {
                                // Nothing happens when the array was empty: no toast appears,
                                // loadAllLive stays true, and the next ALL tap fetches again.
                                if (liveStreamGetterSetters.size() > 0) {
                                    mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("loadAllLive", false).apply();
                                    productQuantityChange.onSelectCategory(catPosition, categoryId, categoryName);
                                    // Shows the number parsed in this response, for example (350),
                                    // rather than a Database count. A label hidden earlier for a
                                    // count of "0" stays hidden, since only its text is set here.
                                    count.setText("(" + liveStreamGetterSetters.size() + ")");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("call", "LoginException: " + e);
                        // A malformed body or a missing required field ends here, and any streams
                        // parsed before the failure are discarded with the list.
                        Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(mContext, mContext.getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Branches are tried in order and the first match wins. NoConnectionError comes
                // first because Volley declares it as a subclass of NetworkError, which the next
                // branch would otherwise match.
                try {
                    if (error instanceof NoConnectionError) {
                        // The two NoConnectionError messages are told apart by the device's own
                        // network state: a connected or connecting network puts the blame on the
                        // server side.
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
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        // The message test is case-sensitive, so a cause message of Connection
                        // timed out does not match here and falls through to the timeout branch.
                        Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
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
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception raised while classifying the error or showing the toast ends
                    // with this generic message.
                    Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt may wait 120000 ms, with one retry. A backoff of 1.0 raises the retry's
        // timeout to 240000 ms, so an unresponsive server can take about six minutes to reach the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Queues the request on the shared queue from SingeltonVolley; the listeners run later,
        // after this method has returned.
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches one category's streams by adding category_id to the query and saves them as the full
     * fetch does, but leaves loadAllLive untouched. Taps, long-presses and the password dialog
     * call it when the Database has no streams for that category.
     */
    private void get_live_streams(final String emailLogin_str, final String passwordLogin_str, final int categoryPosition, final int categoryId, String category_name, TextView count) {
        final ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
        // An absent ID (the default "") leaves idSuffix unchanged. Because idSuffix is a field, a
        // suffix set by an earlier call carries over into this request.
        String id = mContext.getSharedPreferences("LPTV_PREF", 0).getString("ID", "");
        if (!id.isEmpty()) {
            idSuffix = id;
        }
        // The category id is appended as a plain int, for example &category_id=12.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl + "user=" +
                Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_live_streams&category_id="
                + categoryId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            int num = jsonobject.optInt("num");
                            String name = jsonobject.optString("name");
                            String stream_type = jsonobject.getString("stream_type");
                            int stream_id = jsonobject.getInt("stream_id");
                            String stream_icon = jsonobject.getString("stream_icon");
                            int category_id = jsonobject.optInt("category_id");
                            String added = jsonobject.getString("added");
                            String epg_channel_id = jsonobject.optString("epg_channel_id");
                            int custom_sid = jsonobject.optInt("custom_sid");
                            String tv_archive = jsonobject.getString("tv_archive");
                            String direct_source = jsonobject.optString("direct_source");
                            // Reads the shared idSuffix field at the moment this response is
                            // parsed, so another call that changes the field in between affects
                            // this parse too.
                            int streamId = Integer.parseInt(stream_id + idSuffix);
                            String tv_archive_duration = jsonobject.getString("tv_archive_duration");
                            if (name.contains("'")) {
                                String s = name.replaceAll("'", "");
                                liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, s, stream_type, streamId, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                            } else {
                                liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, streamId, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                            }
                        }
//----------------------background thread---------------------------------
                        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                            @Override
                            protected Integer doWork() {
                                database.addLiveStreams(liveStreamGetterSetters);
                                return 0;
                            }

                            @Override
                            protected void thenDoUiRelatedWork(Integer integer) {
                                // An empty result leaves the row highlighted but calls no listener
                                // and shows no message.
                                if (liveStreamGetterSetters.size() > 0) {
                                    productQuantityChange.onSelectCategory(categoryPosition, categoryId, category_name);
                                    count.setText("(" + liveStreamGetterSetters.size() + ")");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("call", "LoginException: " + e);
                        Toast.makeText(mContext, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Same ordered classification as in get_all_live_streams: only the first
                    // matching branch shows a toast.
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
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(mContext, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(mContext, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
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
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(mContext, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same timeouts as the full fetch: 120 s for the first attempt, then one retry at 240 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        SingeltonVolley.getInstance(mContext).addToRequestQueue(stringRequest);
    }


    /**
     * Asks for the parental password for one locked category. password is the stored parental
     * password, while username and uPass are the login credentials forwarded to get_live_streams
     * once the entry matches.
     */
    private void showVerifyPasswordDialog(String password, int categoryId, String categoryName, String username, String uPass, int categoryPosition, TextView count, View selection) {
        VerifyPasswordDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);
        // The dialog fills 99% of the screen in each direction, truncated to whole pixels; for
        // example, 1920 by 1080 gives 1900 by 1069.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.99);
        // A transparent window background leaves only the layout's own background visible.
        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        // Not cancelable, so neither touches outside nor the default back handling close it; the
        // key listener below handles back instead.
        VerifyPasswordDialog.setCancelable(false);
        VerifyPasswordDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int code, KeyEvent event) {
                // Closes on release of the back key and consumes it. Returning false for every
                // other key keeps normal handling, such as typing into et_password.
                if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VerifyPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredPassword = ((EditText) VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();
                // The entry is compared exactly, with no trimming, so a trailing space counts as a
                // wrong password.
                if (enteredPassword.isEmpty()) {
                    Toast.makeText(mContext, "Please Enter Password!!", Toast.LENGTH_SHORT).show();
                } else if (!enteredPassword.equals(password)) {
                    Toast.makeText(mContext, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                } else {
                    if (selection.getVisibility() != View.VISIBLE) {
                        if (prevPosition == categoryPosition) {
                            prevPosition = -1;
                            notifyDataSetChanged();
                            return;
                        }
                        prevPosition = categoryPosition;
                        notifyDataSetChanged();
                    }
                    VerifyPasswordDialog.dismiss();
                    // Once the id is in the list, later taps and long-presses on this category
                    // skip the dialog.
                    Constants.unlockedCategoriesList.add(categoryId);
                    // Loads streams only when none are saved yet, as the locked branch of the tap
                    // handler does; the ALL full fetch is never used from here.
                    if (new Database(mContext).getLiveStreams(categoryId).size() == 0) {
                        get_live_streams(username, uPass, categoryPosition, categoryId, categoryName, count);
                    } else {
                        productQuantityChange.onSelectCategory(categoryPosition, categoryId, categoryName);
                    }
                }

            }
        });

        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without unlocking the category or changing the selection.
                VerifyPasswordDialog.dismiss();
            }
        });
        VerifyPasswordDialog.show();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The list is built here on the filter's worker thread and set on the UI thread.
                List<LiveCategoryGetterSetter> filtered;
                // An empty query restores the full list held in fullList.
                if (charString.isEmpty()) {
                    filtered = fullList;
                } else {
                    List<LiveCategoryGetterSetter> filteredList = new ArrayList<>();
                    for (LiveCategoryGetterSetter row : fullList) {
                        // Matching is a substring test, not a prefix test: spo matches SPORTS, and
                        // also ESPORTS, through the lowercase comparison.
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
                // After an empty query this makes infoList the same object as fullList again;
                // otherwise it is a new list that fullList does not share. prevPosition is left as
                // is, so the highlight stays on the same index in the new list.
                infoList = (ArrayList<LiveCategoryGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Implemented by the caller to react as soon as an unlocked row other than FAVOURITES and
     * RECENTLY WATCHED is tapped or long-pressed.
     */
    public interface OnClick {
        void onItemClick();
    }

    /**
     * onSelectCategory is called once the category's streams are in the Database, or at once for
     * rows that need no fetch.
     */
    public interface ProductQuantityChange {
        void onSelectCategory(int position, int category_id, String category_name);
    }

    /**
     * Passes the text and key to Test's floccinaucinihilipilification and returns its result. The
     * constructor compares this value with packageName.
     */
    private String decryptPackageName(String encodedTxt, String encryptionKey) {
        Test node = new Test();
        return node.floccinaucinihilipilification(encodedTxt, encryptionKey);
    }

    /**
     * Returns the value compared with the getApioyudnjskjsfds result in the constructor check.
     */
    private String decryptDeviceKey(String encodedTxt, String encryptionKey) {
        Test node = new Test();
        return node.floccinaucinihilipilification(encodedTxt, encryptionKey);
    }
}
