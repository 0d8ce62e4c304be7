/*
 * Shows the user's favourite doctors in a RecyclerView, reusing the same item_doctor_search row
 * layout as the search list. onCreateViewHolder hands off to createFavouriteDoctorHolder and
 * onBindViewHolder casts and hands off to bindDoctor, which fills title, name, bio, status, fees,
 * hospital, availability and photo. Unlike the search list, the book button passes the doctor's
 * JSON under "doctor_data" along with the row position and the origin tag "favourite" to
 * DoctorProfile.
 */
package com.sytatix.yourdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.activity.DoctorProfile;
import com.sytatix.yourdoctor.utils.AppHelper;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.List;

public class FavouriteDoctorAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference; item count and each bind read the list as it is at that moment.
     */
    private List<Doctor> doctors;


    public FavouriteDoctorAdapter(Context context,List<Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
    }



    @Override
    public int getItemCount() {
        return doctors.size();
    }


    public FavouriteDoctorViewHolder createFavouriteDoctorHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_search, parent, false);
        FavouriteDoctorViewHolder favouriteDoctorViewHolder = new FavouriteDoctorViewHolder(view);
        return favouriteDoctorViewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Safe cast: createFavouriteDoctorHolder is the only source of holders for this adapter.
        FavouriteDoctorViewHolder favouriteDoctorViewHolder = (FavouriteDoctorViewHolder) viewHolder;
        bindDoctor(favouriteDoctorViewHolder, position);
    }


    public void bindDoctor(FavouriteDoctorViewHolder holder, final int position) {

           final Doctor doctor = doctors.get(position);

          holder.prefixView.setText(doctor.getTitle());
          holder.doctorNameView.setText(doctor.getName());

          // Name and active flag are written to the debug log on every bind.
          Log.d("doctorName",doctor.getName());
          Log.d("doctorStatus",doctor.getIsActive());



        // A bio equal to the text "null" is shown as empty; a real null bio would fail at equals.
        if (!doctor.getBio().equals("null")) {
            holder.specializationView.setText(doctor.getBio());
        }else {
            holder.specializationView.setText("");
        }

          // Only "1" means active; every other value takes the not-active text and drawable, and
          // setting both each time clears state left by recycling.
          if (doctor.getIsActive().equals("1")){
              holder.statusView.setText(context.getResources().getString(R.string.is_active));
              holder.statusImage.setBackgroundResource(R.drawable.is_active);
          }else {
              holder.statusView.setText(context.getResources().getString(R.string.is_notactive));
              holder.statusImage.setBackgroundResource(R.drawable.is_notactive);
          }

             holder.feesView.setText(doctor.getFees());
             holder.locationView.setText(doctor.getHospitalName()+" - "+doctor.getHospitalAddress());
             holder.availabilityView.setText(doctor.getAvailability());

        String imageUrl = doctor.getImageUrl();
          // Offline, the image is not loaded and the recycled holder's earlier image is cleared.
          if (AppHelper.isNetworkAvailable(context)) {
            Glide.with(context).load(imageUrl).into(holder.doctorImage);
           } else {
            Glide.clear(holder.doctorImage);
            holder.doctorImage.setImageDrawable(null);
           }
            holder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, DoctorProfile.class);
                    // The JSON from getDoctorsJson() is sent so the profile screen gets the
                    // doctor's data directly, next to the position and origin tag.
                    intent.putExtra("doctor_data",doctor.getDoctorsJson());
                    intent.putExtra("position",position);
                    intent.putExtra("from","favourite");
                    context.startActivity(intent);
                }
            });








    }


    public class FavouriteDoctorViewHolder extends RecyclerView.ViewHolder {
        ImageView doctorImage;
        ImageView statusImage;
        TextView prefixView;
        TextView doctorNameView;
        TextView specializationView;
        TextView statusView;
        TextView feesView;
        TextView locationView;
        TextView availabilityView;
        Button bookButton;

        public FavouriteDoctorViewHolder(View view) {
            super(view);
            doctorImage = view.findViewById(R.id.doctor_img);
            statusImage =view.findViewById(R.id.status_image);
            prefixView = view.findViewById(R.id.prefix);
            doctorNameView = view.findViewById(R.id.doctor_name);
            specializationView = view.findViewById(R.id.specialization);
            statusView = view.findViewById(R.id.status);
            feesView = view.findViewById(R.id.fees);
            locationView = view.findViewById(R.id.location);
            availabilityView = view.findViewById(R.id.avilability);
            bookButton = view.findViewById(R.id.book_button);

        }


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createFavouriteDoctorHolder(parent, viewType);
    }
}
