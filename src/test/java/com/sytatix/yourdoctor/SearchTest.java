/*
 * Robolectric tests of the doctor search flow. SearchActivity lists specializations and day and
 * time spinners, SearchByNameActivity takes a name, and both start ShowSearchResult, whose
 * recycler shows doctor rows and loads more pages on scroll. Results arrive asynchronously, so the
 * helpers poll through idleUntil for the next started activity or for a row to be laid out. The
 * key_langs preference switches the texts between Arabic and English ("2"), and each check
 * rebuilds the screen after changing it. A user is stored before every test.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytatix.yourdoctor.activity.SearchActivity;
import com.sytatix.yourdoctor.activity.SearchByNameActivity;
import com.sytatix.yourdoctor.activity.ShowSearchResult;
import com.sytatix.yourdoctor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {
    /** Doctor 1 in Arabic. */
    static final String HASSAN = "حسن عثمان", BIO = "استشاري أمراض القلب والأوعية الدموية", HOSPITAL = "مستشفى الخرطوم التعليمي",
            ADDRESS = "الخرطوم، شارع الجامعة";

    @Before
    public void logIn() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
    }

    /** The views' texts, joined by "|". */
    static String text(View root, int... ids) {
        StringBuilder texts = new StringBuilder();
        // The separator is added only once the builder holds text, so one id gives its text alone
        // and two give "a|b". Every id must name a TextView under root.
        for (int id : ids) texts.append(texts.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return texts.toString();
    }

    static View row(Activity activity, int recyclerId, int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so callers poll
        // this until the row exists.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call of next consumes one
        // recorded start.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static void language(String keyLangs) {
        AppHelper.saveStringPreference(RuntimeEnvironment.getApplication(), "key_langs", keyLangs);
    }

    static ShowSearchResult searchByName(String englishName) {
        SearchByNameActivity search = Robolectric.buildActivity(SearchByNameActivity.class).setup().get();
        // The English radio button is chosen first. The results screen is then built from the
        // intent the search button started.
        search.findViewById(R.id.radio_english).performClick();
        ((EditText) search.findViewById(R.id.doctor_name_input)).setText(englishName);
        search.findViewById(R.id.search_button).performClick();
        return Robolectric.buildActivity(ShowSearchResult.class, next(search)).setup().get();
    }

    private static SearchActivity searchActivity(Intent intent, String firstName) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waiting for the first row to show firstName proves both that the list loaded and in
        // which language it loaded.
        idleUntil(() -> row(search, R.id.specialization_recycler, 0) != null
                && text(row(search, R.id.specialization_recycler, 0), R.id.txt).equals(firstName));
        return search;
    }

    /** The item count and the first item's label. */
    private static String label(Spinner spinner) {
        // getView on position 0 with a null convertView builds a fresh row, so the label reflects
        // the adapter data rather than the current selection, for example "8 Any day".
        return spinner.getCount() + " " + ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText();
    }

    private static JSONArray found(Intent intent) throws Exception {
        assertEquals(ShowSearchResult.class.getName(), intent.getComponent().getClassName());
        assertEquals("search_by_specialization", intent.getStringExtra("source"));
        // The response extra holds the server JSON, and its data array lists the matches.
        return new JSONObject(intent.getStringExtra("response")).getJSONArray("data");
    }

    @Test
    public void searchTabOpensSpinnersAndSpecializationsInTheLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = searchActivity(next(main), "أمراض القلب");
        // The date spinner has 8 entries and the time spinner 3, each headed by its "Any" option.
        // Both are read through static fields of SearchActivity.
        assertEquals("8 Any day 3 Any time", label(SearchActivity.dateSpinner) + " " + label(SearchActivity.timeSpinner));
        search.findViewById(R.id.search_by_name_button).performClick();
        assertEquals(SearchByNameActivity.class.getName(), next(search).getComponent().getClassName());

        language("2");
        // With key_langs set to "2", a newly built SearchActivity lists the same first
        // specialization in English.
        searchActivity(null, "Cardiology");
    }

    @Test
    public void specializationTapSearchesTheDayAndTimeOnlyOnline() throws Exception {
        SearchActivity search = searchActivity(null, "أمراض القلب");
        // Date index 3 with time index 2 narrows the result to one entry whose first doctor has id
        // 1. Indexes 0, the "Any" options, give a full page of 20.
        SearchActivity.dateSpinner.setSelection(3);
        SearchActivity.timeSpinner.setSelection(2);
        row(search, R.id.specialization_recycler, 0).performClick();
        JSONArray data = found(next(search));
        assertEquals("1 1", data.length() + " " + data.getJSONObject(0).getJSONArray("doctor").getJSONObject(0).getString("id"));

        SearchActivity.dateSpinner.setSelection(0);
        SearchActivity.timeSpinner.setSelection(0);
        row(search, R.id.specialization_recycler, 0).performClick();
        assertEquals(20, found(next(search)).length());

        // With no active network, a tap shows the no_internet toast and, even after pending work
        // runs, starts no activity.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(search, R.id.specialization_recycler, 0).performClick();
        assertEquals(search.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> true);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchByNameNeedsANameAndRowsShowEachDoctor() {
        SearchByNameActivity search = Robolectric.buildActivity(SearchByNameActivity.class).setup().get();
        // With an empty name, the button shows enter_fields and starts nothing.
        search.findViewById(R.id.search_button).performClick();
        assertEquals(search.getString(R.string.enter_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ShowSearchResult results = searchByName("s");
        Intent intent = results.getIntent();
        // The name and the source travel to ShowSearchResult as intent extras.
        assertEquals("s|search_by_name", intent.getStringExtra("search_name") + "|" + intent.getStringExtra("source"));
        View hassan = row(results, R.id.show_result_recycler, 0), yusuf = row(results, R.id.show_result_recycler, 1);
        // A row joins hospital and address with " - ", appends " SDG" to the fees and a weekday
        // plus date to the availability line. The second doctor shows the not-available texts.
        assertEquals("Dr.|" + HASSAN + "|" + BIO + "|" + HOSPITAL + " - " + ADDRESS + "|300 SDG|Available|Available from السبت 2026-12-12",
                text(hassan, R.id.prefix, R.id.doctor_name, R.id.specialization, R.id.location, R.id.fees, R.id.status, R.id.avilability));
        assertEquals("Not available|No available reservation", text(yusuf, R.id.status, R.id.avilability));

        language("2");
        ShowSearchResult nobody = searchByName("nobody");
        // A name with no match shows error_lyt and leaves the list without rows.
        assertEquals(View.VISIBLE, nobody.findViewById(R.id.error_lyt).getVisibility());
        assertNull(row(nobody, R.id.show_result_recycler, 0));
        ShowSearchResult english = searchByName("s");
        hassan = row(english, R.id.show_result_recycler, 0);
        assertEquals("Hassan Osman|Available from Saturday 2026-12-12", text(hassan, R.id.doctor_name, R.id.avilability));
        // offline, a row bound to another doctor drops the photo it showed
        ImageView photo = hassan.findViewById(R.id.doctor_img);
        // The blue drawable is only a marker, so a cleared image shows up as a null drawable.
        photo.setImageDrawable(new ColorDrawable(Color.BLUE));
        shadowOf((ConnectivityManager) english.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView list = english.findViewById(R.id.show_result_recycler);
        // Calling onBindViewHolder directly binds position 1's doctor into position 0's holder
        // without scrolling.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertNull(photo.getDrawable());
    }

    @Test
    public void scrollToTheEndLoadsNextPagesUntilEmpty() {
        SearchActivity search = searchActivity(null, "أمراض القلب");
        row(search, R.id.specialization_recycler, 0).performClick();
        ShowSearchResult results = Robolectric.buildActivity(ShowSearchResult.class, next(search)).setup().get();
        RecyclerView list = results.findViewById(R.id.show_result_recycler);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling far past the end requests the next page, announced by the loading_doctor
        // toast.
        list.scrollTo(0, 100000);
        assertEquals(results.getString(R.string.loading_doctor), ShadowToast.getTextOfLatestToast());
        // The toast count is saved so that a second scroll to the end, made while the request is
        // still pending, can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        list.scrollTo(0, 0);
        list.scrollTo(0, 100000);
        assertEquals("no second request while one is pending", toasts, ShadowToast.shownToastCount());
        // The second page adds 3 doctors, so the count reaches 23 and row 22 is the last.
        idleUntil(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("آدم محمود 22", text(row(results, R.id.show_result_recycler, 22), R.id.doctor_name));
        // A further scroll fetches a page that comes back empty, signalled by no_doctor_toshow.
        // After that, paging stops and the count stays at 23.
        list.scrollTo(0, 200000);
        idleUntil(() -> results.getString(R.string.no_doctor_toshow).equals(ShadowToast.getTextOfLatestToast()));
        toasts = ShadowToast.shownToastCount();
        list.scrollTo(0, 0);
        list.scrollTo(0, 200000);
        assertEquals("no request after an empty page", toasts, ShadowToast.shownToastCount());
        assertEquals(23, list.getAdapter().getItemCount());

        // Name searches page as well: "cardio" reaches 22 rows after one scroll.
        ShowSearchResult byName = searchByName("cardio");
        RecyclerView names = byName.findViewById(R.id.show_result_recycler);
        names.scrollTo(0, 100000);
        idleUntil(() -> names.getAdapter().getItemCount() == 22);
    }
}
