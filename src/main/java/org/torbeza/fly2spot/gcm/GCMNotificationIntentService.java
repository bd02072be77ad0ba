/*
 * Turns Google Cloud Messaging pushes into status-bar notifications, handling one intent at a time
 * on an IntentService worker thread. onHandleIntent reads the message type and a notify_type
 * extra, copies the payload into instance fields, and replaces the matching record in
 * UserDataBase. It then calls a send* builder, choosing a big-picture variant on Jelly Bean and
 * later, which downloads an image through getBitmapurl. The send* methods read their text and ids
 * from those shared fields, not from parameters, so the fields must be filled before the call.
 * Every notification is posted under notifyID and opens an activity chosen by the message kind.
 */
package org.torbeza.fly2spot.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigPictureStyle;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.flytospot.SelectedOfferDetails;
import org.torbeza.fly2spot.flytospot.SelectedOrderDetails;
import org.torbeza.fly2spot.flytospot.SelectedProductDetails;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.SplashFly2Spot;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;

public class GCMNotificationIntentService extends IntentService {
    /**
     * NotificationManager.notify with an id that is already showing replaces that notification.
     * Because every path here posts under this one id, a new message hides the previous one
     * instead of stacking beside it.
     */
    public static final int notifyID = 9001;
    
    Uri soundUri;
    Cursor CR;
    UserDataBase udb;
    /**
     * notify holds the user's tone setting, read again in each send method. WebUrl starts as ""
     * and keeps the payload's url unless the web senders find a stored row that replaces it.
     */
    String notify,WebUrl="";
    /**
     * These payload fields belong to the instance and stay set across intents while the service
     * lives, because IntentService handles queued intents one after another on the same object. A
     * later message that lacks a value can therefore still see an earlier message's value.
     */
    String Title,StoreName,OfferId,notify_type,OrderId,WebId;
    String SubTitle,StoreIds,StoreTitle,StoreContent,Storeimg,ProductId,ProductTitle,ProductContent,Productimg,OrderTitle,OrderContent,Orderimg,WebTitle,WebContent,Webimg;
    String TeamWeb,TeamPhone,TeamDesc,TeamTitle,Teamimg="",TeamNotiContent,Teamid,OfferCode;
    String OfferLon,OfferPic,OfferDesc,StoreType,storeRate,storeId,storePic,storeAddress,storeWeb,StoreContact,offerLat;
    /**
     * Each bitmap is filled by getBitmapurl just before its big-picture notification is built, and
     * is null when the download or decode fails.
     */
    Bitmap offerimage,teamimage,prodimg,orderimg,storeimg,webimg;
    /**
     * The service is itself a Context, so ctx and this are the same object when passed to
     * UserDataBase.
     */
    Context ctx=this;
    public GCMNotificationIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
    	try{
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // GoogleCloudMessaging classifies the intent as a send error, a server-side deletion
        // notice or an ordinary data message. Only the last of these carries a notify_type
        // payload.
        String messageType = gcm.getMessageType(intent);

        // A message with no extras falls straight through to completeWakefulIntent without posting
        // anything.
        if (!extras.isEmpty()) { 
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The error and deletion paths reuse sendNotification, which fills its
                // notification from the offer fields. Those hold whatever the last offer left in
                // them, or null if none has arrived.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +extras.toString());
                
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	// When the extra is absent, notify_type is not reset and keeps the value it held
            	// from an earlier intent. It becomes "" only when it has never been set.
            	Object notifyType= extras.get("notify_type");
            	if(notifyType!=null)
                {
            		notify_type=notifyType.toString();
                }
            	     if(notify_type==null)    
            	     {
            	           notify_type="";
            	     }
                // Every comparison below ignores case, so "LASTUSED" or "offer" in the payload
                // matches too. The branch is not exclusive: execution goes on to the typed checks,
                // which do not match this value.
                if(notify_type.equalsIgnoreCase("LastUsedNotify"))
                {
                	sendLastUsedNotification();
                }
            	// Each message kind has its own try. A missing payload key makes get return null,
            	// and the toString call then throws. The catch logs it, and because all keys are
            	// read before any database call, nothing is written and no notification appears.
            	try{
            if(notify_type.equalsIgnoreCase("TeamAnn"))
            {
           	    // The payload key names come from ApplicationConstants getters rather than
           	    // literals, so the sender and this reader must agree on those values.
           	    TeamTitle=extras.get(ApplicationConstants.getTeamTitle()).toString();
           	    TeamDesc=extras.get(ApplicationConstants.getTeamDesc()).toString();
           	    TeamPhone=extras.get(ApplicationConstants.getTeamPhone()).toString();
           	    TeamWeb=extras.get(ApplicationConstants.getTeamWeb()).toString();
           	    Teamimg=extras.get(ApplicationConstants.getTeamimg()).toString();
           	    TeamNotiContent=extras.get(ApplicationConstants.getTeamNotiContent()).toString();
           	    Teamid=extras.get(ApplicationConstants.getTeamid()).toString();
                udb = new UserDataBase(ctx);
			    // Deleting by Teamid before inserting makes the write a replace. An announcement
			    // resent with the same id leaves one row, holding the newer text and image.
			    udb.deleteTeamNotify(udb,Teamid);
				udb.setteamAnnounce(udb, Teamid, TeamTitle, TeamDesc, TeamPhone, TeamWeb, Teamimg);
           	    // JELLY_BEAN is API 16. The big-picture variant is chosen only from that level up;
           	    // older devices get the plain text notification built without downloading the
           	    // image.
           	    final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                	// This call blocks the worker thread while the image downloads. The next
                	// queued intent waits until it finishes.
                	sendBigScaleImageTeamNotification();
                }
                else
                {
                  sendTeamNotification();
                 }  
             }     
            }
            catch(Exception e)
            {
            	Log.e("GCMNotify:TeamAnn",""+e);
            }
            try{
            	// This follows the same read, replace and choose-by-API pattern as the team
            	// branch. The product row is keyed by ProductId.
            	if(notify_type.equalsIgnoreCase("Product"))
                {
               	    ProductTitle=extras.get(ApplicationConstants.getProductTitle()).toString();
               	    ProductId=extras.get(ApplicationConstants.getProductId()).toString();
               	    Productimg=extras.get(ApplicationConstants.getProductimg()).toString();
               	    ProductContent=extras.get(ApplicationConstants.getProductContent()).toString();
               	   
                    udb = new UserDataBase(ctx);
    			    udb.deleteProductNotify(udb,ProductId);
    				udb.setProductAnnounce(udb,ProductId,ProductTitle,ProductContent,Productimg);
                    final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                    if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                	{
                	   sendBigScaleImageProdNotification();
                	}  
                    else
                	{
                	   sendProdNotification();
                	} 
                }
            }
            catch(Exception e)
            {
            	Log.e("GCMNotify:Product",""+e);
            }
            try{
            	// The store id is read from the StoreIds key. It is used both as the database key
            	// and as the selstoreid extra handed to the details screen.
            	if(notify_type.equalsIgnoreCase("Store"))
                {
               	    StoreTitle=extras.get(ApplicationConstants.getStoreTitle()).toString();
               	    StoreIds=extras.get(ApplicationConstants.getStoreIds()).toString();
               	    Storeimg=extras.get(ApplicationConstants.getStoreimg()).toString();
               	    StoreContent=extras.get(ApplicationConstants.getStoreContent()).toString();
               	    udb = new UserDataBase(ctx);
    			    udb.deleteStoreNotify(udb,StoreIds);
    				udb.setStoreAnnounce(udb,StoreIds,StoreTitle,StoreContent,Storeimg); 
    				final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                    if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                	{
                	  sendBigScaleImageStoreNotification();
                	}  
                    else
                	{
                	  sendStoreNotification();
                	} 
                }
            }
            catch(Exception e)
            {
            	Log.e("GCMNotify:Store",""+e);
            }
            try{
    			// Order rows are replaced by OrderId. The image url is stored with the row even
    			// though the pre-Jelly Bean path does not display it.
    			if(notify_type.equalsIgnoreCase("Order"))
                {
                	OrderId=extras.get(ApplicationConstants.getOrderId()).toString();
                	OrderTitle=extras.get(ApplicationConstants.getOrderTitle()).toString();
               	    Orderimg=extras.get(ApplicationConstants.getOrderimg()).toString();
               	    OrderContent=extras.get(ApplicationConstants.getOrderContent()).toString();
               	    udb = new UserDataBase(ctx);
    			    udb.deleteOrderNotify(udb,OrderId);
    				udb.setOrderAnnounce(udb,OrderId,OrderTitle,OrderContent,Orderimg);
           	        final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                    if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                	{
                	   sendBigScaleImageOrderNotification();
                	}
                    else
                	{
                	   sendOrderNotification();
                	} 
                }
    		}
            catch(Exception e)
            {
            	Log.e("GCMNotify:Order",""+e);
            }
            try{
            	// The url from the payload is saved with the row. The web senders may then
            	// overwrite WebUrl with the stored url plus the user id before opening the page.
            	if(notify_type.equalsIgnoreCase("WebNotify"))
                {
                	WebId=extras.get(ApplicationConstants.getWebId()).toString();
                	WebTitle=extras.get(ApplicationConstants.getWebTitle()).toString();
               	    Webimg=extras.get(ApplicationConstants.getWebimg()).toString();
               	    WebContent=extras.get(ApplicationConstants.getWebContent()).toString();
               	    // WebUrl is read last, so a missing url key throws only after the other web
               	    // fields have been assigned. The database is still untouched at that point.
               	    WebUrl=extras.get(ApplicationConstants.getWebUrl()).toString();
               	    udb = new UserDataBase(ctx);
    			    udb.deleteWebNotify(udb,WebId);
    				udb.setWebAnnounce(udb,WebId,WebTitle,WebContent,Webimg,WebUrl);
           	        final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                    if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                	{
                       sendBigScaleImageWebNotification();
                	}
                    else
                    {
                    	sendWebNotification();
                    }   
                }
    		}
            catch(Exception e)
            {
            	Log.e("GCMNotify:WebNotify",""+e);
            }
            try{
            // The offer branch is the only one that reads keys such as Title, SubTitle, StoreName
            // and storePic as literal strings instead of through ApplicationConstants.
            if(notify_type.equalsIgnoreCase("offer"))
            {
            	udb = new UserDataBase(this);	
            	Title=extras.get("Title").toString();
            	SubTitle=extras.get("SubTitle").toString();
            	// The sender can transmit an absent subtitle as the literal text "null". It is
            	// mapped to "" so the word never shows as the notification text.
            	if(SubTitle.isEmpty()||SubTitle.equalsIgnoreCase("null"))
				{
            		SubTitle="";
				}
				else
				{
					if(SubTitle==null)
					{
						SubTitle="";
					}
				}
				// StoreName is not stored in the database. It is only used in the notification
				// message and in the fallback text of sendNotification.
				StoreName=extras.get("StoreName").toString();
            	OfferCode=extras.get(ApplicationConstants.getOfferCode()).toString();
				OfferId=extras.get(ApplicationConstants.getMSG_Offer_ID()).toString();
				offerLat=extras.get(ApplicationConstants.getOfferLat()).toString();
				OfferLon=extras.get(ApplicationConstants.getOfferLon()).toString();
				OfferPic=extras.get(ApplicationConstants.getOfferPic()).toString();
				OfferDesc=extras.get(ApplicationConstants.getOfferDesc()).toString();
				StoreType=extras.get(ApplicationConstants.getStoreType()).toString();
				storeAddress=extras.get(ApplicationConstants.getStoreAddress()).toString();
				StoreContact=extras.get(ApplicationConstants.getStoreContact()).toString();
				storeId=extras.get(ApplicationConstants.getStoreId()).toString();
				storeWeb=extras.get(ApplicationConstants.getStoreWeb()).toString();
				storePic=extras.get("storePic").toString();
				storeRate=extras.get(ApplicationConstants.getStoreRate()).toString();
				// Unlike the other kinds, offers are inserted without deleting an earlier row for
				// the same OfferId first. Whether repeats collapse therefore depends on
				// insertNotifyContent.
				udb.insertNotifyContent(udb, notify_type, OfferId, storeId, Title, SubTitle, OfferDesc, OfferCode, StoreType, storeRate,OfferPic, offerLat,OfferLon);
               final int currentapiVersion=android.os.Build.VERSION.SDK_INT;
               if(currentapiVersion>=android.os.Build.VERSION_CODES.JELLY_BEAN)
               {
                  	// The message is built as Title from StoreName, so Title "50% off" and
                  	// StoreName "Cafe" give "50% off from Cafe". It travels as the "msg" intent
                  	// extra, while the visible title is Title alone.
                  	sendOfferNotification(Title+" from "+StoreName);
               }
               else
               {
	            	sendNotification(Title+" from "+StoreName);
               } 
            }
            }
            catch(Exception e)
            {
            	Log.e("GCMNotify:offer",""+e);
            }
            }
            }
          // This releases the wake lock that GcmBroadcastReceiver took when it started this
          // service. It sits inside the outer try, so it runs only when nothing above throws past
          // the inner catches.
          GcmBroadcastReceiver.completeWakefulIntent(intent);
    	}
    catch(Exception e)
    {
    	// The outer catch mainly covers a null extras Bundle and errors from GoogleCloudMessaging.
    	// Every message-kind failure is already caught inside its own block.
    	Log.e("GCMNotify:onHandleInten",""+e);
    }
    }
 
    /**
     * Builds the expanded web notification. It downloads the image, resolves the page url, and
     * opens DroidWebViewActivity when tapped.
     */
    private void sendBigScaleImageWebNotification() {
    	try{
        
    	// Webimg must be a full url. getBitmapurl does not prefix it with anything, unlike the
    	// offer path.
    	webimg=getBitmapurl(Webimg);
        Bundle bundle = new Bundle();
        bundle.putString("WebId",WebId);
	    udb=new UserDataBase(ctx);
        // Column 0 of the first row from getWebDetails is taken as the page's base url. With no
        // row, the payload url already in WebUrl is kept.
        CR=udb.getWebDetails(udb,WebId);
	     if(CR.getCount()!=0)
	     {
	    	 CR.moveToFirst();
	    	 // The user id is appended as a query parameter, so a stored base P and user id 42
	    	 // give P?id=42. No check is made for an existing query string.
	    	 WebUrl=CR.getString(0)+"?id="+userDetails.getUserId(this);
	     } 
	    // The final url is handed over through the static AllConstants.webUrl rather than as an
	    // extra on the intent built below. The bundle itself carries only WebId.
	    AllConstants.webUrl=WebUrl;
        Intent WebIntent = new Intent(this, DroidWebViewActivity.class);
        WebIntent.putExtras(bundle);
        WebIntent.putExtra("Web", "yes");
	    // With FLAG_ONE_SHOT, the PendingIntent can be sent only once. FLAG_UPDATE_CURRENT gives one
	    // still waiting from an earlier message this message's extras.
	    PendingIntent pi = PendingIntent.getActivity(this, 0, WebIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The tone is the raw resource named offer inside this package. It is built for every
        // notification, but attached only in the "yes" branch below.
        soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
        Builder builder=new Builder(this);
        builder.setContentTitle(WebTitle)
		.setContentText(WebContent)
		.setTicker("Fly2Spot")
		.setWhen(0)
		.setSmallIcon(R.drawable.logo)
		.setAutoCancel(true);
	    // The tone setting is tested with contains, and "yes" is checked first. A value containing
	    // "yes" gets the custom sound plus vibration and lights, one containing only "no" gets
	    // vibration and lights, and any other value sets no defaults at all.
	    notify=userDetails.getNotificationTone(this);		
		if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        // The big-picture senders play the tone on the ring stream, so its volume follows the
	        // ringer setting rather than the notification volume.
	        builder.setSound(soundUri,AudioManager.STREAM_RING);
	        builder.setDefaults(defaults);
		}else if(notify.contains("no")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        builder.setDefaults(defaults);
		}
		// The picture and summary text appear only when the notification is expanded. The
		// collapsed form shows the title and content text set above.
		BigPictureStyle bigImage=new BigPictureStyle();
		bigImage.bigPicture(webimg);
		bigImage.setSummaryText(WebContent);
        builder.setStyle(bigImage);
		bigImage.build();
		builder.setContentIntent(pi);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notifyID, builder.build());
    	}
    	catch(Exception e)
    	{
    	Log.e("GCMNotify:sendWeb",""+e);
    	}
	}
    /**
     * Plain counterpart of the web sender, used before Jelly Bean. It does the same stored-url
     * lookup and static hand-off but attaches no picture.
     */
    private void sendWebNotification() {
    	try{
         Bundle bundle = new Bundle();
         bundle.putString("WebId",WebId);
	     udb=new UserDataBase(ctx);
         CR=udb.getWebDetails(udb,WebId);
	     if(CR.getCount()!=0)
	     {
	    	 CR.moveToFirst();
	    	 WebUrl=CR.getString(0)+"?id="+userDetails.getUserId(this);
	     }
	 	 AllConstants.webUrl=WebUrl;
         Intent WebIntent = new Intent(this, DroidWebViewActivity.class);
         WebIntent.putExtras(bundle);
         WebIntent.putExtra("Web", "yes");
	     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,WebIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
	     .setContentTitle(WebTitle)
		 .setContentText(WebContent)
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo);
		 mNotifyBuilder.setContentIntent(resultPendingIntent);
		 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
		 notify=userDetails.getNotificationTone(this);
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
		    // The single-argument setSound uses the default notification stream, unlike the ring
		    // stream used by the big-picture variants.
		    mNotifyBuilder.setSound(soundUri);
		    mNotifyBuilder.setDefaults(defaults);
		 }else if(notify.contains("no")){
			int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    mNotifyBuilder.setDefaults(defaults);
		 }		
		 mNotifyBuilder.setAutoCancel(true);		  
		 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    	}
    	 catch(Exception e)
         {
    		Log.e("GCMNotify:sendWeb",""+e);
         }
    }
    /**
     * Posts a fixed reminder that opens SplashFly2Spot with the LastUsed extra. It reads no
     * payload fields, so it works with whatever the message carried.
     */
    private void sendLastUsedNotification()
    {
    try{
         Intent LastUsedIntent = new Intent(this, SplashFly2Spot.class);
         LastUsedIntent.putExtra("LastUsed", "yes");
	     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,LastUsedIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
	     .setContentTitle("Fly2Spot")
		 .setContentText("Offers are waiting for You!")
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo);
		 mNotifyBuilder.setContentIntent(resultPendingIntent);
		 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
		 notify=userDetails.getNotificationTone(this);
		 // In both branches only vibration and lights are requested, and no sound is set here.
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
		    mNotifyBuilder.setDefaults(defaults);
		 }else if(notify.contains("no")){
			int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    mNotifyBuilder.setDefaults(defaults);
		 }		
		 mNotifyBuilder.setAutoCancel(true);		  
		 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    	}
    	 catch(Exception e)
         {
    		Log.e("GCMNotify:sendLastUsed",""+e);
         }
    }
    /**
     * Downloads and decodes an image on the calling thread. It returns null when the url is
     * malformed or a network error occurs, because MalformedURLException is an IOException, and
     * also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap getBitmapurl(String imgurl)
    {
     Bitmap bitmap=null;	
	 try
	 {
		 URL url=new URL(imgurl);
		 // The cast assumes an http or https url. Another scheme yields a connection that is not
		 // an HttpURLConnection, and the resulting ClassCastException is not caught here but
		 // propagates to the caller's catch.
		 HttpURLConnection connection=(HttpURLConnection) url.openConnection();
		 connection.setDoInput(true);
		 connection.connect();
		 InputStream input=connection.getInputStream();
		 bitmap=BitmapFactory.decodeStream(input);
	 } 
	 catch (IOException e)
	 {
	 }
	 return bitmap;
	}
    /**
     * Expanded team announcement that opens GCM_TeamAnnouncement with the team id and a Team flag.
     * Any exception here ends the method with no notification and no log line.
     */
    public void sendBigScaleImageTeamNotification()
    {
	   try{   
		 teamimage=getBitmapurl(Teamimg);
	     Bundle bundle = new Bundle();
         bundle.putString("teamid", Teamid);
         Intent TeamIntent = new Intent(this, GCM_TeamAnnouncement.class);
         TeamIntent.putExtras(bundle);
         TeamIntent.putExtra("Team", "yes");
	     PendingIntent pi = PendingIntent.getActivity(this, 0, TeamIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
         soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
         Builder builder=new Builder(this);
		 builder.setContentTitle(TeamTitle)
		 .setContentText(TeamNotiContent)
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo)
		 .setAutoCancel(true);
		 notify=userDetails.getNotificationTone(this);		
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        builder.setSound(soundUri,AudioManager.STREAM_RING);
	        builder.setDefaults(defaults);
		 }else if(notify.contains("no")){
		    int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    builder.setDefaults(defaults);
		 }
		 BigPictureStyle bigImage=new BigPictureStyle();
		 bigImage.bigPicture(teamimage);
		 bigImage.setSummaryText(TeamNotiContent);
		 builder.setStyle(bigImage);
		 bigImage.build();
		 builder.setContentIntent(pi);
		 NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.notify(notifyID, builder.build());
	   }
	   catch(Exception e)
	   {
		   
	   }
	}
    /**
     * Plain team notification for devices below Jelly Bean. It carries the same extras as the
     * big-picture version.
     */
    private void sendTeamNotification() {
    	 try{
             Bundle bundle = new Bundle();
             bundle.putString("teamid", Teamid);
             Intent  TeamIntent = new Intent(this, GCM_TeamAnnouncement.class);
             TeamIntent.putExtras(bundle);
             TeamIntent.putExtra("Team", "yes");
		     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,TeamIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
		     .setContentTitle(TeamTitle)
			 .setContentText(TeamNotiContent)
			 .setTicker("Fly2Spot")
			 .setWhen(0)
			 .setSmallIcon(R.drawable.logo);
			 mNotifyBuilder.setContentIntent(resultPendingIntent);
			 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
			 notify=userDetails.getNotificationTone(this);
			 if(notify.contains("yes")){
			    int defaults = 0;
		        defaults |= Notification.DEFAULT_VIBRATE;
		        defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setSound(soundUri);
			    mNotifyBuilder.setDefaults(defaults);
			 }else if(notify.contains("no")){
				int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setDefaults(defaults);
			 }		
			 mNotifyBuilder.setAutoCancel(true);		  
			 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		 }
		 catch(Exception e)
		 {
			Log.e("GCMNotify:sendTeam",""+e);
		 }
    }
    /**
     * Expanded product notification that opens SelectedProductDetails. The fromAct value GCM is
     * passed along with the product id.
     */
    public void sendBigScaleImageProdNotification()
    {
	   try{   
		 prodimg=getBitmapurl(Productimg);
	     Bundle bundle = new Bundle();
         bundle.putString("selprodid",ProductId);
	 	 // Every details screen opened from here receives fromAct GCM, the value it can use to
	 	 // tell a notification launch from an in-app one.
	 	 bundle.putString("fromAct","GCM");  	 
         Intent prodIntent = new Intent(this,SelectedProductDetails.class);
         prodIntent.putExtras(bundle);
         PendingIntent pi = PendingIntent.getActivity(this, 0, prodIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
         soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
         Builder builder=new Builder(this);
		 builder.setContentTitle(ProductTitle)
		 .setContentText(ProductContent)
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo)
		 .setAutoCancel(true);
		 notify=userDetails.getNotificationTone(this);		
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        builder.setSound(soundUri,AudioManager.STREAM_RING);
	        builder.setDefaults(defaults);
		 }else if(notify.contains("no")){
		    int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    builder.setDefaults(defaults);
		 }
		 BigPictureStyle bigImage=new BigPictureStyle();
		 bigImage.bigPicture(prodimg);
		 bigImage.setSummaryText(ProductContent);
		 builder.setStyle(bigImage);
		 bigImage.build();
		 builder.setContentIntent(pi);
		 NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.notify(notifyID, builder.build());
	   }
	   catch(Exception e)
	   {
		   
	   }
	}
    /**
     * Plain product notification with the same target and extras as the big-picture version, used
     * before Jelly Bean.
     */
    private void sendProdNotification() {
    	 try{
             Bundle bundle = new Bundle();
             bundle.putString("selprodid",ProductId);
		 	 bundle.putString("fromAct","GCM");
             Intent prodIntent = new Intent(this,SelectedProductDetails.class);
             prodIntent.putExtras(bundle);
		     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,prodIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
		     .setContentTitle(ProductTitle)
			 .setContentText(ProductContent)
			 .setTicker("Fly2Spot")
			 .setWhen(0)
			 .setSmallIcon(R.drawable.logo);
			 mNotifyBuilder.setContentIntent(resultPendingIntent);
			 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
			 notify=userDetails.getNotificationTone(this);
			 if(notify.contains("yes")){
			    int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setSound(soundUri);
			    mNotifyBuilder.setDefaults(defaults);
			 }else if(notify.contains("no")){
				int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setDefaults(defaults);
			 }		
			 mNotifyBuilder.setAutoCancel(true);		  
			 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		 }
		 catch(Exception e)
		 {
			Log.e("GCMNotify:sendTeam",""+e);
		 }
    }
    /**
     * Expanded store notification that opens SelectedStoreDetails with selstoreid. As with the
     * other big-picture senders, failures end it silently.
     */
    public void sendBigScaleImageStoreNotification()
    {
	   try{   
		 storeimg=getBitmapurl(Storeimg);
	     Bundle bundle = new Bundle();
         bundle.putString("selstoreid", StoreIds);
         bundle.putString("fromAct","GCM");
         Intent StoreIntent = new Intent(this, SelectedStoreDetails.class);
         StoreIntent.putExtras(bundle);
         PendingIntent pi = PendingIntent.getActivity(this, 0, StoreIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
         soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
         Builder builder=new Builder(this);
		 builder.setContentTitle(StoreTitle)
		 .setContentText(StoreContent)
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo)
		 .setAutoCancel(true);
		 notify=userDetails.getNotificationTone(this);		
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        builder.setSound(soundUri,AudioManager.STREAM_RING);
	        builder.setDefaults(defaults);
		 }else if(notify.contains("no")){
		    int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    builder.setDefaults(defaults);
		 }
		 BigPictureStyle bigImage=new BigPictureStyle();
		 bigImage.bigPicture(storeimg);
		 bigImage.setSummaryText(StoreContent);
		 builder.setStyle(bigImage);
		 bigImage.build();
		 builder.setContentIntent(pi);
		 NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.notify(notifyID, builder.build());
	   }
	   catch(Exception e)
	   {
		   
	   }
	}
    /**
     * Plain store notification for older devices. It does not download the store image.
     */
    private void sendStoreNotification() {
    	 try{
             Bundle bundle = new Bundle();
             bundle.putString("selstoreid",StoreIds);
        	 bundle.putString("fromAct","GCM");
             Intent  StoreIntent = new Intent(this, SelectedStoreDetails.class);
             StoreIntent.putExtras(bundle);
		     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,StoreIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
		     .setContentTitle(StoreTitle)
			 .setContentText(StoreContent)
			 .setTicker("Fly2Spot")
			 .setWhen(0)
			 .setSmallIcon(R.drawable.logo);
			 mNotifyBuilder.setContentIntent(resultPendingIntent);
			 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
			 notify=userDetails.getNotificationTone(this);
			 if(notify.contains("yes")){
			    int defaults = 0;
		        defaults |= Notification.DEFAULT_VIBRATE;
		        defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setSound(soundUri);
			    mNotifyBuilder.setDefaults(defaults);
			 }else if(notify.contains("no")){
				int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setDefaults(defaults);
			 }		
			 mNotifyBuilder.setAutoCancel(true);		  
			 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		 }
		 catch(Exception e)
		 {
			Log.e("GCMNotify:sendTeam",""+e);
		 }
     }
    /**
     * Expanded order notification that opens SelectedOrderDetails with selorderid.
     */
    public void sendBigScaleImageOrderNotification()
    {
	   try{   
		 orderimg=getBitmapurl(Orderimg);
	     Bundle bundle = new Bundle();
         bundle.putString("selorderid", OrderId);
     	 bundle.putString("fromAct","GCM");
         Intent OrderIntent = new Intent(this, SelectedOrderDetails.class);
         OrderIntent.putExtras(bundle);
         PendingIntent pi = PendingIntent.getActivity(this, 0, OrderIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
         soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
         Builder builder=new Builder(this);
		 builder.setContentTitle(OrderTitle)
		 .setContentText(OrderContent)
		 .setTicker("Fly2Spot")
		 .setWhen(0)
		 .setSmallIcon(R.drawable.logo)
		 .setAutoCancel(true);
		 notify=userDetails.getNotificationTone(this);		
		 if(notify.contains("yes")){
		    int defaults = 0;
	        defaults |= Notification.DEFAULT_VIBRATE;
	        defaults |= Notification.DEFAULT_LIGHTS;
	        builder.setSound(soundUri,AudioManager.STREAM_RING);
	        builder.setDefaults(defaults);
		 }else if(notify.contains("no")){
		    int defaults = 0;
		    defaults |= Notification.DEFAULT_VIBRATE;
		    defaults |= Notification.DEFAULT_LIGHTS;
		    builder.setDefaults(defaults);
		 }
		 BigPictureStyle bigImage=new BigPictureStyle();
		 bigImage.bigPicture(orderimg);
		 bigImage.setSummaryText(OrderContent);
		 builder.setStyle(bigImage);
		 bigImage.build();
		 builder.setContentIntent(pi);
		 NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.notify(notifyID, builder.build());
	   }
	   catch(Exception e)
	   {
		   
	   }
	}
    /**
     * Plain order notification for older devices. It still calls getBitmapurl, so this path also
     * waits on the network before posting.
     */
    private void sendOrderNotification() {
    	 try{
    		 orderimg=getBitmapurl(Orderimg);
             Bundle bundle = new Bundle();
             bundle.putString("selorderid", OrderId);
         	 bundle.putString("fromAct","GCM");
             Intent  OrderIntent = new Intent(this, SelectedOrderDetails.class);
             OrderIntent.putExtras(bundle);
		     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,OrderIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		     NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		     NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
		     .setContentTitle(OrderTitle)
			 .setContentText(OrderContent)
			 .setTicker("Fly2Spot")
			 .setWhen(0)
			 .setSmallIcon(R.drawable.logo);
			 mNotifyBuilder.setContentIntent(resultPendingIntent);
			 soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
			 notify=userDetails.getNotificationTone(this);
			 if(notify.contains("yes")){
			    int defaults = 0;
		        defaults |= Notification.DEFAULT_VIBRATE;
		        defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setSound(soundUri);
			    mNotifyBuilder.setDefaults(defaults);
			 }else if(notify.contains("no")){
				int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    mNotifyBuilder.setDefaults(defaults);
			 }		
			 mNotifyBuilder.setAutoCancel(true);		  
			 mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		 }
		 catch(Exception e)
		 {
			Log.e("GCMNotify:sendTeam",""+e);
		 }
    }
    /**
     * Expanded offer notification. It uses the offer icon, Title as the heading and SubTitle as
     * the text, and passes msg through as an extra.
     */
    private void sendOfferNotification(final String msg) {
   	 try{
   		 // Unlike the other kinds, the offer picture is a name relative to the base
   		 // userDetails.offerPicUrl, and the two strings are joined with no separator added.
   		 offerimage=getBitmapurl(userDetails.offerPicUrl+OfferPic);
            Bundle bundle = new Bundle();
            bundle.putString("selOfferId",OfferId);
            bundle.putString("fromAct","GCM");
        	Intent OfferIntent = new Intent(this,SelectedOfferDetails.class);
            OfferIntent.putExtras(bundle);
            OfferIntent.putExtra("msg", msg);
	        PendingIntent pi = PendingIntent.getActivity(this, 0, OfferIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	        soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");     
	        Builder builder=new Builder(this);
			builder.setContentTitle(Title)
			.setContentText(SubTitle)
			.setTicker("Fly2Spot")
			.setWhen(0)
			.setSmallIcon(R.drawable.offer)
			.setAutoCancel(true);
			notify=userDetails.getNotificationTone(this);		
			if(notify.contains("yes")){
			    int defaults = 0;
		        defaults |= Notification.DEFAULT_VIBRATE;
		        defaults |= Notification.DEFAULT_LIGHTS;
		        builder.setSound(soundUri,AudioManager.STREAM_RING);
		        builder.setDefaults(defaults);
			}else if(notify.contains("no")){
			    int defaults = 0;
			    defaults |= Notification.DEFAULT_VIBRATE;
			    defaults |= Notification.DEFAULT_LIGHTS;
			    builder.setDefaults(defaults);
			}
			BigPictureStyle bigImage=new BigPictureStyle();
			bigImage.bigPicture(offerimage);
			// The expanded summary is a fixed phrase, not the offer text.
			bigImage.setSummaryText("You've received new message.");
	        builder.setStyle(bigImage);
			bigImage.build();
			builder.setContentIntent(pi);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notifyID, builder.build());
	        }
	    	catch(Exception e)
	    	{
	    	
	    	}
		}
    /**
     * Plain offer notification, also used for send-error and deletion messages. Its PendingIntent
     * shares SelectedOfferDetails and request code 0 with sendOfferNotification, so both resolve
     * to the same PendingIntent.
     */
    private void sendNotification(final String msg) {
        try{
            Bundle bundle = new Bundle();
            bundle.putString("selOfferId",OfferId);
            bundle.putString("fromAct","GCM");
	        Intent resultIntent = new Intent(this, SelectedOfferDetails.class);
	        resultIntent.putExtras(bundle);
	        resultIntent.putExtra("msg", msg);
	        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,resultIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    soundUri=Uri.parse("android.resource://" + getPackageName() + "/raw/offer");
		    NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this)
			.setContentTitle(Title)
			.setContentText(SubTitle)
			.setTicker("Fly2Spot")
			.setWhen(0)
			.setSmallIcon(R.drawable.offer);
			mNotifyBuilder.setContentIntent(resultPendingIntent);
		    notify=userDetails.getNotificationTone(this);		
		    if(notify.contains("yes")){
		        mNotifyBuilder.setSound(soundUri);
		        int defaults = 0;
		        defaults |= Notification.DEFAULT_VIBRATE;
		        defaults |= Notification.DEFAULT_LIGHTS;
		        mNotifyBuilder.setDefaults(defaults);
		    }else if(notify.contains("no")){		        
		       int defaults = 0;
		       defaults |= Notification.DEFAULT_VIBRATE;
		       defaults |= Notification.DEFAULT_LIGHTS;
		       mNotifyBuilder.setDefaults(defaults);
		    }
		    // This overrides the SubTitle set as content text above, because the last
		    // setContentText wins. The visible text is always "Name: " plus StoreName, and msg
		    // reaches only the intent extra.
		    mNotifyBuilder.setContentText("Name: "+ StoreName);
		    mNotifyBuilder.setAutoCancel(true);		   
		    mNotificationManager.notify(notifyID, mNotifyBuilder.build());
		 }
		 catch(Exception e)
		 {
			 Log.e("GCMNotify:sendNotificat",""+e);
		 }
    }
}
