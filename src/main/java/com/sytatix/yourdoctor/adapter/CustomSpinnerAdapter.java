/*
 * Feeds a spinner from a list of Doctor objects, one row per list entry, each row showing the
 * entry's getHospitalImage() value as its label in the font loaded from assets at fonts/stc.otf.
 */
package com.sytatix.yourdoctor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<Doctor> items;
    int selection;
    Typeface typeface;


    public CustomSpinnerAdapter(Context context,int selection,List<Doctor> items){
        this.context =context;
        this.items = items;
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on each call and the recycled view argument is not used, so
        // every returned row is a new view.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_custom_spinner, null);

        // The typeface is read from assets again on every call and kept in the field.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");

        Doctor item = items.get(i);
        String label = item.getHospitalImage();
        item.getHospitalPhone();
           TextView textView = row.findViewById(R.id.textView);
            textView.setText(label);

        textView.setTypeface(typeface);

        return row;
    }
}
