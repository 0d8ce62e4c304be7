/*
 * Lists the user's appointments, each held in a Doctor object whose getRatingCount() is a status
 * code choosing the row colour and whether a cancel button shows. Tapping cancel calls
 * cancelAppointment, which posts the device key, Firebase token, user id and appointment id
 * through AppHelper.sendJsonRequest. A successful reply shows a toast and reloads the list through
 * AppointmentFragment's static loadAppointments, while an error only shows a failure toast. After
 * the status branch, bindAppointment fills day, date, time, title, name, reservation number and
 * hospital for every row.
 */
package com.sytatix.yourdoctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.fragment.AppointmentFragment;
import com.sytatix.yourdoctor.utils.ApiRequest;
import com.sytatix.yourdoctor.utils.AppHelper;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyAppointmentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Doctor> appointments;


    public MyAppointmentAdapter(Context context,List<Doctor> appointments) {
        this.context = context;
        this.appointments = appointments;
    }

    /**
     * Builds the cancel URL and parameters, then sends them; the listener only reports back
     * through toasts and, on success, a list reload, leaving this adapter's list untouched.
     */
    private void cancelAppointment(String user_id, String id){


        Log.d("user_id",user_id);
        Log.d("reservationId",id);

        String url = AppHelper.concat(AppHelper.mainUrl, AppHelper.cancelAppointmentUrl);

        // The device key is sent under the name "md5" together with the Firebase registration
        // token as "reg_key".
        String md5 = AppHelper.deviceKey;

        HashMap<String, String> params = new HashMap<>();
        params.put("md5",md5);
        params.put("reg_key", AppHelper.getFirebaseToken());
        params.put("user_id", user_id);
        params.put("appointment_id", id);


        // Failure leaves the list as it is and only tells the user; success is the only path that
        // triggers a reload.
        AppHelper.sendJsonRequest(context, url, params, new ApiRequest.ResponseListener() {
            @Override
            public void onError(String message) {

                Log.d("response", "error " + message);
                AppHelper.showShortToast(context,context.getResources().getString(R.string.appointment_canceled_faild));


            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                AppHelper.showShortToast(context,context.getResources().getString(R.string.appointment_canceled));
                // The refreshed appointments arrive through the fragment's static method rather
                // than by editing the list held here.
                AppointmentFragment.loadAppointments(context);
            }
        });
    }



    @Override
    public int getItemCount() {
        return appointments.size();
    }


    public AppointmentViewHolder createAppointmentHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the row root's layout_ attributes; RecyclerView then
        // gives the row default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appointment, null);
        AppointmentViewHolder appointmentViewHolder = new AppointmentViewHolder(view);
        return appointmentViewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) viewHolder;
        bindAppointment(appointmentViewHolder, position);
    }


    /**
     * Status codes 1 and 2 are cancellable and differ only in colour; 4 and all other values hide
     * the cancel button.
     */
    public void bindAppointment(AppointmentViewHolder holder, final int position) {

        final Doctor appointment = appointments.get(position);

        // Status 1 gives a blue row with cancel shown; for example status 2 gives green with
        // cancel, 4 purple without, and 3 or any other value red without.
        if (appointment.getRatingCount() == 1) {

            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
            holder.locationView.setText(appointment.getRating());
            holder.statusView.setText(appointment.getConsultationType());

            // Visibility is set back explicitly because a recycled holder may arrive with the
            // button hidden by a status 4 or other row.
            holder.cancelButton.setVisibility(View.VISIBLE);
            //*****on cancel button click***

            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The user id comes from AppHelper.getUserId and the appointment id sent to
                    // the server is the entry's getGender() value.
                    cancelAppointment(AppHelper.getUserId(context),appointment.getGender());

                }
            });

        } else if (appointment.getRatingCount() == 2){

            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccentGreen));
            holder.locationView.setText(appointment.getRating());
            holder.statusView.setText(appointment.getConsultationType());

            holder.cancelButton.setVisibility(View.VISIBLE);

            //*****on cancel button click***

            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    cancelAppointment(AppHelper.getUserId(context),appointment.getGender());

                }
            });
        }else if (appointment.getRatingCount() == 4){

            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkPurple));
            holder.locationView.setText(appointment.getRating());
            holder.statusView.setText(appointment.getConsultationType());
            // Status 4 hides the cancel button; its old listener may stay attached, but the hidden
            // button cannot be tapped.
            holder.cancelButton.setVisibility(View.GONE);

        }else {

            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccentRed));
            holder.locationView.setText(appointment.getRating());
            holder.statusView.setText(appointment.getConsultationType());

            // Hides the button only if shown, which gives the same result as hiding it
            // unconditionally.
            if (holder.cancelButton.getVisibility() == View.VISIBLE) {
                holder.cancelButton.setVisibility(View.GONE);
            }
        }

        // These fields are set after the status branch, so every status fills them the same way.
        holder.dayView.setText(appointment.getClinicEmail());
        holder.dateView.setText(appointment.getClinic());
        holder.timeView.setText(appointment.getClinicAddress());
        holder.prefixView.setText(appointment.getTitle());
        holder.doctorNameView.setText(appointment.getName());
        holder.reservationNumberView.setText(appointment.getNationality());
        holder.hospitalView.setText(appointment.getHospitalId());
    }


    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        TextView dayView,dateView,timeView,prefixView,doctorNameView,locationView,
                reservationNumberView,statusView;
        LinearLayout statusLayout;
        Button cancelButton;
        TextView hospitalView;


        public AppointmentViewHolder(View view) {
            super(view);
            dayView = view.findViewById(R.id.appointment_day);
            dateView = view.findViewById(R.id.appointment_date);
            timeView = view.findViewById(R.id.appointment_time);
            prefixView = view.findViewById(R.id.prefix);
            doctorNameView = view.findViewById(R.id.doctor_name);
            locationView = view.findViewById(R.id.appointment_location);
            reservationNumberView = view.findViewById(R.id.reservation_number);
            statusView = view.findViewById(R.id.reservation_status);
            statusLayout = view.findViewById(R.id.reservation_status_layout);
            cancelButton = view.findViewById(R.id.cancel_button);
            hospitalView = view.findViewById(R.id.appointment_hospital);

        }


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createAppointmentHolder(parent, viewType);
    }
}
