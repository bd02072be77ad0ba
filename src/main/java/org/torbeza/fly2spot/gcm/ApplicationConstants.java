/*
 * Central table of string constants for the messaging code: the sender ID passed to the
 * registration call, the app server endpoint that receives registration IDs, and a set of
 * case-sensitive key names. Most keys appear twice, as a package-private static final field and as
 * a public static getter returning the identical literal. Code in this package can read the field,
 * while code in other packages must go through the getter. The values are fixed literals; only
 * APP_SERVER_URL is computed, once, when the class is first initialized.
 */
package org.torbeza.fly2spot.gcm;

import org.torbeza.fly2spot.flytospot.userDetails;

public class ApplicationConstants {

	/**
	 * Sender ID passed to GoogleCloudMessaging.register in registerGCM's background task; the
	 * registration ID obtained is tied to whatever value is here.
	 */
	static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Built by passing the literal through userDetails.server during class initialization, so the
	 * result is fixed for the life of the process; registerGCM's storeRegIdinServer posts the
	 * regId parameter to this address.
	 */
	static final String APP_SERVER_URL = userDetails.server("http://www.app-server.example/gcm.php?shareRegId=true");

	/**
	 * Each getter returns its own literal rather than the like-named field below, so a renamed key
	 * has to be changed in both places; keys are matched exactly, so case matters.
	 */
	public static String getWebUrl() {
		return "WebUrl";
	}
	public static String getWebContent() {
		return "WebContent";
	}
	public static String getWebTitle() {
		return "WebTitle";
	}
	public static String getWebId() {
		return "WebId";
	}
	public static String getWebimg() {
		return "Webimg";
	}
	public static String getOrderId() {
		return "OrderId";
	}
	public static String getOrderimg() {
		return "Orderimg";
	}
	public static String getOrderTitle() {
		return "OrderTitle";
	}
	public static String getOrderContent() {
		return "OrderContent";
	}
	public static String getProductId() {
		return "ProductId";
	}
	public static String getProductimg() {
		return "Productimg";
	}
	public static String getProductTitle() {
		return "ProductTitle";
	}
	public static String getProductContent() {
		return "ProductContent";
	}
	public static String getStoreContent() {
		return "StoreContent";
	}
	public static String getStoreIds() {
		return "StoreIds";
	}
	public static String getStoreimg() {
		return "Storeimg";
	}
	public static String getStoreTitle() {
		return "StoreTitle";
	}
	public static String getMessage() {
		return "Message";
	}
	public static String getTeamTitle() {
		return "TeamTitle";
	}
	public static String getTeamDesc() {
		return "TeamDesc";
	}
	public static String getTeamPhone() {
		return "TeamPhone";
	}
	public static String getTeamWeb() {
		return "TeamWeb";
	}
	public static String getTeamimg() {
		return "Teamimg";
	}
	public static String getTeamid() {
		return "Teamid";
	}
	public static String getTeamNotiContent() {
		return "TeamNotiContent";
	}
	/**
	 * These store keys start with a lowercase letter, unlike StoreIds or Storeimg above, while
	 * getStoreType returns "StoreType" with a capital.
	 */
	public static String getStoreWeb() {
		return "storeWeb";
	}
	public static String getStoreRate() {
		return "storeRate";
	}
	public static String getStoreId() {
		return "storeId";
	}
	public static String getStoreType() {
		return "StoreType";
	}
	public static String getStoreContact() {
		return "storeContact";
	}

	/**
	 * Package-private copies of the getter values, visible only to classes in this gcm package.
	 */
	static final String WebUrl = "WebUrl";
	static final String WebContent = "WebContent";
	static final String WebTitle = "WebTitle";
	static final String WebId = "WebId";
	static final String Webimg = "Webimg";


	static final String OrderId = "OrderId";
	static final String Orderimg = "Orderimg";
	static final String OrderTitle = "OrderTitle";
	static final String OrderContent = "OrderContent";


	static final String ProductId = "ProductId";
	static final String Productimg = "Productimg";
	static final String ProductTitle = "ProductTitle";
	static final String ProductContent = "ProductContent";

	static final String StoreContent = "StoreContent";
	static final String StoreIds = "StoreIds";
	static final String Storeimg = "Storeimg";
	static final String StoreTitle = "StoreTitle";
	static final String Message = "Message";

	static final String TeamTitle = "TeamTitle";
	static final String TeamDesc = "TeamDesc";
	static final String TeamPhone = "TeamPhone";
	static final String TeamWeb = "TeamWeb";
	static final String Teamimg = "Teamimg";
	static final String Teamid= "Teamid";
	static final String TeamNotiContent = "TeamNotiContent";
	static final String storeContact = "storeContact";

	static final String storeWeb = "storeWeb";
	static final String storeRate = "storeRate";
	static final String storeId = "storeId";
	static final String StoreType = "StoreType";

	/**
	 * notify_type has no public getter, so only classes in this package can refer to it by name.
	 */
	static final String notify_type = "notify_type";

	public static String getMSG_Offer_ID() {
		return "OfferId";
	}

	/**
	 * Returns "offerLat" with a lowercase first letter, while the other offer keys such as
	 * OfferLon start in upper case.
	 */
	public static String getOfferLat() {
		return "offerLat";
	}

	public static String getOfferLon() {
		return "OfferLon";
	}

	public static String getOfferPic() {
		return "OfferPic";
	}

	public static String getOfferDesc() {
		return "OfferDesc";
	}

	public static String getOfferCode() {
		return "OfferCode";
	}

	public static String getStoreAddress() {
		return "storeAddress";
	}

	static final String OfferLon = "OfferLon";
	static final String OfferCode = "OfferCode";
	static final String OfferDesc = "OfferDesc";
	static final String OfferPic = "OfferPic";
	/**
	 * SubTitle, MSG_Title, storePic and StoreName, like notify_type, have no getter.
	 */
	static final String SubTitle = "SubTitle";
	/**
	 * Field name and value differ: MSG_Title holds just "Title", and MSG_Offer_ID below holds
	 * "OfferId".
	 */
	static final String MSG_Title = "Title";
	static final String storeAddress = "storeAddress";
	static final String storePic = "storePic";
	static final String offerLat = "offerLat";
	static final String StoreName = "StoreName";
	static final String MSG_Offer_ID = "OfferId";
	
}
