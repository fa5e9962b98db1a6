package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.model.City;
import mobi.dalderel.app.model.Matching;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.DatingInfo;
import mobi.dalderel.app.util.RoundedAvatarDrawable;

/**
 * Адаптер для мэтчей
 */
public class MatchingResultsAdapter extends RecyclerView.Adapter<MatchingResultsAdapter.MatchingResultHolder> {
    /**
     * Starts empty so addAll and getItemCount work when the first constructor is used.
     */
    private ArrayList<Matching> matchings = new ArrayList<>(); // список мэтчей
    Context context; // контекст
    private GoogleApiClient apiClient; // клиент google api
    private View.OnClickListener clickListener; // слушатель нажатий

    /**
     * Конструктор
     * @param context контекст
     * @param clickListener клик-слушатель
     * @param apiClient клиент google api
     */
    public MatchingResultsAdapter(Context context, View.OnClickListener clickListener,
                                  GoogleApiClient apiClient) {
        super();
        this.context = context;
        this.clickListener = clickListener;
        this.apiClient = apiClient;
    }

    /**
     * Конструктор
     * @param context контекст
     * @param matchings список мэтчей
     * @param clickListener клик-слушатель
     * @param apiClient клиент google api
     */
    public MatchingResultsAdapter(Context context, ArrayList<Matching> matchings,
                                  View.OnClickListener clickListener, GoogleApiClient apiClient) {
        this(context, clickListener, apiClient);
        this.matchings = matchings;
    }

