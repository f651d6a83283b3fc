/*
 * For each backend operation, builds a task with its service path, request type and listener
 * already set, and returns it unstarted; none of these methods calls execute. Most WebTask paths
 * are an operation name followed by query pairs, with the api_key pair from getApiKey at the end;
 * login, updateWallet and getWallet put the key first instead. Methods that take a params string
 * append it as given, with no separator or encoding added. The last two methods build
 * CareemWebTask instances, whose paths CareemWebTask.init joins to the Careem base URL.
 */
package com.welvivik.bilalbooking.web;

import android.app.Activity;
import android.net.Uri;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;

public class WebTaskFactory {

    /**
     * Returns the key as a query pair with its own leading ampersand, so it can follow any path or
     * parameter string.
     */
    private static String getApiKey(Activity baseActivity){
        return "&api_key=" + baseActivity.getString(R.string.data_api_key);
    }

    /**
     * Email and password are params[0] and params[1], and each is URL-encoded with Uri.encode,
     * unlike the values in most other methods; disableProgressDialog is called before init.
     */
    public static WebTask login(Activity baseActivity, WebTask.WebTaskListener listener, String[] params){
        WebTask task = new WebTask();
        task.disableProgressDialog();

        task.init(baseActivity, getApiKey(baseActivity) + "&bm_signin&email=" + Uri.encode(params[0]) + "&password=" + Uri.encode(params[1]), WebTask.REQUEST_TYPE.POST);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask updateWallet(Activity baseActivity, WebTask.WebTaskListener listener, String amount){
        WebTask task = new WebTask();
        task.disableProgressDialog();
        // The user id is read from the stored user data when the task is built, not when it runs;
        // the amount is appended as given and sent as a POST.
        task.init(baseActivity, getApiKey(baseActivity) +  "&update_wallet&user_id=" + ApplicationSuper.getSharedPrefrence().getDataUser(baseActivity).getUserId() + "&payment_method=CC&amount=" + amount, WebTask.REQUEST_TYPE.POST);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getWallet(Activity baseActivity, WebTask.WebTaskListener listener){
        WebTask task = new WebTask();
        task.disableProgressDialog();
        // Same path shape as updateWallet (key first, then the operation and user id), but sent as
        // a GET.
        task.init(baseActivity, getApiKey(baseActivity) + "&my_wallet&user_id=" + ApplicationSuper.getSharedPrefrence().getDataUser(baseActivity).getUserId(), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getAllData(Activity baseActivity, WebTask.WebTaskListener listener, String lat, String lng){
        WebTask task = new WebTask();
        // If either coordinate is null, both the lat and lng pairs are left out and only the
        // operation name and key are sent.
        if(lat == null || lng == null)
           task.init(baseActivity,"bm_get_data_by_location" + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        else
            task.init(baseActivity,"bm_get_data_by_location&lat=" + lat + "&lng=" + lng + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getPerks(Activity baseActivity, WebTask.WebTaskListener listener){
        WebTask task = new WebTask();
        task.init(baseActivity,"bm_get_perks" + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask redeemPerks(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        // The params string sits between the operation name and the key; for example, "&perk_id=3"
        // gives bm_redeem_perk&perk_id=3&api_key=... and the same pattern holds for the other
        // params-taking methods below.
        task.init(baseActivity,"bm_redeem_perk" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask updateUserInfo(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"bm_update_user_info" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask changePassword(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"bm_update_user_password" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getFlexiFare(Activity baseActivity, WebTask.WebTaskListener listener,String serviceId,String originCityId,String arrivalCityId,String depDate,String depTime,String timeId,String noOfSeats){
        WebTask task = new WebTask();
        // Joins the seven values in a fixed order, each after its own &name= prefix; for example,
        // serviceId 5 and noOfSeats 2 give &service_id=5 first and &no_of_seats=2 last.
        String params =  "&service_id=" + serviceId + "&origin_city_id=" + originCityId + "&arrival_city_id=" + arrivalCityId + "&depdate=" + depDate
                + "&deptime=" + depTime + "&time_id=" + timeId + "&no_of_seats=" + noOfSeats ;
        task.init(baseActivity,"getFlexiFares" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getCinemaSeatingPlan(Activity baseActivity, WebTask.WebTaskListener listener,String showId){
        WebTask task = new WebTask();
        task.init(baseActivity,"cinema_seatplan&show_id=" + showId + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getBusSeatingPlan(Activity baseActivity, WebTask.WebTaskListener listener,String timeId,String date,String serviceId,String seats,String originCityId,String arrivalCityId,String arrTime,String deptTime,String scheduleId,String routeId){
        WebTask task = new WebTask();
        // A serviceId of exactly "10" is sent as service_id=100, any other value is sent
        // unchanged, and the other parameters are identical in both branches; serviceId must not
        // be null, because equals is called on it.
        if(serviceId.equals("10"))
            task.init(baseActivity,"seats_info&time_id=" + timeId + "&date=" + date + "&service_id=100" + "&origin_city_id=" + originCityId + "&arrival_city_id=" + arrivalCityId
                + "&seats=" + seats + "&arrtime=" + arrTime + "&deptime=" + deptTime + "&schedule_id=" + scheduleId + "&route_id=" + routeId + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        else
           task.init(baseActivity,"seats_info&time_id=" + timeId + "&date=" + date + "&service_id=" + serviceId + "&origin_city_id=" + originCityId + "&arrival_city_id=" + arrivalCityId
                + "&seats=" + seats + "&arrtime=" + arrTime + "&deptime=" + deptTime + "&schedule_id=" + scheduleId + "&route_id=" + routeId + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

//    Bus Booking Api Calls

    public static WebTask getTransportServices(Activity baseActivity, WebTask.WebTaskListener listener){
        WebTask task = new WebTask();
        task.init(baseActivity,"get_transport_services" + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getBusDepartureCities(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        // For example, params "&service_id=3" gives get_deperature_cities&service_id=3 followed by
        // the key pair.
        task.init(baseActivity,"get_deperature_cities" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getBusArrivalCities(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"get_destination_cities" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getBusServiceTiming(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"bus_times" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask saveMovieOrder(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"save_cinema" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask saveBusOrder(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        // Order-saving calls use GET like the lookups, so every order detail travels in the query
        // string built by the caller.
        task.init(baseActivity,"save_bus_seats_order" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask registerUser(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"bm_signup" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask getEvents(Activity baseActivity, WebTask.WebTaskListener listener){
        WebTask task = new WebTask();
        task.init(baseActivity,"getEventsNew"  + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static WebTask saveEventOrder(Activity baseActivity, WebTask.WebTaskListener listener, String params){
        WebTask task = new WebTask();
        task.init(baseActivity,"eventBooking" + params + getApiKey(baseActivity), WebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    //    Careem Api Calls
    public static CareemWebTask careemGetEstimate(Activity baseActivity, CareemWebTask.WebTaskListener listener, String params){
        CareemWebTask task = new CareemWebTask();
        // A question mark is added here, so params is used directly as the query string of the
        // price estimate path.
        task.init(baseActivity,"estimates/price?" + params, CareemWebTask.REQUEST_TYPE.GET);
        task.setWebTaskListener(listener);
        return task;
    }

    public static CareemWebTask saveCareemOrder(Activity baseActivity, CareemWebTask.WebTaskListener listener, String params){
        CareemWebTask task = new CareemWebTask();
        // Posts to the bookings path; the request body is whatever string is later passed to
        // execute, because CareemWebTask sends data[0] as the POST body.
        task.init(baseActivity,"bookings", CareemWebTask.REQUEST_TYPE.POST);
        task.setWebTaskListener(listener);
        return task;
    }
}
