/*
 * Holds one appointment record, set once through the constructor and read through getters, plus a
 * static list that any code can read or replace. Nothing in this class fills that list.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * One booked appointment: the product and store, when it is, when it was booked, where the store
 * is and its status; the static list is shared by every caller.
 */
public class appointment {
    /**
     * One list for the whole process; getAppointmentList returns this same object, so changes made
     * through it are seen everywhere.
     */
    public static List<appointment> appointmentList = new ArrayList<appointment>();
    private String appointmentid;
    private String prodid;
    private String storeid;
    private String title;
    /**
     * Dates and times are kept as the text they were given; nothing here parses them.
     */
    private String appdatetime;
    private String createddatetime;
    private double lat;
    private double lon;
    private String closetime;
    private String status;

    /**
     * Leaves every text field null and both coordinates at 0.0.
     */
    public appointment() {
    }

    public appointment(String appointmentid, String prodid, String storeid, String title, String appdatetime, String createddatetime, double lat, double lon, String closetime, String status) {
        this.appointmentid = appointmentid;
        this.prodid = prodid;
        this.storeid = storeid;
        this.title = title;
        this.appdatetime = appdatetime;
        this.createddatetime = createddatetime;
        this.lat = lat;
        this.lon = lon;
        this.closetime = closetime;
        this.status = status;
    }

    public static List<appointment> getAppointmentList() {
        return appointmentList;
    }

    /**
     * An instance method that replaces the class-wide list, so any appointment object can swap it
     * for every caller.
     */
    public void setAppointmentList(List<appointment> appointmentList) {
        appointment.appointmentList = appointmentList;
    }

    public String getAppointmentid() {
        return appointmentid;
    }

    public String getProdid() {
        return prodid;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getTitle() {
        return title;
    }

    public String getAppmntDateTime() {
        return appdatetime;
    }

    public String getCreatedDateTime() {
        return createddatetime;
    }

    public double getStorelat() {
        return lat;
    }

    public double getStorelon() {
        return lon;
    }

    public String getStoreclosetime() {
        return closetime;
    }

    public String getStatus() {
        return status;
    }
}
