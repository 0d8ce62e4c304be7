/*
 * Shows a list of specializations, each row labelled with the entry's getQualification() text in
 * the stc.otf font. The typeface is loaded when a holder is created and stored in a field that
 * every bind then reads, which works because RecyclerView creates a holder before binding it.
 * Tapping a row reads the current positions of SearchActivity's static date and time spinners and,
 * when the network is available, starts SearchActivity.searchBySpecialization with the row
 * position and both spinner positions.
 */
package com.sytatix.yourdoctor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.activity.SearchActivity;
import com.sytatix.yourdoctor.utils.AppHelper;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.List;

public class SpecializationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Doctor> specializations;

    /**
     * Shared by all rows; set in createSpecializationHolder and read in bindSpecialization.
     */
    Typeface typeface;

    public SpecializationAdapter(Context context,List<Doctor> specializations) {
        this.context = context;
        this.specializations = specializations;
    }



    @Override
    public int getItemCount() {
        return specializations.size();
    }


    public SpecializationViewHolder createSpecializationHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specialization, null);
        SpecializationViewHolder specializationViewHolder = new SpecializationViewHolder(view);

        // Reloaded from assets for each new holder; the last loaded typeface is the one every bind
        // uses.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");


        return specializationViewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SpecializationViewHolder specializationViewHolder = (SpecializationViewHolder) viewHolder;
        bindSpecialization(specializationViewHolder, position);
    }


    public void bindSpecialization(SpecializationViewHolder holder, final int position) {
        final Doctor spec = specializations.get(position);
        holder.nameView.setText(spec.getQualification());

        holder.nameView.setTypeface(typeface);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spinner positions are read at tap time, not bind time, so later spinner changes
                // take effect; SearchActivity's static spinners must be set by then.
                int timePosition = SearchActivity.timeSpinner.getSelectedItemPosition();
                int datePosition = SearchActivity.dateSpinner.getSelectedItemPosition();

                // Offline, the tap is ignored with no message.
                if (AppHelper.isNetworkAvailable(context)) {
                    SearchActivity.searchBySpecialization(context,position,datePosition,timePosition);
                }
            }
        });


    }


    public class SpecializationViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;
      ImageView imageView;
      LinearLayout itemLayout;


        public SpecializationViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            nameView = view.findViewById(R.id.txt);
            itemLayout = view.findViewById(R.id.layout);

        }


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createSpecializationHolder(parent, viewType);
    }
}
