/*
 * Binds rating entries to list rows. Each bind shows the entry's points at once, then fetches the
 * linked user in the background. From that user it fills the name-and-age line, starts a second
 * fetch for the city, and loads the avatar through Picasso, either blurred and cropped or as a
 * gender placeholder. Each holder records the position it was last bound to, and the async
 * callbacks that write to the holder first compare that position with their own. daysBetween and
 * getDatePart are static date helpers that take no part in binding.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.City;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.DatingInfo;
import mobi.dalderel.app.util.RoundedAvatarDrawable;

/**
 * Lists ParseObjects, each with a "user" pointer and an int "points". Rows fill in through async
 * fetches that write into the holder directly; a late callback for a position the holder no
 * longer shows is ignored.
 */
public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.RatingResultHolder>{

    /**
     * Backing list for all positions. The three-argument constructor replaces it with the caller's
     * list itself, so addAll then grows that same list.
     */
    private ArrayList<ParseObject> items = new ArrayList<ParseObject>();
    private View.OnClickListener clickListener;
    Context context;

    public RatingListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public RatingListAdapter(Context context, ArrayList<ParseObject> results,
                             View.OnClickListener clickListener) {
        this(context, clickListener);

        // The adapter keeps the caller's reference rather than a copy, so outside changes to that
        // list change what the adapter reports.
        items = results;
    }

    @Override
    public RatingResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params, while RecyclerView itself adds the view.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_rating, parent, false);
        RatingResultHolder holder = new RatingResultHolder(v);
        // Storing the holder as the tag lets the one shared click listener get the holder, and its
        // position, from the clicked view.
        v.setTag(holder);
        v.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RatingResultHolder holder, final int position) {

        ParseObject object = items.get(position);
        ParseUser parseUser = object.getParseUser("user");
        // Set before any fetch starts, so every callback below can tell whether this holder has
        // since been rebound to another row.
        holder.position = position;
        // A recycled holder would otherwise show the previous row's city until the new city fetch
        // finishes.
        holder.cityText.setText(null);

        // Starts at the current time; if the user has no dateOfBirth it stays there and is passed
        // to getAge unchanged.
        final GregorianCalendar birthCalendar = new GregorianCalendar();

        parseUser.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                ParseUser user = (ParseUser) parseObject;
                // When the holder has moved on to another row, the fetched user is dropped, so it
                // cannot overwrite the newer row's name and avatar.
                if (holder.position == position) bindUser(user, e);
            }

            public void bindUser(final ParseUser user, final ParseException e) {
                if (e == null) {
                    if(user.getDate("dateOfBirth")!=null) {
                        birthCalendar.setTime(user.getDate("dateOfBirth"));
                    }
                    final int age = DatingInfo.getAge(birthCalendar);
                    // Builds "name, age" with the name and comma in bold and the age in a light
                    // sans-serif face, for example "<firstName>, 25".
                    holder.nameText.setText(Html.fromHtml("<b>" + user.getString("firstName") + ", </b><font face=\"sans-serif-light\">" + String.format("%1$d", age) + "</font>"));
                    City city = (City) user.getParseObject("city_id");
                    if (city != null) {
                        // A second fetch for the city. On failure cityText stays empty, as it
                        // was cleared on bind.
                        city.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null && holder.position == position) {
                                    City city1 = (City) object;
                                    holder.cityText.setText(city1.getCity());
                                }

                            }
                        });
                    }

                    ParseFile parseFile = user.getParseFile("avatar");
                    // Process image
                    if(parseFile != null && !TextUtils.isEmpty(parseFile.getUrl())) {
                        // Picasso holds a Target only weakly, so the view keeps this one as its
                        // tag while it loads.
                        Picasso.with(context)
                                .load(parseFile.getUrl())
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        if (holder.position != position) return;
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        // AvatarProcessor.blurAndCrop takes encoded bytes, so the
                                        // loaded bitmap is re-encoded as JPEG at full quality
                                        // before it is passed on.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        byte[] bitmapDecoded = bos.toByteArray();
                                        RoundedAvatarDrawable avatarDrawable = AvatarProcessor.blurAndCrop(bitmapDecoded, context);
                                        holder.avatarView.setImageDrawable(avatarDrawable);

                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                        // Picks the placeholder from the listed user's gender
                                        // (1 gives male).
                                        if (holder.position != position) return;
                                        holder.avatarView.setImageResource(user.getInt("gender") == 1 ? R.drawable.img_avatar_m:R.drawable.img_avatar_f);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        holder.avatarView.setTag(this);
                                    }
                                });

                    }else {
                        // With no avatar URL, the gender placeholder goes through Picasso as well,
                        // so the image view is handled by the same loader as rows that do have an
                        // avatar.
                        Picasso.with(context)
                                .load(user.getInt("gender") == 1?R.drawable.img_avatar_m:R.drawable.img_avatar_f)
                                .into(holder.avatarView);
                    }

                }
            }
        });
        // Formats text_points with the entry's points and the plural form chosen for that count;
        // for 5 points, getQuantityString picks the form its resources give for 5.
        holder.pointsText.setText(String.format(context.getString(R.string.text_points),object.getInt("points"),context.getResources().getQuantityString(R.plurals.plural_points,object.getInt("points"))));

    }

    /**
     * Appends after the current end and reports only the new range: with 10 items and 5 added,
     * positions 10 to 14 are inserted. An empty collection reports a range of zero.
     */
    public void addAll(Collection<? extends ParseObject> collection) {
        int curSize = items.size();
        items.addAll(collection);
        notifyItemRangeInserted(curSize, collection.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ParseObject getItem(int position) {
        return items.get(position);
    }

    /**
     * Both dates are cut to midnight first, so the time of day is ignored: 23:00 on one day to
     * 01:00 two days later gives 2. The loop steps one day at a time, so its cost grows with the
     * gap.
     */
    public static int daysBetween(Date date1, Date date2)
            // returns the number of days from date1 up to but not including
            // date2; if date2 is not after date1, the result is 0
    {
        Calendar cal1 = getDatePart(date1);
        Calendar cal2 = getDatePart(date2);
        int days = 0;
        while (cal1.before(cal2)) {
            cal1.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    public static Calendar getDatePart(Date date) {
        // Uses the default time zone and locale, so "midnight" is local midnight and the day count
        // follows local calendar days.
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    public static class RatingResultHolder extends RecyclerView.ViewHolder{

        TextView pointsText;
        ImageView avatarView;
        TextView nameText;
        TextView cityText;
        /**
         * Written on each bind and read by the async callbacks; it is the only link between a
         * pending fetch and the row it was started for.
         */
        public int position;

        public RatingResultHolder(View v) {
            super(v);

            this.pointsText = (TextView) v.findViewById(R.id.pointsText);
            this.avatarView = (ImageView) v.findViewById(R.id.avatarImage);
            this.nameText = (TextView) v.findViewById(R.id.nameText);
            this.cityText = (TextView) v.findViewById(R.id.cityText);

        }
    }
}