    /**
     * Инициализация view holder
     * @param parent parent view
     * @param viewType тип view
     * @return view holder
     */
    @Override
    public MatchingResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_matching, parent, false);
        MatchingResultHolder viewHolder = new MatchingResultHolder(view);
        // The holder is stored as the view tag so the shared click listener can get the holder and
        // its position from the clicked view.
        view.setTag(viewHolder);
        view.setOnClickListener(clickListener);
        return viewHolder;
    }

    /**
     * Подготовка объекта для view
     * @param holder holder
     * @param position позиция в списке
     */
    @Override
    public void onBindViewHolder(final MatchingResultHolder holder, final int position) {
        final Matching matching = matchings.get(position);
        final ParseUser userPair = matching.getUserPair();
        // Kept on the holder so click handlers can map a view back to a matching via getItem.
        holder.position = position;

        // Defaults to now, so a user with no birth date is shown with age 0.
        GregorianCalendar dateOfBirth = new GregorianCalendar();

        // кнопка чата
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.startFromDating(context, matching.getUserPair().getObjectId());
            }
        });

        // дата рождения и возраст
        final Date dob = userPair.getDate("dateOfBirth");
        if (dob != null)
            dateOfBirth.setTime(userPair.getDate("dateOfBirth"));
        int age = DatingInfo.getAge(dateOfBirth);

        holder.nameAgeView.setText(Html.fromHtml("<b>" + userPair.getString("firstName") + ", </b>" + "<font face=\"sans-serif-light\">" + String.format("%1$d", age) + "</font>"));

        // город; cleared first, so a recycled row never keeps another user's city
        holder.cityView.setText(null);
        City city = (City) userPair.getParseObject("city_id");
        if (city != null) {
            // City is fetched asynchronously; if the holder shows another position by then, the
            // result is dropped.
            city.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null && holder.position == position)
                        holder.cityView.setText(((City) object).getCity());
                }
            });
        }

        // When a Places id exists, its lookup may also set cityView, so whichever result comes
        // last is shown.
        final String cityPlaceId = userPair.getString("city_place_id");
        if (!TextUtils.isEmpty(cityPlaceId)) {
            PendingResult<PlaceBuffer> result = Places.GeoDataApi
                    .getPlaceById(apiClient, cityPlaceId);
            result.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    showPlaceName((PlaceBuffer) result);
                }

                public void showPlaceName(PlaceBuffer places) {
                    if (places.getStatus().isSuccess() && holder.position == position) {
                        try {
                            // Reading the first place throws IllegalStateException when the buffer
                            // is empty or unusable; the raw place id is shown instead.
                            Place place = places.get(0);
                            holder.cityView.setText(place.getName());
                        } catch (IllegalStateException exception) {
                            holder.cityView.setText(cityPlaceId);
                        }
                    }
                    // The buffer is released on every path, including failure, to free the data it
                    // holds.
                    places.release();
                }
            });
        }

        // страна
        Nationality nationality = (Nationality) userPair.getParseObject("nationality_id");
        // Unlike city, nationality has no null check, so every paired user must have
        // nationality_id set.
        nationality.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && holder.position == position)
                    holder.nationalityView.setText(String.format(context.getString(R.string.dating_nationality),
                            ((Nationality) object).getNationalityTitle().trim(),
                            matching.getMatchingPercent()));
            }
        });

        // место работы
        if (userPair.getString("work") != null)
            holder.workView.setText(userPair.getString("work"));
        else
            holder.workView.setText(null);

        // учебное заведение
        if (userPair.getString("school_college") != null)
            holder.schoolView.setText(userPair.getString("school_college"));
        else
            holder.schoolView.setText(null);

        // аватар
        ParseFile avatar = userPair.getParseFile("avatar");
        if (avatar != null && !TextUtils.isEmpty(avatar.getUrl())) {
            Picasso.with(context).load(avatar.getUrl()).into(new Target() {

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (holder.position != position) return;
                    // The fallback avatar follows the paired user's gender; gender 1 picks the male
                    // image.
                    holder.avatarView.setImageResource(userPair.getInt("gender") == 1 ? R.drawable.male_avatar : R.drawable.female_avatar);
                }

                // Picasso holds a Target only weakly, so the view keeps this one while it loads.
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    holder.avatarView.setTag(this);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
                    if (holder.position != position) return;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] data = bytes.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Scaled to 500 px wide with the aspect ratio kept, e.g. 1000x800 becomes
                    // 500x400; width 0 would divide by zero.
                    Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, 500, bmp.getHeight() * 500 / bmp.getWidth(), false);
                    Bitmap squareBmp = AvatarProcessor.cropCenterBitmap(resizeBmp);
                    RoundedAvatarDrawable roundedDrawable;
                    // Users who hide their avatar get the three-argument drawable variant.
                    if (!userPair.getBoolean("isShowAvatar"))
                        roundedDrawable = new RoundedAvatarDrawable(context, squareBmp, false);
                    else
                        roundedDrawable = new RoundedAvatarDrawable(squareBmp);
                    holder.avatarView.setImageDrawable(roundedDrawable);
                }
            });
        } else {
            Picasso.with(context).load(userPair.
                    getInt("gender") == 1 ? R.drawable.male_avatar : R.drawable.female_avatar).
                    into(holder.avatarView);
        }
    }

    /**
     * Добавить список мэтчей
     * @param collection список мэтчей
     */
    public void addAll(Collection<? extends Matching> collection) {
        int curSize = matchings.size();
        matchings.addAll(collection);
        // Only the new range is announced, e.g. 5 existing plus 3 added inserts positions 5 to 7.
        notifyItemRangeInserted(curSize, collection.size());
    }

    /**
     * Получить число мэтчей в списке
     * @return число мэтчей
     */
    @Override
    public int getItemCount() {
        return matchings.size();
    }

    /**
     * Получить мэтч по индексу
     * @param index индекс мэтча в списке
     * @return мэтч
     */
    public Matching getItem(int index) {
        return matchings.get(index);
    }

    /**
     * Узнать число дней между двумя датами
     * @param curDate дата от
     * @param dob дата до
     * @return число дней между
     */
    public static int daysBetween(Date curDate, Date dob) {
        // Both dates are cut to local midnight so times of day do not change the count.
        Calendar date = getDatePart(curDate);
        Calendar dateOfBirth = getDatePart(dob);
        int daysBetween = 0;
        // Counts one day per loop, e.g. Jan 1 to Jan 4 gives 3; if dob is not later than curDate
        // the result is 0.
        while (date.before(dateOfBirth)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Получить компоненты даты
     * @param date исходная дата
     * @return компоненты даты
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance(); // получаем экземпляр
        cal.setTime(date);   // закидываем дату
        cal.set(Calendar.HOUR_OF_DAY, 0);       // обнуляем часы
        cal.set(Calendar.MINUTE, 0);            // обнуляем минуты
        cal.set(Calendar.SECOND, 0);            // обнуляем секунды
        cal.set(Calendar.MILLISECOND, 0);       // обнуляем милисекунды
        return cal;
    }

    /**
     * Узнать содержит ли список мэтч с текущим id
     * @param objId Id мэтча
     * @return содержит ли список мэтч с текущим id
     */
    public boolean containObject(String objId) {
        boolean isContain = false;
        for (Matching matching : matchings) {
            // Compares against the paired user's object id, not the matching's own id.
            if (matching.getUserPair().getObjectId().equals(objId)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Holder
     */
    public static class MatchingResultHolder extends RecyclerView.ViewHolder {
        TextView chatButton; // кнопка чата
        TextView nationalityView; // страна
        ImageView avatarView; // аватарка
        TextView nameAgeView; // имя и возраст
        TextView cityView; // город
        TextView workView; // место работы
        TextView schoolView; // учебное/заведение
        public int position; // позиция в списке

        public MatchingResultHolder(View view) {
            super(view);
            chatButton = (TextView) view.findViewById(R.id.chat);
            nationalityView = (TextView) view.findViewById(R.id.nationality);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            nameAgeView = (TextView) view.findViewById(R.id.name);
            cityView = (TextView) view.findViewById(R.id.city);
            schoolView = (TextView) view.findViewById(R.id.school_college);
            workView = (TextView) view.findViewById(R.id.work);
        }
    }
}
