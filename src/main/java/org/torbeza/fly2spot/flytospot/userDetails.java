/*
 * Keeps the user's session, location and app settings in public static fields, and builds every
 * backend endpoint address from one base address when the class loads. Most values come as a pair
 * of methods. The getter reads an Android SharedPreferences file through a Context, stores the
 * result in the matching static field and returns it. The setter writes with commit() and updates
 * the same field. The static fields therefore act as a cache that holds null or zero until a
 * getter or setter has run. A few values (password, regId, bookingid, OrderComplete) live only in
 * memory and are gone when the process ends.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.content.SharedPreferences;

//Get User's details
public class userDetails
{
    /**
     * Memory-only value, reached through getBookingid/setBookingid; no preferences key backs it,
     * so it starts as null in every new process.
     */
    public static String bookingid;
    public static String OrderComplete;
    public static String GPSEnableCheck;
    /**
     * Each demo-screen flag is persisted under a key with the same name as the field. Its getter
     * returns "0" when that key has never been written.
     */
    public static String myStoreDemoScreen,myOfferDemoScreen,selStoreDemoScreen,storeMapDemoScreen,mainDemoScreen,uasDemoScreen;
    /**
     * regId starts as "" instead of null, so getRegId returns "" before any setRegId call.
     * ReferralCode is persisted under the shorter key "Referral", not under its field name.
     */
    public static String regId="",ReferralCode;
    /**
     * count lives in a separate preferences file named "opencount". totalOpenCount sits in the
     * main file used by almost every other value.
     */
    public static int count =0,totalOpenCount;
    /**
     * mainopencount is stored under the key "mainOpenCount". Its setter writes only the stored
     * value, so this field changes only when getMainopencount reads it back.
     */
    public static int mainopencount = 0,lastBrowserHistory;
    public static String country,state,city,appVersion,email1,email2,mblNumber;
    public static String balance;
    public static String usermode,storemode;
    /**
     * Float copies of the user position, kept apart from the String fields userLat/userLon;
     * nothing here keeps the two forms in step. A float holds about seven significant digits, so
     * 12.3456789 comes back as roughly 12.345679.
     */
    public static float userLatD,userLonD;
    /**
     * Held only in memory by setPassword/getPassword and never written to preferences, unlike
     * sellerPassword.
     */
    public static String password;
    public static String userLat,userLon,userId;
    /**
     * Each base address goes through server() once, during static initialisation. The system
     * property must therefore be set before this class is first touched; setting it later changes
     * nothing here.
     */
    public static String MainUrl=server("http://www.app-backend.example/F2SApPv216/");
    public static String SmartHomeUrl=server("http://www.app-backend.example/SmartHome");
    public static String PicUrl = server("http://www.app-backend.example/business/");
    /**
     * Not passed through server(), so the host override leaves this address as written.
     */
    public static String playstoreurl="https://goo.gl/9HQgiV";

    /**
     * Each endpoint is joined to MainUrl once during static initialisation, in textual order.
     * MainUrl must stay declared above these lines, because Java rejects a simple-name forward
     * reference in a static initialiser. Reassigning MainUrl at run time does not rebuild these
     * strings.
     */
    public static String userloginurl=MainUrl+"userCheck.php";
    public static String userregisterurl=MainUrl+"userRegistration.php";
    public static String nearbystoreurl=MainUrl+"StoresList.php";
    public static String searchURL=MainUrl+"SearchShops.php";
    public static String getStores=MainUrl+"getStores.php";
    public static String nearbyofferurl=MainUrl+"getNearbyOffers.php";
    public static String specialofferurl=MainUrl+"getSpecialOffers.php";
    public static String savefavoritesUrl=MainUrl+"saveFavorites.php";
    public static String getfavOfferUrl=MainUrl+"getFavOffers.php";
    public static String getfavStoreUrl=MainUrl+"getFavStores.php";
    public static String getfavProdUrl=MainUrl+"getFavProducts.php";
    public static String mynewstoreurl=MainUrl+"AddNewStore.php";
    public static String AddNewProducts=MainUrl+"AddNewProducts.php";
    public static String editStoreProducts=MainUrl+"EditProduct.php";
    public static String mynewofferurl=MainUrl+"AddNewOffer.php";
    public static String editstoreurl=MainUrl+"EditStore.php";
    public static String editofferurl=MainUrl+"EditOffer.php";
    public static String claimBusiness=MainUrl+"ClaimBusiness.php";
    public static String askofferprod=MainUrl+"askOffersProducts.php";
    public static String sendContacts=MainUrl+"saveContact.php";

    /**
     * The picture folders are final and derived from PicUrl, so they follow any server override
     * applied to PicUrl at load time.
     */
    public static final String storePicUrl = PicUrl+"BizPics/";
    public static final String offerPicUrl = PicUrl+"adPics/";
    public static final String productPicUrl = PicUrl+"prodPics/";
    /**
     * This folder is built from MainUrl, not PicUrl, so it sits under the versioned API path
     * rather than the picture base.
     */
    public static final String teamPicUrl=MainUrl+"teamAnnouncePics/";
    /**
     * These endpoints are mutable static Strings like those above, except otpResendurl, which is
     * final.
     */
    public static String temporaryuserurl=MainUrl+"userTemporary.php";
    public static final String otpResendurl=MainUrl+"OTPcoderesend.php";
    public static String createWebsite=MainUrl+"createWebsite.php";
    public static String updatepasswordurl=MainUrl+"SellerPassword.php";
    public static String upgradepremiumuserurl=MainUrl+"upgradeToPremium.php";
    public static String boostofferurl=MainUrl+"BoostOffers.php";
    public static String checkremainingofferurl=MainUrl+"CheckRemainOffers.php";
    public static String premiumExpiryurl=MainUrl+"PremiumExpiry.php";
    public static String feedbackurl=MainUrl+"FeedBack.php";
    public static String checkuserbalanceurl=MainUrl+"CheckUserBalance.php";
    public static String deleteofferurl=MainUrl+"DeleteOffers.php";
    public static String deletestoreurl=MainUrl+"DeleteStores.php";
    public static String deleteproducturl=MainUrl+"DeleteProducts.php";
    public static String forgotpasswordurl=MainUrl+"ForgotPassword.php";
    public static String offerreachurl=MainUrl+"OfferReach.php";
    public static String prodreachurl=MainUrl+"ProductReach.php";
    public static String paypalindiaurl=MainUrl+"paypal_india.php";
    public static String paypalotherurl=MainUrl+"paypal_other.php";

    /**
     * Rating, report, update and detail endpoints, each built from MainUrl in the same way.
     */
    public static String ratingurl=MainUrl+"getStoreRate.php";
    public static String spamreporturl=MainUrl+"spamReport.php";
    public static String prodspamreporturl=MainUrl+"ProdSpamReport.php";
    public static String addtocarturl=MainUrl+"AddToCart.php";
    public static String updatestoreurl=MainUrl+"updateStores.php";
    public static String updateofferurl=MainUrl+"updateOffers.php";
    public static String updaterechargeurl=MainUrl+"updateRecharge.php";
    public static String getproductsurl=MainUrl+"GetProducts.php";
    public static String updateRegIdurl=MainUrl+"UpdateRegId.php";
    public static String newpremiumofferurl=MainUrl+"AddNewPremiumOffer.php";
    public static String updateuserurl=MainUrl+"updateUserDetails.php";
    public static String ratingofferurl=MainUrl+"RatingOffer.php";
    public static String ratingstoreurl=MainUrl+"RatingStore.php";
    public static String ratingproducturl=MainUrl+"RatingProduct.php";
    public static String getSelStoreDetails=MainUrl+"getSelStoreDetails.php";
    public static String getSelStoreOffers=MainUrl+"SelectedStoreOffers.php";
    public static String getSelStoreProducts=MainUrl+"SelectedStoreProducts.php";
    public static String addStoreReview=MainUrl+"AddStoreReview.php";
    public static String addProdReview=MainUrl+"AddProductReview.php";
    public static String getSelStoreReviews=MainUrl+"SelectedStoreReviews.php";
    public static String getSelProdReviews=MainUrl+"SelectedProductReviews.php";
    public static String getselproductdet=MainUrl+"getSelProducts.php";
    public static String Removefavoffer=MainUrl+"RemoveFavorites.php";
    public static String renewoffer=MainUrl+"RenewOffer.php";
    public static String locationloadurl=MainUrl+"locationLoad.php";
    public static String sendDeviceDetails=MainUrl+"sendDeviceDetails.php";
    public static String sendBrowserHistory=MainUrl+"BrowserHistory.php";
    public static String loadBrands=MainUrl+"LoadBrands.php";
    public static String getofferdet=MainUrl+"getOfferDetails.php";
    public static String checkOfferApproval=MainUrl+"checkOfferApproval.php";

    /**
     * Cart, order, appointment and promo endpoints, built from MainUrl like the rest.
     */
    public static String getCartProducts=MainUrl+"getCartProducts.php";
    public static String getAppointmentDet=MainUrl+"getAppointmentDetails.php";
    public static String cancelAppointment=MainUrl+"cancelAppointment.php";
    public static String deletecartproducturl=MainUrl+"DeleteCartProducts.php";
    public static String addNewOrder=MainUrl+"AddNewOrder.php";
    public static String updateOrderDet=MainUrl+"UpdateOrderDetails.php";
    public static String getOrderDet=MainUrl+"getSelOrderDetail.php";
    public static String cancelOrder=MainUrl+"CancelOrder.php";
    public static String updateFeaturedProducts=MainUrl+"updateFeaturedProducts.php";
    public static String GetStoreDetail=MainUrl+"GetStoreDetail.php";
    public static String getfilterproductsurl=MainUrl+"GetFilterProducts.php";
    public static String setAppointment=MainUrl+"SetAppointment.php";
    public static String getPromocode=MainUrl+"PromoCode.php";

    /**
     * These are persisted in the main preferences file. Their getters return "0" when the key is
     * absent, not "".
     */
    public static String sellerPassword,latestVersion,notificationTone;
    /**
     * The three int prices default to 0 when unset. The prices on the next line are Strings that
     * default to "0".
     */
    public static int nearOfferPrice,featureOfferPrice,boostOfferPrice;
    public static String premiumOfferPrice,webpagePrice,indianCurrency;
    public static String userName;
    /**
     * selectedCity/selectedState use their own keys, separate from city and state. They default to
     * "0", whereas getCity and getState default to "".
     */
    public static String selectedCity,selectedState ;

    /**
     * The system property fly2spot.server (e.g. http://127.0.0.1:8089/) takes the place of the
     * host in a given address; without it the address stays as given.
     */
    public static String server(String url) {
        String host = System.getProperty("fly2spot.server");
        // The anchored pattern matches the scheme, host, optional port and the first slash after
        // them, and the property replaces that whole match. The property should therefore end in
        // "/" or the path is glued onto the host. With the property set to a base ending in "/",
        // an address whose path is "/business/" keeps "business/" after the new base. Because
        // replaceFirst is used, "$" or "\" inside the property are read as replacement syntax.
        return host == null ? url : url.replaceFirst("^https?://[^/]+/", host);
    }


    /**
     * Reads the int from the main preferences file, with 0 when the key is missing. It refreshes
     * the static field as a side effect, so later direct reads of the field see this value.
     */
    public static int getLastBrowserHistory(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        lastBrowserHistory =pref.getInt("lastBrowserHistory",0);
        return lastBrowserHistory;
    }

    /**
     * commit() writes synchronously on the calling thread. Its boolean result is not checked, and
     * the static field is updated after the write either way.
     */
    public static void setLastBrowserHistory(int lastBrowserHistory,Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putInt("lastBrowserHistory",lastBrowserHistory);
        edit.commit();
        userDetails.lastBrowserHistory = lastBrowserHistory;
    }

    /**
     * Same pattern as getLastBrowserHistory: key "totalOpenCount", default 0, cached into the
     * field.
     */
    public static int getTotalOpenCount(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        totalOpenCount =pref.getInt("totalOpenCount",0);
        return totalOpenCount;
    }

    /**
     * Stores the value exactly as given. Incrementing is left to the caller, unlike setCount,
     * which adds one.
     */
    public static void setTotalOpenCount(int totalOpenCount, Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putInt("totalOpenCount",totalOpenCount);
        edit.commit();
        userDetails.totalOpenCount = totalOpenCount;
    }

    /**
     * Returns "" rather than null when no email has been saved, so a blank check is enough for
     * callers.
     */
    public static String getEmail1(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        email1=pref.getString("email1","");
        return email1;
    }

    public static void setEmail1(String email1, Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("email1",email1);
        edit.commit();
        userDetails.email1 = email1;
    }

    /**
     * Second email slot, stored independently under "email2" with the same "" default.
     */
    public static String getEmail2(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        email2=pref.getString("email2","");
        return email2;
    }

    public static void setEmail2(String email2, Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("email2",email2);
        edit.commit();
        userDetails.email2 = email2;
    }

    /**
     * Stored app version under "appVersion", default "". It is a separate key from latestVersion,
     * whose getter defaults to "0".
     */
    public static String getAppVersion(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        appVersion=pref.getString("appVersion","");
        return appVersion;
    }

    public static void setAppVersion(String appVersion, Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("appVersion",appVersion);
        edit.commit();
        userDetails.appVersion = appVersion;
    }

    /**
     * The key is "mobile", not the field name. Any code reading the file directly must use that
     * key.
     */
    public static String getMblNumber(Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        mblNumber=pref.getString("mobile","");
        return mblNumber;
    }

    /**
     * Writes under "mobile" and then updates mblNumber, keeping the field equal to what was just
     * committed.
     */
    public static void setMblNumber(String mblNumber, Context con) {
        SharedPreferences pref=con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("mobile",mblNumber);
        edit.commit();
        userDetails.mblNumber = mblNumber;
    }


    /**
     * No Context and no preferences: the value exists only while the process lives, and is null
     * until setPassword runs.
     */
    public static String getPassword()
    {
        return password;
    }

    public static void setPassword(String password)
    {
        userDetails.password = password;
    }

    /**
     * Latitude as text, "" when never saved. Callers parsing it as a number must handle the empty
     * case.
     */
    public static String getUserLat( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userLat =pref.getString("userLat","");
        return userLat;
    }

    /**
     * The field is assigned before the commit, so it holds the new value even if the write does
     * not succeed.
     */
    public static void setUserLat(String userLat1,Context con)
    {
        userLat = userLat1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("userLat", userLat);
        edit.commit();
    }

    /**
     * Longitude as text, also "" when never saved.
     */
    public static String getUserLon( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userLon =pref.getString("userLon","");
        return userLon;
    }

    /**
     * Unlike setUserLat, this commits first and then updates the field. Both end with the same
     * value after a normal call.
     */
    public static void setUserLon(String userLon1, Context con)

    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("userLon", userLon1);
        edit.commit();
        userLon = userLon1;
    }

    /**
     * Defaults to "1" rather than "" when no country has been saved, so callers never see an empty
     * country from here.
     */
    public static String getCountry(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        country =pref.getString("country","1");
        return country;
    }

    public static void setCountry(String country1,Context con)
    {
        country = country1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("country", country);
        edit.commit();
    }
    /**
     * City as stored under "city", default "". It is separate from selectedCity, which has its own
     * key and default.
     */
    public static String getCity(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        city =pref.getString("city","");
        return city;
    }

    public static void setCity(String city1,Context con)
    {
        city = city1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("city", city);
        edit.commit();
    }

    /**
     * The balance is kept as a String, "" when unset. Numeric use requires parsing and handling
     * the empty case.
     */
    public static String getBalance(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        balance =pref.getString("balance","");
        return balance;
    }

    public static void setBalance(String balance1,Context con)
    {
        balance = balance1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("balance", balance);
        edit.commit();
    }

    /**
     * Reads the key "mode", the same key getStoremode reads. Whichever of setUserMode or
     * setStoremode ran last decides what both getters return.
     */
    public static String getUsermode(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        usermode = pref.getString("mode","");
        return usermode;
    }
    /**
     * Writes "mode", so a later getStoremode also returns this value. The storemode field itself
     * stays stale until getStoremode is called.
     */
    public static void setUserMode(String userMode, Context con)
    {
        usermode = userMode;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("mode", usermode);
        edit.commit();
    }
    /**
     * Shares the "mode" key with getUsermode. The two fields differ only in which getter last
     * refreshed them.
     */
    public static String getStoremode(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        storemode =pref.getString("mode","");
        return storemode;
    }

    /**
     * Overwrites the same "mode" key as setUserMode, then updates only storemode. usermode keeps
     * its old value until getUsermode runs.
     */
    public static void setStoremode(String storemode1,Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("mode", storemode1);
        edit.commit();
        storemode = storemode1;
    }



    /**
     * The stored float is widened to double on return. A missing key gives 0, which callers cannot
     * tell apart from a real position at latitude 0.
     */
    public static double getUserLatD(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userLatD =pref.getFloat("userLatD",0);
        return userLatD;
    }

    /**
     * Stored with putFloat. Reading this key through a String getter would fail, because the
     * stored type is float.
     */
    public static void setUserLatD(float userLatD1,Context con)
    {
        userLatD = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat("userLatD", userLatD);
        edit.commit();
    }

    /**
     * Same float-to-double widening and 0 default as getUserLatD, under the key "userLonD".
     */
    public static double getUserLonD(Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userLonD =pref.getFloat("userLonD",0);
        return userLonD;
    }

    public static void setUserLonD(float userLon1,Context con)
    {
        userLonD = userLon1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat("userLonD", userLonD);
        edit.commit();
    }

    /**
     * Memory only: returns "" from the initialiser until setRegId is called.
     */
    public static String getRegId()
    {
        return regId;
    }

    /**
     * Not persisted. Code needing the value after a restart must set it again.
     */
    public static void setRegId(String regId1)
    {
        regId = regId1;
    }

    /**
     * User id under "userId", default "" when no user has been saved.
     */
    public static String getUserId( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userId =pref.getString("userId","");
        return userId;
    }

    public static void setUserId(String userId1,Context con)
    {
        userId = userId1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("userId", userId);
        edit.commit();
    }

    /**
     * Reads "count" from the separate "opencount" file, default 0, and overwrites the count field
     * with what is stored.
     */
    public static int getCount( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("opencount", Context.MODE_PRIVATE);
        count =pref.getInt("count",0);
        return count;
    }

    /**
     * The field receives count1, but the file receives count1 + 1. For example, setCount(3) leaves
     * count at 3, and a later getCount returns 4 and sets the field to 4. Calling
     * setCount(getCount(con)) on each open therefore raises the stored number by one each time.
     */
    public static void setCount(int count1,Context con)
    {
        count = count1;
        SharedPreferences pref = con.getSharedPreferences("opencount", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("count",count+1);
        edit.commit();
    }

    /**
     * State under "state", default "". It is separate from selectedState, which defaults to "0".
     */
    public static String getState( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        state =pref.getString("state","");
        return state;
    }

    public static void setState(String state1,Context con)
    {
        state = state1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("state",state);
        edit.commit();
    }

    /**
     * Reads "mainOpenCount", default 0. This is the only place the mainopencount field is
     * refreshed.
     */
    public static int getMainopencount( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        mainopencount =pref.getInt("mainOpenCount",0);
        return mainopencount;
    }

    /**
     * Writes only to preferences. The static mainopencount keeps its previous value until
     * getMainopencount reads the new one.
     */
    public static void  setMainopencount(int mainOpencount1,Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("mainOpenCount",mainOpencount1);
        edit.commit();
    }

    /**
     * The default here is null, not "". Callers must null-check before using the name.
     */
    public static String getUserName( Context con){
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        userName =pref.getString("userName",null);
        return userName;
    }
    /**
     * The field is set first, then committed under "userName".
     */
    public static void  setUserName(String user,Context con){
        userName = user;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("userName",userName);
        edit.commit();
    }
    /**
     * Defaults to null when the flag was never written, so "unset" and any stored String are
     * separate cases for callers.
     */
    public static String getGPSEnableCheck( Context con){
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        GPSEnableCheck =pref.getString("GPSEnableCheck",null);
        return GPSEnableCheck;
    }
    public static void setGPSEnableCheck(String check,Context con)
    {
        GPSEnableCheck = check;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("GPSEnableCheck",GPSEnableCheck);
        edit.commit();
    }

    /**
     * Defaults to "0" when no seller password has been stored. It is separate from the memory-only
     * password field.
     */
    public static String getSellerPassword( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        sellerPassword=pref.getString("sellerPassword","0");
        return sellerPassword;
    }

    public static void setSellerPassword(String sellerPassword1,Context con)
    {
        sellerPassword = sellerPassword1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("sellerPassword",sellerPassword);
        edit.commit();
    }

    /**
     * Defaults to "0". Comparing it with getAppVersion, whose default is "", needs both defaults
     * handled.
     */
    public static String getLatestVersion( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        latestVersion=pref.getString("latestVersion","0");
        return latestVersion;
    }

    public static void setLatestVersion(String latstVersion,Context con)
    {
        latestVersion = latstVersion;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("latestVersion",latestVersion);
        edit.commit();
    }

    /**
     * Uses the key "Referral", default "", and caches the result into ReferralCode.
     */
    public static String getReferralCode( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        ReferralCode =pref.getString("Referral","");
        return ReferralCode;
    }

    /**
     * Commits before assigning ReferralCode, so the field matches the stored value after a normal
     * call.
     */
    public static void setReferralCode(String refCode, Context con)

    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("Referral", refCode);
        edit.commit();
        ReferralCode = refCode;
    }

    /**
     * Flag for one demo screen, "0" when never written. The setter below stores whatever string it
     * is given.
     */
    public static String getUasDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        uasDemoScreen=pref.getString("uasDemoScreen","0");
        return uasDemoScreen;
    }
    /**
     * Stores the given string as is. No check limits it to any set of values.
     */
    public static void setUasDemoScreen(String userLatD1,Context con)
    {
        uasDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("uasDemoScreen", uasDemoScreen);
        edit.commit();
    }

    /**
     * Same pattern under "mainDemoScreen", default "0".
     */
    public static String getMainDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        mainDemoScreen=pref.getString("mainDemoScreen","0");
        return mainDemoScreen;
    }
    public static void setMainDemoScreen(String userLatD1,Context con)
    {
        mainDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("mainDemoScreen", mainDemoScreen);
        edit.commit();
    }

    /**
     * Same pattern under "storeMapDemoScreen", default "0".
     */
    public static String getStoreMapDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        storeMapDemoScreen=pref.getString("storeMapDemoScreen","0");
        return storeMapDemoScreen;
    }
    public static void setStoreMapDemoScreen(String userLatD1,Context con)
    {
        storeMapDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("storeMapDemoScreen", storeMapDemoScreen);
        edit.commit();
    }

    /**
     * Same pattern under "selStoreDemoScreen", default "0".
     */
    public static String getSelStoreDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        selStoreDemoScreen=pref.getString("selStoreDemoScreen","0");
        return selStoreDemoScreen;
    }
    public static void setSelStoreDemoScreen(String userLatD1,Context con)
    {
        selStoreDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("selStoreDemoScreen", selStoreDemoScreen);
        edit.commit();
    }

    /**
     * Same pattern under "myOfferDemoScreen", default "0".
     */
    public static String getMyOfferDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        myOfferDemoScreen=pref.getString("myOfferDemoScreen","0");
        return myOfferDemoScreen;
    }
    public static void setMyOfferDemoScreen(String userLatD1,Context con)
    {
        myOfferDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("myOfferDemoScreen", myOfferDemoScreen);
        edit.commit();
    }

    /**
     * Same pattern under "myStoreDemoScreen", default "0".
     */
    public static String getMyStoreDemoScreen( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        myStoreDemoScreen=pref.getString("myStoreDemoScreen","0");
        return myStoreDemoScreen;
    }
    public static void setMyStoreDemoScreen(String userLatD1,Context con)
    {
        myStoreDemoScreen = userLatD1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("myStoreDemoScreen", myStoreDemoScreen);
        edit.commit();
    }

    /**
     * Int price, default 0 when unset. It is stored with putInt, so it must always be read back
     * with getInt.
     */
    public static int getNearOfferPrice( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        nearOfferPrice =pref.getInt("nearOfferPrice",0);
        return nearOfferPrice;
    }

    public static void  setNearOfferPrice(int nearOfferPrice1,Context con)
    {
        nearOfferPrice = nearOfferPrice1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("nearOfferPrice", nearOfferPrice);
        edit.commit();
    }

    /**
     * Int price under "featureOfferPrice", default 0.
     */
    public static int getFeatureOfferPrice( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        featureOfferPrice =pref.getInt("featureOfferPrice",0);
        return featureOfferPrice;
    }

    public static void  setFeatureOfferPrice(int featureOfferPrice1,Context con)
    {
        featureOfferPrice = featureOfferPrice1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("featureOfferPrice", featureOfferPrice);
        edit.commit();
    }

    /**
     * Int price under "boostOfferPrice", default 0.
     */
    public static int getBoostOfferPrice( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        boostOfferPrice =pref.getInt("boostOfferPrice",0);
        return boostOfferPrice;
    }

    public static void  setBoostOfferPrice(int boostOfferPrice1,Context con)
    {
        boostOfferPrice = boostOfferPrice1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("boostOfferPrice", boostOfferPrice);
        edit.commit();
    }

    /**
     * Unlike the three prices above, this one is a String, default "0", so callers must parse it.
     */
    public static String getPremiumOfferPrice( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        premiumOfferPrice=pref.getString("premiumOfferPrice","0");
        return premiumOfferPrice;
    }

    public static void setPremiumOfferPrice(String premiumOfferPrice1,Context con)
    {
        premiumOfferPrice = premiumOfferPrice1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("premiumOfferPrice",premiumOfferPrice);
        edit.commit();
    }

    /**
     * String price under "webpagePrice", default "0".
     */
    public static String getWebpagePrice( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        webpagePrice=pref.getString("webpagePrice","0");
        return webpagePrice;
    }

    public static void setWebpagePrice(String webpagePrice1,Context con)
    {
        webpagePrice = webpagePrice1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("webpagePrice",webpagePrice);
        edit.commit();
    }

    /**
     * Defaults to "0", unlike getCity's "". A caller testing for "no selection" must check for
     * "0".
     */
    public static String getSelectedCity( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        selectedCity=pref.getString("selectedCity","0");
        return selectedCity;
    }

    public static void setSelectedCity(String city1,Context con)
    {
        selectedCity = city1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("selectedCity",selectedCity);
        edit.commit();
    }

    /**
     * Defaults to "0" in the same way as getSelectedCity.
     */
    public static String getSelectedState( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        selectedState=pref.getString("selectedState","0");
        return selectedState;
    }

    public static void setSelectedState(String state1,Context con)
    {
        selectedState = state1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("selectedState",selectedState);
        edit.commit();
    }

    /**
     * Memory-only booking id, null until setBookingid runs in this process.
     */
    public static String getBookingid() {
        return bookingid;
    }

    public static void setBookingid(String bookingid) {
        userDetails.bookingid = bookingid;
    }

    /**
     * Memory-only flag, null until setOrderComplete runs in this process.
     */
    public static String getOrderComplete() {
        return OrderComplete;
    }

    public static void setOrderComplete(String orderComplete) {
        OrderComplete = orderComplete;
    }

    /**
     * Stored under the short key "notify", default "0".
     */
    public static String getNotificationTone( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        notificationTone=pref.getString("notify","0");
        return notificationTone;
    }

    public static void setNotificationTone(String notifyTone1,Context con)
    {
        notificationTone = notifyTone1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("notify",notificationTone);
        edit.commit();
    }

    /**
     * Stored under "indianCurrency", default "0", as a String like the other text prices.
     */
    public static String getIndianCurrency( Context con)
    {
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        indianCurrency=pref.getString("indianCurrency","0");
        return indianCurrency;
    }

    public static void setIndianCurrency(String indianCurrency1,Context con)
    {
        indianCurrency = indianCurrency1;
        SharedPreferences pref = con.getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("indianCurrency",indianCurrency);
        edit.commit();
    }
}
