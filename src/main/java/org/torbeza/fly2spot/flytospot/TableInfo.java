/*
 * Holds the string names used for the database, its tables and their columns, as public constants
 * that other classes read directly. All of them are static final members of the nested TableData,
 * so the class is used by name and never instantiated. Some constants share a value, so code that
 * uses either name reaches the same table or column.
 */
package org.torbeza.fly2spot.flytospot;

import android.provider.BaseColumns;

public class TableInfo {

    /**
     * Implementing BaseColumns makes the standard _ID and _COUNT column names available here too.
     * Being abstract with only static fields, it is only a holder of names.
     */
    public static abstract class TableData implements BaseColumns
    {


        /**
         * Database name, used to open the database rather than a table; the splash's preferences
         * file also uses "fly2spot", but preferences and databases are stored separately.
         */
        public static final String DATABASE_NAME = "fly2spot";
        public static final String Reg_ID = "RegId";

        /**
         * These USER_ values begin with capital letters, unlike the lower-case keys further down.
         */
        public static final String USER_NAME = "Name";
        public static final String USER_EMAIL = "Email";
        public static final String USER_PASS = "Password";
        public static final String USER_City = "City";
        public static final String USER_DOB = "DOB";
        public static final String USER_Gender = "Gender";
        public static final String USER_IMAGE = "ProfilePic";
        /**
         * USER_ID is "UserId", while the UserId and userId constants below hold "userid"; the two
         * spellings are different strings.
         */
        public static final String USER_ID = "UserId";
        public static final String USER_MOBILE = "Mobile";
        public static final String USER_COUNTRY = "Country";
        public static final String USER_State = "State";


        public static final String Age = "age";
        public static final String Size = "size";
        public static final String Color = "color";
        public static final String BrandName = "brandname";
        public static final String BrandProdName = "brandprodname";
        /**
         * BrandTable and Brand both hold "brand", so the brand table name and the brand column
         * name are the same string.
         */
        public static final String BrandTable = "brand";
        public static final String People = "people";
        public static final String  Brand = "brand";
        public static final String OffPrice = "offprice";
        public static final String ActualPrice = "actprice";
        public static final String Discount = "discount";
        public static final String ModelName = "modelname";
        public static final String ProductCategory = "prodcate";
        /**
         * CreatedDate and StoreCreatedDate both resolve to "date".
         */
        public static final String CreatedDate = "date";
        public static final String StoreCreatedDate = "date";
        public static final String ProductCode = "productcode";
        public static final String OffersRemaining = "offersremaining";
        public static final String BloodDonor = "bloodDonor";
        public static final String BrandId = "brandid";
        /**
         * Two constants with the same value "userid", differing only in the case of their Java
         * names.
         */
        public static final String UserId = "userid";
        public static final String userId = "userid";
        public static final String SubCategory = "subcategory";
        public static final String Mode = "Mode";
        /**
         * The values "maincate" and "subcate" do not follow the constant names StoreCategory and
         * SubCateBrand.
         */
        public static final String StoreCategory = "maincate";
        public static final String SubCateBrand = "subcate";
        /**
         * "lat" and "lon" are the same strings the splash reads from the login JSON, though the
         * splash uses its own literals for those keys.
         */
        public static final String Lati = "lat";
        public static final String Longi = "lon";
        public static final String OrderActPrice = "orderactprice";
        public static final String OrderAddress = "orderaddress";
        public static final String OrderDateTime = "orderdatetime";
        public static final String OrderId = "orderid";
        public static final String OrderOffPrice = "orderoffprice";
        public static final String OrderProdId = "orderprodid";
        public static final String OrderQty = "orderqty";
        public static final String OrderStatus = "orderstatus";
        public static final String OrderTotalAmt = "ordertotalamt";
        public static final String OrderUserId = "orderuserid";
        public static final String Category = "category";
        public static final String NoofOffers = "NoofOffers";
        public static final String TotalSpent = "TotalSpent";
        /**
         * The splash writes the login balance under the preference key "balance" as a literal, not
         * through this constant.
         */
        public static final String Balance = "balance";
        public static final String RechargeAmount = "rechargeAmt";
        public static final String RechargeType = "rchgType";
        public static final String RechargeDate = "rechargeDate";
        public static final String storeType = "storeType";
        /**
         * StoreId here and storeId below both hold "storeId", so either name gives the same
         * column.
         */
        public static final String StoreId = "storeId";
        public static final String SpamProdId = "SpamprodId";
        public static final String SpamOfferId = "SpamOfferId";
        /**
         * Table names in this class end in "Table", such as SpamTable, OrderTable and USERTable;
         * the other constants name columns.
         */
        public static final String SpamTable = "spamDetails";
        /**
         * Each offer constant's value repeats its Java name.
         */
        public static final String offerType = "offerType";
        public static final String offerTitle = "offerTitle";
        public static final String offerDesc = "offerDesc";
        public static final String offerMale = "offerMale";
        public static final String offerFemale = "offerFemale";
        public static final String offerOthers = "offerOthers";
        public static final String offerAvgAge = "offerAvgAge";
        public static final String offerPrice = "offerPrice";
        public static final String offerCode = "offerCode";
        public static final String offerId = "offerId";
        public static final String offerCountry = "offerCountry";
        public static final String offerState = "offerState";
        public static final String offerCity = "offerCity";
        public static final String offerRange = "offerRange";
        public static final String offerUserId = "offerUserId";
        public static final String offerLat = "offerLat";
        public static final String offerLon = "offerLon";
        public static final String offerStoreid = "offerStoreid";
        public static final String offerCreatedOn = "offerCreatedOn";
        public static final String offerExpiry = "offerExpiry";
        public static final String offerPic = "offerPic";
        public static final String offerSpam = "offerSpam";
        public static final String offerValidity = "offerValidity";
        /**
         * "NoofstoreOffers" and "NoofOffers" above differ only in case and the inserted "store".
         */
        public static final String NoofstoreOffers = "NoofstoreOffers";
        /**
         * The five notification table names follow one pattern: a prefix plus "notifytable".
         */
        public static final String OrderNotifyTable ="ordernotifytable";
        public static final String StoreNotifyTable ="storenotifytable";
        public static final String ProductNotifyTable ="productnotifytable";
        public static final String WebNotifyTable = "webnotifytable";
        public static final String TeamNotifyTable = "teamnotifytable";
        public static final String weburl = "weburl";
        public static final String featured="featured";
        public static final String storeURL="storeUrl";
        /**
         * The table name "userDetails" is a string only and is unrelated to the userDetails class
         * that the splash calls.
         */
        public static final String USERTable ="userDetails";
        public static final String NotificationTable ="notifytable";

