/*
 * Lists a doctor's reservation slots, one card per Doctor entry, showing date, day and time. The
 * seat count from getClinicPhone(), parsed as an integer, decides per row whether the slot is
 * bookable. A bookable card's tap opens ConfirmAppointment with the slot id, date, day, time,
 * seats, location and doctor details as named intent extras; a full slot replaces the time with a
 * no-reservation message and hides the book label.
 */
package com.sytatix.yourdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.activity.ConfirmAppointment;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.List;

public class ReservationSlotAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Doctor> schedules;


    public ReservationSlotAdapter(Context context,List<Doctor> schedules) {
        this.context = context;
        this.schedules = schedules;
    }



    @Override
    public int getItemCount() {
        return schedules.size();
    }


    public ReservationViewHolder createReservationHolder(ViewGroup parent, int viewType) {
        // A null root means the card's own layout_ attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation_slot, null);
        ReservationViewHolder reservationViewHolder = new ReservationViewHolder(view);
        return reservationViewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReservationViewHolder reservationViewHolder = (ReservationViewHolder) viewHolder;
        bindReservation(reservationViewHolder, position);
    }


    public void bindReservation(ReservationViewHolder holder, final int position) {
        // Date, day and time are set first for every row; a full slot later overwrites the time.
        final Doctor schedule = schedules.get(position);
        holder.dateView.setText(schedule.getClinic());

        holder.dayView.setText(schedule.getClinicEmail());
        holder.timeView.setText(schedule.getClinicAddress());

         // The seat text must parse as an integer, or Integer.valueOf throws
         // NumberFormatException; for example "0" or "-1" makes the slot full, "3" makes it
         // bookable.
         if (Integer.valueOf(schedule.getClinicPhone()) <=0) {

            // The time text is replaced by the no-reservation message, so a full slot shows no
            // time.
            holder.timeView.setText(context.getResources().getString(R.string.no_avilable_reservation));
            holder.bookButton.setVisibility(View.GONE);
             Log.d("hiddden pos", "" + position);
             // An empty listener replaces any booking listener a recycled card kept from a
             // bookable row, so tapping a full slot does nothing.
             holder.cardView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // No seats left: the slot cannot be booked
                 }
             });
        } else {
             Log.d("shown pos", "" + position);
             // Shown again explicitly because a recycled holder may carry the GONE state from a
             // full slot.
             holder.bookButton.setVisibility(View.VISIBLE);
             holder.cardView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context, ConfirmAppointment.class);
                     // The slot id sent as "schedule_id" is the entry's getGender() value; the
                     // other extras pair each key with the getter next to it.
                     intent.putExtra("schedule_id", schedule.getGender());
                     intent.putExtra("date", schedule.getClinic());
                     intent.putExtra("day", schedule.getClinicEmail());
                     intent.putExtra("time", schedule.getClinicAddress());
                     intent.putExtra("seats", schedule.getClinicPhone());
                     intent.putExtra("location", schedule.getRating());
                     intent.putExtra("prefix", schedule.getReviews());
                     intent.putExtra("doctor_name", schedule.getExperience());
                     intent.putExtra("doctor_bio", schedule.getLanguages());
                     intent.putExtra("appointment_hospital", schedule.getHospitalId());

                     context.startActivity(intent);
                 }
             });
         }
    }


    public class ReservationViewHolder extends RecyclerView.ViewHolder {
        TextView dayView,dateView,timeView;
        CardView cardView;
        /**
         * The book label is only shown or hidden; bookings start from taps on the whole card.
         */
        TextView bookButton;


        public ReservationViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.reservation_card);
            dayView = view.findViewById(R.id.reservation_day);
            dateView = view.findViewById(R.id.reservation_date);
            timeView = view.findViewById(R.id.reservation_time);
            bookButton = view.findViewById(R.id.book_button);
        }


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createReservationHolder(parent, viewType);
    }
}
