/*
 * Lists VOD movies as detail rows. Each bind fills the name, the category looked up in Database by
 * category id, and the favourite state, then asks the server's player_api.php for the movie's
 * details and fills in the poster, backdrop, rating and description when the answer arrives. Play
 * and download go to LatestMovieClickListener unless the "isProviderValid" preference in LPTV_PREF
 * is "0", in which case a dialog that cannot be cancelled is shown instead. The favourite icons
 * write to Database directly and report the new state through onFavChanged. infoList is static, so
 * every instance shares it, and the constructor or setInfoList replaces it for all of them.
 */
package com.garlalin.players.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.SingeltonVolley;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LatestMoviesAdapter extends RecyclerView.Adapter<LatestMoviesAdapter.DataHolder> {
    private Database database;

    private Context mContext;
    /**
     * onBindViewHolder, the click listeners and the response guard in get_movie_Detail all index
     * into this shared list by position.
     */
    public static List<MovieStreamsGetterSetter> infoList;
    /**
     * The login and server values are used only to build the get_vod_info request URL.
     */
    String emailLogin_str, passwordLogin_str, server_protocol, url, port;
    LatestMovieClickListener clickListener;

    /**
     * Every visible row is rebound, and each bind sends a fresh details request for its movie.
     */
    public void setInfoList(List<MovieStreamsGetterSetter> movies) {
        infoList = movies;
        notifyDataSetChanged();
    }

    public LatestMoviesAdapter(Context mContext, ArrayList<MovieStreamsGetterSetter> infoList, final LatestMovieClickListener clickListener, String emailLogin_str, String passwordLogin_str, String server_protocol, String url, String port) {
        database = new Database(mContext);
        this.mContext = mContext;
        this.infoList = infoList;
        this.clickListener = clickListener;
        this.emailLogin_str = emailLogin_str;
        this.passwordLogin_str = passwordLogin_str;
        this.server_protocol = server_protocol;
        this.url = url;
        this.port = port;
    }

    @Override
    public LatestMoviesAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_latestmovies, null);
        return new LatestMoviesAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int pos) {
        // The background is decoded from the file path in Constants.bgImage on every bind.
        // createFromPath returns null when the file cannot be read or decoded, which leaves the
        // row with no background.
        dataHolder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));
        final MovieStreamsGetterSetter movieStreamsGetterSetter = infoList.get(pos);
        dataHolder.tv_movie_name_info.setText(movieStreamsGetterSetter.getName());

        // The category name is looked up by the movie's category id on each bind, on the calling
        // thread.
        String nameTxt = database.getMovieCategoryName(movieStreamsGetterSetter.getCategory_id());
        // A literal "null" string is treated as no category, and clears the text of a recycled row.
        if (nameTxt != null && !nameTxt.equals("null")) {
            dataHolder.tv_category_name_info.setText(nameTxt);
        } else {
            dataHolder.tv_category_name_info.setText("");
        }
        // An empty details response hides play and download, so each bind shows them again.
        dataHolder.tvPlay.setVisibility(View.VISIBLE);
        dataHolder.tvDownload.setVisibility(View.VISIBLE);

        // Every bind sends its own get_vod_info request, so scrolling a row back into view fetches
        // its details again. A response for a holder since rebound to another movie is dropped.
        get_movie_Detail(movieStreamsGetterSetter.getStream_id(), dataHolder,dataHolder.coverImage,movieStreamsGetterSetter.getStream_icon());

        // The favourite state comes from the item's isFave flag. The iv_favourite badge and the
        // two toggle icons are always set together, so exactly one of iconFavorite and
        // iconNotFavorite is visible.
        if (movieStreamsGetterSetter.isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.iconFavorite.setVisibility(View.VISIBLE);
            dataHolder.iconNotFavorite.setVisibility(View.GONE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.iconFavorite.setVisibility(View.GONE);
            dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
        }

        // On TV, the play card is handed to the listener for focus on every bind, and the
        // favourites icon container is hidden.
        if(Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }

        // pos is the position at bind time, and this is the index passed to the listener. If the
        // list changes without the row being rebound, the index can refer to a different movie.
        dataHolder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read on each click. A missing key defaults to "1", so play proceeds
                // unless the value was explicitly stored as "0".
                SharedPreferences pref = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String isProviderValid = pref.getString("isProviderValid", "1");
                if (isProviderValid.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    clickListener.onLatestPlayClick(pos);
                }
            }
        });
        // Uses the same provider check as play and reports the bind-time position to
        // onLatestDownloadClick.
        dataHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                String isProviderValid = pref.getString("isProviderValid", "1");
                if (isProviderValid.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    clickListener.onLatestDownloadClick(pos);//download
                }
            }
        });
        // The favourite is removed by stream id and the icons switch at once, without waiting for
        // a rebind. The item's own isFave flag is not changed here, and onFavChanged receives
        // false with the bind-time position.
        dataHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database database = new Database(mContext);
                database.RemoveFavMovie(infoList.get(pos).getStream_id());
                Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.GONE);
                dataHolder.iconFavorite.setVisibility(View.GONE);
                dataHolder.iconNotFavorite.setVisibility(View.VISIBLE);
                clickListener.onFavChanged(pos, false);
            }
        });
        dataHolder.iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database database = new Database(mContext);
                // Twelve fields of the item are copied into a new MovieStreamsGetterSetter, which
                // is stored as the favourite record. Fields not passed to that constructor are not
                // saved.
                database.addFavMovie(new MovieStreamsGetterSetter(
                        infoList.get(pos).getNum(),
                        infoList.get(pos).getName(),
                        infoList.get(pos).getStream_type(),
                        infoList.get(pos).getStream_id(),
                        infoList.get(pos).getStream_icon(),
                        infoList.get(pos).getRating(),
                        infoList.get(pos).getRating_5based(),
                        infoList.get(pos).getAdded(),
                        infoList.get(pos).getCategory_id(),
                        infoList.get(pos).getContainer_extension(),
                        infoList.get(pos).getCustom_sid(),
                        infoList.get(pos).getDirect_source()
                ));
                Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                dataHolder.iconFavorite.setVisibility(View.VISIBLE);
                dataHolder.iconNotFavorite.setVisibility(View.GONE);
                clickListener.onFavChanged(pos, true);
            }
        });
    }


    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Play and download receive list positions, onFavChanged receives the position and the new
     * state, and requestMyFocus receives the row's play card.
     */
    public interface LatestMovieClickListener {
        void onLatestPlayClick(int pos);

        void onLatestDownloadClick(int pos);

        void onFavChanged(int pos, boolean isFav);

        void requestMyFocus(CardView launch_stream_layout);
    }

    /**
     * Holds the row's views, found once by id when the row is inflated, so that binding and the
     * response callback can reuse them.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        RelativeLayout favoritesIcon;
        ProgressBar tv_detail_ProgressBar;

        CardView tvPlay, tvDownload;
        ImageView  coverImage, coverImageShadow;
        LinearLayout mainLayout;
        TextView tv_movie_info, tv_movie_name_info, tv_category_name_info;
        ImageView iconFavorite, iconNotFavorite, iv_favourite, iv_movie_image;
        RatingBar rating;

        public DataHolder(View itemView) {
            super(itemView);
            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tv_detail_ProgressBar = itemView.findViewById(R.id.tv_detail_ProgressBar);
            tvPlay = itemView.findViewById(R.id.tv_play);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tvDownload = itemView.findViewById(R.id.tv_download);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            tv_movie_info = itemView.findViewById(R.id.tv_movie_info);
            tv_movie_name_info = itemView.findViewById(R.id.tv_movie_name_info);
            tv_category_name_info = itemView.findViewById(R.id.tv_category_name_info);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_movie_image = itemView.findViewById(R.id.iv_movie_image);
            coverImage = itemView.findViewById(R.id.coverImage);
            coverImageShadow= itemView.findViewById(R.id.coverImageShadow);
            rating = itemView.findViewById(R.id.rating);
        }
    }

    private void get_movie_Detail(final int streamId, final DataHolder dataHolder, final ImageView coverImage,final String stream_icon) {
        // The URL joins the protocol, host and port as given with the fixed path. Only the
        // username and password are Uri-encoded, and the stream id is appended last, so stream 42
        // ends the query with vod_id=42.
        StringRequest getRequest = new StringRequest(Request.Method.GET, server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + Uri.encode(emailLogin_str) + "&password=" + Uri.encode(passwordLogin_str) + "&action=get_vod_info&vod_id=" + streamId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getAdapterPosition is negative when the holder is not bound. The range check
                // comes before the get, and the stream-id comparison catches a holder that has
                // since been rebound to a different movie.
                int at = dataHolder.getAdapterPosition();
                if (at < 0 || at >= infoList.size() || infoList.get(at).getStream_id() != streamId) {
                    return;
                }
                // A non-empty body is parsed. An empty body is treated as the server being down.
                if (response != null && !response.isEmpty()) {
                    try {
                        // A missing "info" object, or any other exception in this block, is only
                        // logged under the "call" tag. Whatever fields were already set stay on
                        // the row.
                        JSONObject json = new JSONObject(response);
                        JSONObject movieInfo = json.getJSONObject("info");
                        String movie_image;

                        // The poster uses the server's movie_image when the key is present, and
                        // otherwise the list's stream_icon. In both cases a placeholder taken from
                        // the theme attribute no_poster_thumbnail is shown while it loads.
                        if(movieInfo.has("movie_image")) {
                            movie_image = movieInfo.getString("movie_image");
                            Glide.with(mContext)
                                    .load(movie_image)
                                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                                    .into(dataHolder.iv_movie_image);
                        }else{
                            Glide.with(mContext)
                                    .load(stream_icon)
                                    .placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail))
                                    .into(dataHolder.iv_movie_image);
                        }
                        if (movieInfo.has("backdrop_path") && movieInfo.getJSONArray("backdrop_path").length() > 0) {
                            // Only the first backdrop is used.
                            String cover_big = movieInfo.getJSONArray("backdrop_path").getString(0);

                            // When loading succeeds, the bitmap is set on the cover. When it
                            // fails, the cover keeps the placeholder that onPrepareLoad put there.
                            Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    coverImage.setImageBitmap(bitmap);
                                }
                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    coverImage.setImageDrawable(placeHolderDrawable);
                                }
                            };

                            // Picasso holds the target weakly, so the image view keeps it as its tag.
                            coverImage.setTag(target);
                            // coverImage is the same view as dataHolder.coverImage, passed in
                            // separately at the call site.
                            Picasso.with(mContext).load(cover_big).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_backdrop)).into(target);

                        }


                        if (movieInfo.has("rating")) {
                            // An empty or non-numeric rating shows as 0.
                            dataHolder.rating.setRating((float) movieInfo.optDouble("rating", 0));
                        } else {
                            dataHolder.rating.setRating(0);
                        }

                        String description;
                        // A description is shown only when the key exists. A present but empty
                        // description still makes the view visible with empty text.
                        if (movieInfo.has("description")) {
                            description = movieInfo.getString("description");
                            dataHolder.tv_movie_info.setVisibility(View.VISIBLE);
                            // The first pattern blanks lines made only of whitespace, and the
                            // second removes a newline at the start of a line. For example, "A\n
                            // \nB" becomes "A\n\nB" and then "A\nB".
                            dataHolder.tv_movie_info.setText(description.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""));
                        } else {
                            // "N/A" is written while the view is hidden, so it is never displayed.
                            dataHolder.tv_movie_info.setVisibility(View.GONE);
                            dataHolder.tv_movie_info.setText("N/A");
                        }
                    } catch (Exception e) {
                        Log.d("call", "Exception: " + e.toString());
                    }
                } else {
                    // For an empty body, the rating is reset, play, download and the description
                    // are hidden, and the server_down_error string is shown. A later bind makes
                    // play and download visible again.
                    dataHolder.rating.setRating(0);
                    dataHolder.tvPlay.setVisibility(View.GONE);
                    dataHolder.tvDownload.setVisibility(View.GONE);
                    dataHolder.tv_movie_info.setVisibility(View.GONE);
                    Toast.makeText(mContext, mContext.getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The checks run in order and the first match decides the message.
                // NoConnectionError is a NetworkError in Volley, so it must be tested first. It
                // blames the server when the device reports an active or connecting network, and
                // the device otherwise.
                try {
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
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null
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
                }catch (Exception e){
                    // If classifying the error throws, two toasts are shown: the exception's own
                    // text, then a generic retry message.
                    Toast.makeText(mContext, ""+ e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 120 second timeout, one retry
        getRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 1, 1.0f));
        // Nothing in this code cancels the request, so the response can arrive after the row has
        // been recycled. The position check at the top of onResponse handles that case.
        SingeltonVolley.getInstance(mContext.getApplicationContext()).addToRequestQueue(getRequest);
    }

    /**
     * The dialog reuses the alert_download_limit layout and is sized to 95% of the screen, so
     * 1080x1920 gives 1026x1824. Because it cannot be cancelled, only its buttons close it, and
     * both simply dismiss it.
     */
    private void showUnknownProviderDialog() {
        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95), (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95));

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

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
}