        public static final String storeId="storeId";
        public static final String storeName="storeName";
        public static final String storeAddress="storeAddress";
        public static final String storePic="storePic";
        public static final String storeCity="storeCity";
        public static final String storeState="storeState";
        public static final String storeCountry="storeCountry";
        public static final String storeLat="storeLat";
        public static final String storeLon="storeLon";
        /**
         * StoreRating's value is "rating", not a store-prefixed key like its neighbours.
         */
        public static final String StoreRating="rating";
        public static final String storeMode="storeMode";
        public static final String storeContact="storeContact";

        /**
         * prodModel and prodPic use the short values "model" and "pic".
         */
        public static final String prodModel="model";
        public static final String prodPic="pic";
        public static final String productId = "productId";


        /**
         * "desc" and "key" are also SQL keywords, so any SQL that names them as columns has to
         * quote them.
         */
        public static final String productDesc="desc";
        public static final String productTags="tags";
        public static final String prodCreatedDate="createddate";
        public static final String prodKeys="key";
        public static final String ProductTable="productDetails";
        public static final String ProdSpamTable="prodspamDetails";
        public static final String prodExtraNote="extranote";
        public static final String extraoff = "extraoff";
        public static final String usedprod = "usedprod";

        /**
         * Notification column values share the "not_" prefix.
         */
        public static final String notifyType="not_type";
        public static final String notifyOffId="not_offid";
        public static final String notifyOffTitle="not_offTitle";
        public static final String notifyOffSubTitle="not_offsubTitle";
        public static final String notifyOffDesc="not_offdesc";
        public static final String notifyOffCode="not_offcode";
        public static final String notifyOffPic="not_offpic";
        public static final String notifyOffLat="not_offlat";
        public static final String notifyOffLon="not_offlon";
        public static final String notifyStoreId="not_storeid";
        public static final String notifyStoreType="not_storetype";
        public static final String notifyStoreRate="not_storerate";
        public static final String productName="productName";
        /**
         * RechargeTable, StoreTable and OfferTable hold the mixed-case names "rechargeDetails",
         * "StoreDetails" and "Offers".
         */
        public static final String RechargeTable = "rechargeDetails";
        public static final String StoreTable ="StoreDetails";
        public static final String OfferTable = "Offers";
        public static final String OrderTable ="ordertable";
        /**
         * "email" differs from USER_EMAIL's value "Email" only in case.
         */
        public static final String email = "email";
        /**
         * Each team value repeats its Java name.
         */
        public static final String teamid="teamid";
        public static final String teamtitle="teamtitle";
        public static final String teamimg="teamimg";
        public static final String teamdesc="teamdesc";
        public static final String teamphone="teamphone";
        public static final String teamweb="teamweb";
        /**
         * Delivery and opening-hours constants also use their own names as values.
         */
        public static final String deliverytime ="deliverytime";
        public static final String deliverycharge ="deliverycharge";
        public static final String deliverynote ="deliverynote";
        public static final String closeTime ="closeTime";
        public static final String openTime  ="openTime";
        public static final String storeDays  ="storeDays";
        public static final String stock="stock";
        public static final String offerStatus="offerStatus";
        /**
         * The order, store, product and web groups follow one pattern: ids, img, title and
         * content, named by prefix.
         */
        public static final String orderids="orderids";
        public static final String orderimg="orderimg";
        public static final String ordertitle="ordertitle";
        public static final String ordercontent="ordercontent";

        public static final String storeids="storeids";
        public static final String storeimg="storeimg";
        public static final String storetitle="storetitle";
        public static final String storecontent="storecontent";

        public static final String prodids="prodids";
        public static final String prodimg="prodimg";
        public static final String prodtitle="prodtitle";
        public static final String prodcontent="prodcontent";

        public static final String webids="webids";
        public static final String webimg="webimg";
        /**
         * webcontent's value is "vcontent", so anything built from this constant uses "vcontent",
         * not "webcontent".
         */
        public static final String webcontent="vcontent";
        public static final String webtitle="webtitle";
        /**
         * The two premium constants differ in case: "premiumExpiry" and "premiumUpgradeDate".
         */
        public static final String PremiumExpiry = "premiumExpiry";
        public static final String premiumUpgradeDate = "premiumUpgradeDate";
        /**
         * "appVersion" matches the JSON key the splash reads after login, where the splash uses a
         * literal.
         */
        public static final String appVersion = "appVersion";
        /**
         * The stored column is "sellerpswd", while the splash reads "sellerPassword" from the
         * login JSON.
         */
        public static final String sellerPassword = "sellerpswd";
    }

}
