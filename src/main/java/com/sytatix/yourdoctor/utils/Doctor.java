/*
 * Mutable holder of one doctor's data: profile, hospital, clinic, fee and availability strings,
 * two int counters, and raw JSON kept alongside. Setters store values exactly as given, with no
 * checks or conversion, and getters return them unchanged. FavouriteFragment fills one per
 * favourite entry, and any field it does not set keeps its default: null for objects, 0 for the
 * ints.
 */
package com.sytatix.yourdoctor.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doctor {
    private String name;
    private String doctorId;

    /**
     * Stays 0 unless setRatingCount was called; the favourites loader never sets it.
     */
    public int getRatingCount() {
        return ratingCount;
    }

    private String hospitalId;

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    /**
     * Comes from the "fovrite_id" key of the doctor object when loaded from favourites.
     */
    private String favouriteId;

    public String getHospitalImage() {
        return hospitalImage;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    private String hospitalImage;
    public String getHospitalPhone() {
        return hospitalPhone;
    }

    public void setHospitalImage(String hospitalImage) {
        this.hospitalImage = hospitalImage;
    }
    public String getActive() {
        return active;
    }

    public void setHospitalPhone(String hospitalPhone) {
        this.hospitalPhone = hospitalPhone;
    }

    public String getSpecializationFor() {
        return specializationFor;
    }

    public void setHospitalFax(String hospitalFax) {
        this.hospitalFax = hospitalFax;
    }

    private String hospitalPhone;
    private String hospitalFax;
    /**
     * Holds the same "is_active" value as isActive when filled by FavouriteFragment; both are kept
     * as strings.
     */
    private String active;

    public JSONObject getJson() {
        return json;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * The raw favourite entry the doctor was built from, including its nested "doctor" and
     * "schedules" arrays.
     */
    private JSONObject json;



    private String specializationFor;

    public int getCount() {
        return count;
    }

    public void setSpecializationFor(String specializationFor) {
        this.specializationFor = specializationFor;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    private int count;

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setInsuranceCompanies(JSONArray insuranceCompanies) {
        this.insuranceCompanies = insuranceCompanies;
    }

    private int ratingCount;

    public void setJson(JSONObject json) {
        this.json = json;
    }

    private JSONArray insuranceCompanies;

    public void setCount(int count) {
        this.count = count;
    }

    private String location;


    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    private String qualification;
    private String gender;
    private String hospitalName;
    private String clinicEmail;
    private String nationality;
    private String languages;
    /**
     * Display text, not a number: FavouriteFragment stores the fee followed by a space and a
     * currency string.
     */
    private String fees;
    /**
     * A full sentence ready for display, built from the first schedule's day and date or from a
     * "no available reservation" string.
     */
    private String availability;


    public void setSchedules(JSONArray schedules) {
        this.schedules = schedules;
    }


    public String getDoctorId() {
        return doctorId;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Filled with the R.string.prefix text by FavouriteFragment, the same for every doctor.
     */
    private String title;
    public String getHospitalName() {
        return hospitalName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQualification() {
        return qualification;
    }

    public void setSpecializationId(String specializationId) {
        this.specializationId = specializationId;
    }

    public String getName() {
        return name;
    }

    private String hospitalAddress;
    /**
     * Not set by the favourites loader, so getRating returns null for doctors built there; the
     * same holds for reviews, experience, gender, nationality and the clinic fields.
     */
    private String rating;
    /**
     * A complete URL when set by FavouriteFragment, which joins AppHelper.mainUrl and the "image"
     * value.
     */
    private String imageUrl;
    private String reviews;
    private String specializationId;
    private String experience;
    private String isActive;

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getTitle() {
        return title;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getFees() {
        return fees;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    /**
     * Kept as the raw "count_view" string, not parsed into a number.
     */
    private String viewCount;
    private String consultationType;
    private String clinicAddress;
    private String bio;
    private String clinicPhone;

    public String getAvailability() {
        return availability;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private String clinic;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    private String waitingTime;
    /**
     * Left null when the response had an empty "schedules" array, since FavouriteFragment sets it
     * only when the array has entries.
     */
    private JSONArray schedules;
    /**
     * Holds the text of the whole favourites array the doctor came from, so every doctor from one
     * load carries the same string.
     */
    private String doctorsJson;

    public String getDoctorsJson() {
        return doctorsJson;
    }

    public void setDoctorsJson(String doctorsJson) {
        this.doctorsJson = doctorsJson;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinicPhone(String clinicPhone) {
        this.clinicPhone = clinicPhone;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        this.clinicEmail = clinicEmail;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getClinicPhone() {
        return clinicPhone;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }

    public String getRating() {
        return rating;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getReviews() {
        return reviews;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getExperience() {
        return experience;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getLanguages() {
        return languages;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getGender() {
        return gender;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getNationality() {
        return nationality;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getConsultationType() {
        return consultationType;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
