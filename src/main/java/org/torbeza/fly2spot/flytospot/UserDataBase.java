/*
 * Keeps the app's local SQLite store of users, stores, offers, products, brands, orders, spam
 * reports and notifications, with one method per read or write. Each method takes a UserDataBase
 * helper and opens that helper's database through getWritableDatabase or getReadableDatabase, so
 * the first such call is what runs onCreate on a new install. Writes either insert a ContentValues
 * row or run a parameterised UPDATE or DELETE, and reads return a Cursor for the caller to iterate
 * and close. Errors are caught and logged rather than thrown, so callers never see an exception.
 * No table declares a key, so repeated inserts add duplicate rows.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper for the database file named fly2spot; the stored schema version decides whether
 * the first open runs onCreate or onUpgrade.
 */
public class   UserDataBase extends SQLiteOpenHelper {

    /**
     * Every column is TEXT except Mobile, whose INTEGER affinity makes SQLite store numeric text
     * as a number, so a mobile value of 0987 reads back as 987.
     */
    private static final String UserTable = "CREATE TABLE userDetails(Name TEXT,Email TEXT,Mobile INTEGER,Country TEXT,City TEXT,State TEXT,Gender TEXT,DOB TEXT,Password TEXT,UserId TEXT,RegId TEXT,balance TEXT,Mode TEXT,NoofOffers TEXT,TotalSpent TEXT,premiumExpiry TEXT,offersremaining TEXT,bloodDonor TEXT,premiumUpgradeDate TEXT,lat TEXT,lon TEXT,date TEXT,sellerpswd TEXT,appVersion TEXT,age TEXT);";
    /**
     * None of the CREATE statements declares a primary key, unique constraint or NOT NULL, so the
     * same offerId can sit in several rows, and columns an insert leaves out stay NULL.
     */
    private static final String OfferTable = "CREATE TABLE Offers(offerId TEXT,UserId TEXT,storeId TEXT,offerTitle TEXT,offerDesc TEXT,offerRange TEXT,offerValidity TEXT,offerPrice TEXT,offerType TEXT,offerStatus TEXT,offerPic TEXT,offerExpiry TEXT,offerCode TEXT,offerLon TEXT,offerUserId TEXT,offerStoreid TEXT,offerLat TEXT,offerCreatedOn TEXT,offerSpam TEXT,offerCity TEXT,offerState TEXT,offerCountry TEXT,offerAvgAge TEXT,offerMale TEXT,offerFemale TEXT,offerOthers TEXT);";
    /**
     * rating and NoofstoreOffers are TEXT, so they compare and sort as strings rather than
     * numbers.
     */
    private static final String StoreTable="CREATE TABLE StoreDetails(storeId TEXT,UserId TEXT,storeName TEXT,storeType TEXT,storeAddress TEXT,storeContact TEXT,email TEXT,storeUrl TEXT,storeCountry TEXT,storeState TEXT,storeCity TEXT,storePic TEXT,storeLat TEXT,storeLon TEXT,rating TEXT,date TEXT,storeMode TEXT,NoofstoreOffers TEXT,tags TEXT,openTime TEXT,closeTime TEXT,storeDays TEXT);";
    /**
     * A row's presence is the whole record: an offer id counts as reported when at least one row
     * holds it.
     */
    private static final String SpamTable="CREATE TABLE spamDetails(SpamOfferId TEXT);";
    private static final String RechargeTable="CREATE TABLE rechargeDetails(rchgType TEXT,rechargeDate TEXT,rechargeAmt TEXT,userid TEXT);";
    /**
     * featured is compared with the literal yes by featuredProdCount and is set by updateFeatured.
     */
    private static final String ProductTable="CREATE TABLE productDetails(productId TEXT,userid TEXT,storeId TEXT,productName TEXT,desc TEXT,extranote TEXT,brand TEXT,category TEXT,people TEXT,color TEXT,size TEXT,actprice TEXT,offprice TEXT,discount TEXT,productcode TEXT,createddate TEXT,key TEXT,subcategory TEXT,pic TEXT,model TEXT,stock TEXT,deliverycharge TEXT,deliverytime TEXT,featured TEXT,usedprod TEXT);";
    private static final String ProdSpamTable="CREATE TABLE prodspamDetails(SpamprodId TEXT);";
    /**
     * Catalogue for the cascading pickers below: lookups filter maincate by store type, then
     * prodcate, subcate, brandname and modelname, ending at brandprodname.
     */
    private static final String BrandTable="CREATE TABLE brand(brandid TEXT,maincate TEXT,prodcate TEXT,subcate TEXT,brandname TEXT,modelname TEXT,brandprodname TEXT);";
    private static final String OrderTable="CREATE TABLE ordertable(orderid TEXT,orderuserid TEXT,orderprodid TEXT,orderdatetime TEXT,orderoffprice TEXT,orderqty TEXT,orderactprice TEXT,orderstatus TEXT,orderaddress TEXT,deliverynote TEXT,ordertotalamt TEXT);";
    private static final String TeamNotifyTable="CREATE TABLE teamnotifytable(teamid TEXT,teamtitle TEXT,teamdesc TEXT,teamphone TEXT,teamweb TEXT,teamimg TEXT);";
    private static final String ProductNotifyTable="CREATE TABLE productnotifytable(prodids TEXT,prodtitle TEXT,prodcontent TEXT,prodimg TEXT);";
    private static final String StoreNotifyTable="CREATE TABLE storenotifytable(storeids TEXT,storetitle TEXT,storecontent TEXT,storeimg TEXT);";
    private static final String OrderNotifyTable="CREATE TABLE ordernotifytable(orderids TEXT,ordertitle TEXT,ordercontent TEXT,orderimg TEXT);";
    private static final String WebNotifyTable="CREATE TABLE webnotifytable(webids TEXT,webtitle TEXT,vcontent TEXT,webimg TEXT,weburl TEXT);";
    private static final String NotifyTable="CREATE TABLE notifytable(not_type TEXT,not_offid TEXT,not_storeid TEXT,not_offTitle TEXT,not_offsubTitle TEXT,not_offdesc TEXT,not_offcode TEXT,not_storetype TEXT,not_storerate TEXT,not_offpic TEXT,not_offlat TEXT,not_offlon TEXT);";

    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open of an existing database run
     * onUpgrade, which drops and rebuilds tables and discards their local rows.
     */
    private static final int database_version=1;
    /**
     * Shared by every read method; when a query throws, the method returns whatever CR already
     * held, or null if no query has succeeded on this instance.
     */
    Cursor CR;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All fifteen CREATE statements share one try, so once one throws, the rest are skipped.
        // The exception is only logged, so onCreate returns normally and SQLiteOpenHelper still
        // records the database as created at this version.
        try
        {
            db.execSQL(UserTable);
            db.execSQL(OfferTable);
            db.execSQL(StoreTable);
            db.execSQL(SpamTable);
            db.execSQL(RechargeTable);
            db.execSQL(ProductTable);
            db.execSQL(ProdSpamTable);
            db.execSQL(BrandTable);
            db.execSQL(OrderTable);
            db.execSQL(TeamNotifyTable);
            db.execSQL(ProductNotifyTable);
            db.execSQL(StoreNotifyTable);
            db.execSQL(OrderNotifyTable);
            db.execSQL(WebNotifyTable);
            db.execSQL(NotifyTable);
        }
        catch (Exception e)
        {
            Log.e("UserDB:onCreate",""+e);
        }
    }
    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so it throws when rechargeDetails already exists;
     * dropRechargeTable drops the table first for that reason.
     */
    public void createrechargeTable(SQLiteDatabase db){db.execSQL(RechargeTable);}
    /**
     * Like createrechargeTable, this throws if the brand table already exists.
     */
    public void createBrandTable(SQLiteDatabase db){db.execSQL(BrandTable);}
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try
        {
            db.execSQL("DROP TABLE IF EXISTS userDetails");
            db.execSQL("DROP TABLE IF EXISTS Offers");
            db.execSQL("DROP TABLE IF EXISTS StoreDetails");
            db.execSQL("DROP TABLE IF EXISTS spamDetails");
            db.execSQL("DROP TABLE IF EXISTS rechargeDetails");
            db.execSQL("DROP TABLE IF EXISTS productDetails");
            db.execSQL("DROP TABLE IF EXISTS prodspamDetails");
            db.execSQL("DROP TABLE IF EXISTS brand");
            db.execSQL("DROP TABLE IF EXISTS ordertable");
            db.execSQL("DROP TABLE IF EXISTS teamnotifytable");
            db.execSQL("DROP TABLE IF EXISTS productnotifytable");
            db.execSQL("DROP TABLE IF EXISTS storenotifytable");
            db.execSQL("DROP TABLE IF EXISTS ordernotifytable");
            db.execSQL("DROP TABLE IF EXISTS webnotifytable");
            // Runs after the drops so the CREATE statements find no existing table of the same
            // name.
            onCreate(db);
        }
        catch (SQLException e)
        {
            Log.e("UserDB:onUpgrade",""+e);
        }
    }
    /**
     * Drops and recreates tables on udb's database, not necessarily this instance's. If that
     * database is new, getWritableDatabase has already run onCreate once before the drops.
     */
    public void dropTables(UserDataBase udb)
    {
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("DROP TABLE IF EXISTS userDetails");
            SQ.execSQL("DROP TABLE IF EXISTS Offers");
            SQ.execSQL("DROP TABLE IF EXISTS StoreDetails");
            SQ.execSQL("DROP TABLE IF EXISTS spamDetails");
            SQ.execSQL("DROP TABLE IF EXISTS rechargeDetails");
            SQ.execSQL("DROP TABLE IF EXISTS productDetails");
            SQ.execSQL("DROP TABLE IF EXISTS prodspamDetails");
            SQ.execSQL("DROP TABLE IF EXISTS brand");
            SQ.execSQL("DROP TABLE IF EXISTS ordertable");
            SQ.execSQL("DROP TABLE IF EXISTS teamnotifytable");
            SQ.execSQL("DROP TABLE IF EXISTS productnotifytable");
            SQ.execSQL("DROP TABLE IF EXISTS storenotifytable");
            SQ.execSQL("DROP TABLE IF EXISTS ordernotifytable");
            SQ.execSQL("DROP TABLE IF EXISTS webnotifytable");
            onCreate(SQ);
        }
        catch (SQLException e)
        {
            Log.e("UserDB:dropTables",""+e);
        }
    }
    /**
     * Empties the recharge history by dropping and recreating the table; the drop must come first
     * because createrechargeTable fails on an existing table.
     */
    public void dropRechargeTable(UserDataBase udb)
    {
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("DROP TABLE IF EXISTS rechargeDetails");
            createrechargeTable(SQ);
        }
        catch (SQLException e)
        {
            Log.e("UserDB:dropRechargeTabl",""+e);
        }
    }
    public UserDataBase(Context context) {
        super(context, "fly2spot", null, database_version);
    }
    /**
     * Writes the sellerpswd column, not Password. SQLite matches column names without regard to
     * case, so userid here selects on the UserId column.
     */
    public void updatePassword(UserDataBase udb,String password,String userid){
        try{
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("UPDATE userDetails SET sellerpswd=? WHERE userid=?",new Object[]{password,userid});
        }catch(SQLException e){Log.e("UserDB:updatePassword",""+e);}
    }
    /**
     * Any returned row means the offer was reported; calling updateUserSpam twice for one id
     * leaves two rows, so a count check sees 2, not 1.
     */
    public Cursor getOfferSpamStatus(UserDataBase udb,String offerid){
        try{
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("SELECT SpamOfferId FROM spamDetails WHERE SpamOfferId=?",new String[]{offerid});}
        catch (Exception e){Log.e("UserDB:getOfferSpamStat",""+e);}
        return CR;
    }
    /**
     * Same pattern as getOfferSpamStatus, over the product spam list filled by updateProdSpam.
     */
    public Cursor getProductSpamStatus(UserDataBase udb,String prodid){
        try{
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("SELECT * FROM prodspamDetails WHERE SpamprodId=?",new String[]{prodid});}
        catch (Exception e){Log.e("UserDB:getProdSpamStatu",""+e);}
        return CR;
    }
    /**
     * An UPDATE that matches no row changes nothing and raises no error, so a user id with no
     * userDetails row is silently skipped.
     */
    public void updateRegId(UserDataBase udb,String reg_id,String userid){
        try{
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("UPDATE userDetails SET RegId=? WHERE UserId=?",new Object[]{reg_id,userid});}
        catch (Exception e){Log.e("UserDB:updateRegId",""+e);}
    }
    /**
     * Appends a new history row on every call rather than changing an existing one.
     * SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing, so the
     * catch mainly covers failures to open the database.
     */
    public void updateRechargeDet(UserDataBase udb,String type,String date,String amt,String userid){
        try{
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("rchgType",type);
            cv.put("rechargeDate",date);
            cv.put("rechargeAmt",amt);
            cv.put("userid",userid);
            SQ.insert("rechargeDetails", null, cv);
        }catch (Exception e){Log.e("UserDB:updateRechargeDe",""+e);}
    }
    /**
     * Returns every recharge row for all user ids with no ORDER BY, so row order is whatever
     * SQLite yields.
     */
    public Cursor getRechargeDet(UserDataBase udb) {
        try{
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("SELECT * FROM rechargeDetails",null);}
        catch (Exception e){Log.e("UserDB:getRechargeDet",""+e);}
        return CR;
    }
    /**
     * Changes the rating of every row with that storeId, including duplicates inserted by repeated
     * setStore calls.
     */
    public void updateRate(UserDataBase udb,String storeid,String rate){
        try{
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("UPDATE StoreDetails SET rating=? WHERE storeId=?",new Object[]{rate,storeid});}
        catch(SQLException e) {Log.e("UserDB:updateRate",""+e);}
    }
    /**
     * Inserts without checking for an existing row, which is how duplicate spam ids arise.
     */
    public void updateUserSpam(UserDataBase udb,String spamofferid){
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("SpamOfferId",spamofferid);
            SQ.insert("spamDetails", null, cv);
        }
        catch (Exception e){Log.e("UserDB:updateUserSpam",""+e);}
    }
    /**
     * Inserts without checking for an existing row, so one product id can be recorded more than
     * once.
     */
    public void updateProdSpam(UserDataBase udb,String spamprodid){
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("SpamprodId",spamprodid);
            SQ.insert("prodspamDetails", null, cv);
        }
        catch (Exception e){Log.e("UserDB:updateProdSpam",""+e);}
    }
    /**
     * Always inserts a new userDetails row. Columns not passed, such as Country or Password, stay
     * NULL, and a user saved earlier by userSync ends up with a second row that getInfo returns
     * alongside the first.
     */
    public void setRegister(UserDataBase udb,String userId,String email,String mobile,String RegId,String Balance,String Mode,String Noofoffers,String TotalSpent,String PremiumExpiry,String OffersRemaining,String premiumUpgradeDate,String createdDate,String Name)
    {
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("UserId",userId);
            cv.put("Email",email);
            cv.put("Mobile",mobile);
            cv.put("RegId",RegId);
            cv.put("balance",Balance);
            cv.put("Mode",Mode);
            cv.put("NoofOffers",Noofoffers);
            cv.put("TotalSpent",TotalSpent);
            cv.put("premiumExpiry",PremiumExpiry);
            cv.put("offersremaining",OffersRemaining);
            cv.put("premiumUpgradeDate",premiumUpgradeDate);
            cv.put("date",createdDate);
            cv.put("Name",Name);
            SQ.insert("userDetails", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }public void setteamAnnounce(UserDataBase udb,String teamId,String title,String desc,String phone,String web,String image)
    {
        // Adds one team announcement row that getTeamDetails reads back by teamid and
        // deleteTeamNotify removes by the same id.
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("teamid",teamId);
            cv.put("teamtitle",title);
            cv.put("teamdesc",desc);
            cv.put("teamphone",phone);
            cv.put("teamweb",web);
            cv.put("teamimg",image);
            SQ.insert("teamnotifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }
    public void setProductAnnounce(UserDataBase udb,String prodId,String prodtitle,String prodcontent,String prodimg)
    {
        // Adds a product announcement keyed by prodids, the column deleteProductNotify deletes by.
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("prodids",prodId);
            cv.put("prodtitle",prodtitle);
            cv.put("prodcontent",prodcontent);
            cv.put("prodimg",prodimg);
            SQ.insert("productnotifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }
    public void setStoreAnnounce(UserDataBase udb,String storeId,String storetitle,String storecontent,String storeimg)
    {
        // Adds a store announcement keyed by storeids, the column deleteStoreNotify deletes by.
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("storeids",storeId);
            cv.put("storetitle",storetitle);
            cv.put("storecontent",storecontent);
            cv.put("storeimg",storeimg);
            SQ.insert("storenotifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }
    public void setOrderAnnounce(UserDataBase udb,String orderId,String ordertitle,String ordercontent,String orderimg)
    {
        // Adds an order announcement keyed by orderids, the column deleteOrderNotify deletes by.
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("orderids",orderId);
            cv.put("ordertitle",ordertitle);
            cv.put("ordercontent",ordercontent);
            cv.put("orderimg",orderimg);
            SQ.insert("ordernotifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }
    public void setWebAnnounce(UserDataBase udb,String webId,String webtitle,String webcontent,String webimg,String weburl)
    {
        // Adds a web announcement that getWebDetails reads by webids and deleteWebNotify removes.
        try
        {
            SQLiteDatabase SQ=udb.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("webids",webId);
            cv.put("webtitle",webtitle);
            // The webcontent argument is stored in the column named vcontent.
            cv.put("vcontent",webcontent);
            cv.put("webimg",webimg);
            cv.put("weburl",weburl);
            SQ.insert("webnotifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setRegister",""+e);
        }
    }
    /**
     * Cursor columns come back in the SELECT order: teamtitle at index 0 through teamimg at index
     * 4.
     */
    public Cursor getTeamDetails(UserDataBase udb,String teamId)
    {
        try
        {
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("select teamtitle,teamdesc,teamphone,teamweb,teamimg from teamnotifytable Where teamid=?", new String[]{teamId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getOfferDetails",""+e);
        }
        return CR;
    }
    /**
     * Yields only weburl, at column index 0; an id with no stored row gives an empty cursor.
     */
    public Cursor getWebDetails(UserDataBase udb,String webId)
    {
        try
        {
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("select weburl from webnotifytable Where webids=?", new String[]{webId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getOfferDetails",""+e);
        }
        return CR;
    }
    public void userSync(UserDataBase udb,String userId,String nickname,String email,String mobile,String country,String city,String state,String RegId,String Balance,String lati,String longi,String sellerPassword)
    {
        // Inserts a fresh userDetails row from server data; it sets sellerpswd and location but
        // leaves Mode, premium fields and Password NULL.
        try
        {
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("UserId",userId);
            cv.put("Name", nickname);
            cv.put("Email",email);
            cv.put("Mobile",mobile);
            cv.put("Country",country);
            cv.put("RegId", RegId);
            cv.put("City",city);
            cv.put("State",state);
            cv.put("balance",Balance);
            cv.put("lat",lati);
            cv.put("lon",longi);
            cv.put("sellerpswd",sellerPassword);
            SQ.insert("userDetails", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:userSync",""+e);
        }
    }public void setOffer(UserDataBase udb,String offerId,String storeId,String offerTitle,String offerUserId)
    {
        // Stores only the id, the store id columns, title and owner; other offer columns stay
        // NULL, so getOfferInfo returns NULL for fields such as offerDesc.
        try
        {
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The store id goes into offerStoreid, the column getOfferInfo filters on, and into
            // storeId, the column deleteSelStore deletes by.
            cv.put("offerId",offerId);
            cv.put("offerStoreid", storeId);
            cv.put("storeId", storeId);
            cv.put("offerTitle",offerTitle);
            cv.put("offerUserId",offerUserId);
            SQ.insert("Offers", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setOffer",""+e);
        }
    }
    public void setStore(UserDataBase udb,String storeId,String userId,String storeName,String storeMode,String StoreType,String storeOffers,String storeRate)
    {
        // Always inserts, so syncing the same store twice gives two StoreDetails rows that
        // getStoreInfo lists separately.
        try
        {
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("storeId",storeId);
            cv.put("UserId", userId);
            cv.put("storeName",storeName);
            cv.put("storeMode",storeMode);
            cv.put("storeType",StoreType);
            cv.put("NoofstoreOffers",storeOffers);
            cv.put("rating",storeRate);
            SQ.insert("StoreDetails", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setStores",""+e);
        }
    }
    public void editOffer(UserDataBase udb,String offerId,String Title)
    {
        try
        {
            // Changes only offerTitle; every row sharing the offerId is updated.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE Offers SET offerTitle=?  WHERE offerId=?",new Object[]{Title,offerId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:editOffer",""+e);
        }
    }
    public void renewOffer(UserDataBase udb,String offerId,String date)
    {
        try
        {
            // Sets offerStatus to the text 1 along with the new expiry, so the status is a string
            // and not a number.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE Offers SET offerExpiry=?,offerStatus='1' WHERE offerId=?",new Object[]{date,offerId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:renewOffer",""+e);
        }
    }
    public void updateBalance(UserDataBase udb,String Balance,String userId)
    {
        try
        {
            // Overwrites balance with the value given; nothing here adds to or checks the old
            // balance.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE userDetails SET balance=? WHERE UserId=?",new Object[]{Balance,userId});
        }
        catch (SQLException e)
        {
            Log.e("UserDB:updateBalance",""+e);
        }
    }
    public void updateNewOfferUserDetails(UserDataBase udb,String userId,String Balance,String TotalSpent)
    {
        try
        {
            // Sets balance and TotalSpent together in one UPDATE, so both change or neither does.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE userDetails SET balance=?, TotalSpent=? WHERE UserId=?",new Object[]{Balance,TotalSpent,userId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:updateNewOfferUs",""+e);
        }
    }
    public void updateNewOfferStoreDetails(UserDataBase udb,String storeId,String NoofstoreOffers,String storeMode)
    {
        try
        {
            // Binds NoofstoreOffers, storeMode and storeId in that order, matching the three
            // placeholders left to right.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE StoreDetails SET NoofstoreOffers=?, storeMode=? WHERE storeId=?",new Object[]{NoofstoreOffers,storeMode,storeId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:updateNewOfferUs",""+e);
        }
    }
    public void editstore(UserDataBase udb,String storeId,String name,String type,String address,String contact,String email,String url,String opentime,String closetime,String days)
    {
        try
        {
            // Ten values bind positionally to the ten placeholders; reordering the array without
            // the SQL would write fields into the wrong columns.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            SQ.execSQL("UPDATE StoreDetails SET storeName=?,storeType=?,storeAddress=?,storeContact=?,email=?,storeUrl=?,openTime=?,closeTime=?,storeDays=? WHERE storeId=?",new Object[]{name,type,address,contact,email,url,opentime,closetime,days,storeId});
        }
        catch (Exception e)
        {
            Log.e("UserDB:editstore",""+e);
        }
    }
    public Cursor getInfo(UserDataBase udb)
    {
        try
        {
            // Reads the listed columns from all rows with no filter; with duplicate profile rows,
            // a caller reading one profile gets whichever row the cursor yields first.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            String columns[] = {"Name", "Email", "Mobile", "Country", "City", "State", "Password", "UserId", "RegId", "balance"};
            CR=SQ.query("userDetails", columns, null, null, null, null, null);
        }
        catch (Exception e)
        {
            Log.e("UserDB:getInfo",""+e);
        }
        return CR;
    }public Cursor getOfferInfo(UserDataBase udb,String storeid)
    {
        try
        {
            // Filters on offerStoreid, so an offer row whose offerStoreid is NULL never appears
            // here.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("select offerId,offerTitle,offerDesc,offerRange,offerValidity,offerPrice,offerType,offerStatus,offerPic,offerExpiry,offerCode from Offers Where offerStoreid=?", new String[]{storeid});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getOfferInfo",""+e);
        }
        return CR;
    }
    //Product Details Update Start
    public void setUpdateProdList(UserDataBase udb,String prodId,String storeid,String name,String model,String featured)
    {
        try
        {
            // Stores the product summary the store screens need; price, stock and other product
            // columns stay NULL.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("productId",prodId);
            cv.put("storeId", storeid);
            cv.put("productName",name);
            cv.put("model",model);
            cv.put("featured",featured);
            SQ.insert("productDetails", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:saveProducts",""+e);
        }
    }
    public void setBrandList(UserDataBase udb,String brandid,String storecate,String maincate,String subcate, String name,String model,String prodname)
    {
        try
        {
            // Arguments shift by one column: storecate goes into maincate and maincate into
            // prodcate, so setBrandList(udb,b,"S","C",...) stores maincate S and prodcate C.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("brandid",brandid);
            cv.put("maincate", storecate);
            cv.put("prodcate",maincate);
            cv.put("subcate",subcate);
            cv.put("brandname",name);
            cv.put("modelname",model);
            cv.put("brandprodname",prodname);
            SQ.insert("brand", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:setBrandList",""+e);
        }
    }
    public Cursor getProdList(UserDataBase udb,String storeid){
        try{
            // Column indexes follow the SELECT: productId 0, storeId 1, productName 2, model 3,
            // featured 4.
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("select productId,storeId,productName,model,featured from productDetails Where storeId=?",new String[]{storeid});}
        catch (Exception e){Log.e("UserDB:getStoreDetails",""+e);}
        return CR;
    }
    public Cursor checkfeature(UserDataBase udb,String storeid){
        try{
            // Returns every product row of the store with all columns, not only featured ones.
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("SELECT * FROM productDetails Where storeId=?",new String[]{storeid});}
        catch (Exception e){Log.e("UserDB:checkfeature",""+e);}
        return CR;
    }
    public Cursor featuredProdCount(UserDataBase udb,String storeid){
        try{
            // Matches only the exact text yes; SQLite's default comparison is case sensitive, so a
            // row with Yes is not counted.
            String featured="yes";
            SQLiteDatabase SQ=udb.getReadableDatabase();
            CR=SQ.rawQuery("SELECT * FROM productDetails Where featured='"+featured+"'"+" and storeId=?",new String[]{storeid});}
        catch (Exception e){Log.e("UserDB:featuredProdCoun",""+e);}
        return CR;
    }
    public void updateFeatured(UserDataBase udb,String prodid,String status){
        try{
            // Stores whatever status text is given; only the value yes is recognised by
            // featuredProdCount.
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("UPDATE productDetails SET featured=? WHERE productId=?",new Object[]{status,prodid});
        }catch(SQLException e){Log.e("UserDB:updateFeatured",""+e);}
    }

    public void updateToPremium(UserDataBase udb,String storeId){
        try{
            // The mode literal is fixed in the SQL, so only the store id is bound.
            SQLiteDatabase SQ=udb.getWritableDatabase();
            String mode="premium";
            SQ.execSQL("UPDATE StoreDetails SET storeMode='"+mode+"' WHERE storeId=?",new Object[]{storeId});
        }catch(SQLException e){Log.e("UserDB:updateToPremium",""+e);}
    }
    //Product Details Update End
    public Cursor getStoreInfo(UserDataBase udb)
    {
        try
        {
            // storeId is TEXT, so DESC sorts by string: ids 9 and 10 come back as 9 then 10,
            // because the character 9 sorts above 1.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            String columns[] = {"storeId", "UserId","storeName", "storeType", "storeAddress", "storeContact", "email", "storeUrl","storeCountry", "storeState", "storeCity", "storePic", "storeLat", "storeLon","rating","storeMode"};
            CR=SQ.query("StoreDetails", columns, null, null, null, null, "storeId DESC");
        }
        catch (Exception e)
        {
            Log.e("UserDB:getStoreInfo",""+e);
        }
        return CR;
    }

    /**
     * Clears every brand row while keeping the table, unlike the drop methods.
     */
    public void deleteBrandTableValues(UserDataBase udb) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM brand");}catch(SQLException e){Log.e("UDB:deleteBrandTableVal",""+e);}}
    /**
     * This and the delete helpers after it catch SQLException without logging, so a failed delete
     * leaves no trace.
     */
    public void deleteSelProduct(UserDataBase udb,String prodid) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM productDetails WHERE productId=?",new Object[]{prodid});}catch(SQLException e){}}
    public void deleteTeamNotify(UserDataBase udb,String teamid) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM teamnotifytable WHERE teamid=?",new Object[]{teamid});}catch(SQLException e){}}
    public void deleteProductNotify(UserDataBase udb,String prodids) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM productnotifytable WHERE prodids=?",new Object[]{prodids});}catch(SQLException e){}}
    public void deleteStoreNotify(UserDataBase udb,String storeids) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM storenotifytable WHERE storeids=?",new Object[]{storeids});}catch(SQLException e){}}
    public void deleteOrderNotify(UserDataBase udb,String orderid) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM ordernotifytable WHERE orderids=?",new Object[]{orderid});}catch(SQLException e){}}
    public void deleteWebNotify(UserDataBase udb,String webid) {try{SQLiteDatabase SQ=udb.getWritableDatabase();SQ.execSQL("DELETE FROM webnotifytable WHERE webids=?",new Object[]{webid});}catch(SQLException e){}}
    public void deleteSelOffer(UserDataBase udb,String selOfferId)
    {
        try
        {
            // Removes every row with that offerId, duplicates included.
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("DELETE FROM Offers WHERE offerId=?",new Object[]{selOfferId});
        }
        catch (SQLException e)
        {
            Log.e("UserDB:deleteSelOffer",""+e);
        }
    }
    public void deleteSelStore(UserDataBase udb,String selStoreId)
    {
        try
        {
            // The store row is deleted first, then its offers and products matched on their own
            // storeId column; each DELETE is its own statement, so a throw after the first leaves
            // the later ones unrun.
            SQLiteDatabase SQ=udb.getWritableDatabase();
            SQ.execSQL("DELETE FROM StoreDetails WHERE storeId=?", new Object[]{selStoreId});
            SQ.execSQL("DELETE FROM Offers WHERE storeId=?",new Object[]{selStoreId});
            SQ.execSQL("DELETE FROM productDetails WHERE storeId=?",new Object[]{selStoreId});
        }
        catch (SQLException e)
        {
            Log.e("UserDB:deleteSelStore",""+e);
        }
    }
    public Cursor getProductCategory(UserDataBase udb,String type)
    {
        try
        {
            // DISTINCT collapses the many brand rows that share one prodcate into a single
            // category entry.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT prodcate FROM brand WHERE maincate=?", new String[]{type});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getProductCatego",""+e);
        }
        return CR;
    }
    public Cursor getSubCategory(UserDataBase udb,String type)
    {
        try
        {
            // Filters on prodcate alone, so subcategories of the same category under different
            // store types are merged.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT subcate FROM brand WHERE prodcate=?", new String[]{type});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getSubCategory",""+e);
        }
        return CR;
    }public Cursor getSubCategory1(UserDataBase udb,String storetype,String catetype)
    {
        try
        {
            // Narrows by both store type and category, unlike getSubCategory, which filters by
            // category only.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT subcate FROM brand WHERE maincate=? AND prodcate=?", new String[]{storetype,catetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getSubCategory",""+e);
        }
        return CR;
    }
    public Cursor getSubCategory2(UserDataBase udb,String storetype)
    {
        try
        {
            // Lists every subcategory under the store type regardless of category.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT subcate FROM brand WHERE maincate=?", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getSubCategory",""+e);
        }
        return CR;
    }
    public Cursor getBrands(UserDataBase udb,String cate,String subcate)
    {
        try
        {
            // OR matches either filter: with cate A and subcate B, brands listed under category A
            // or under subcategory B are returned together.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT brandname FROM brand WHERE prodcate=? OR subcate=?", new String[]{cate,subcate});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getBrands",""+e);
        }
        return CR;
    }
    public Cursor getBrands1(UserDataBase udb,String storetype)
    {
        try
        {
            // Brands for a whole store type, across all categories.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT brandname FROM brand WHERE maincate=?", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getBrands",""+e);
        }
        return CR;
    }
    public Cursor getBrands2(UserDataBase udb,String category)
    {
        try
        {
            // Brands for one category across all store types.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT brandname FROM brand WHERE prodcate=?", new String[]{category});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getBrands",""+e);
        }
        return CR;
    }
    public Cursor getModel(UserDataBase udb,String brand,String cate)
    {
        try
        {
            // Both brand and category must match, so a model name used by two brands is listed
            // only for the brand asked for.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT modelname FROM brand WHERE brandname=? AND prodcate=?", new String[]{brand,cate});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getModel",""+e);
        }
        return CR;
    }
    public Cursor getProductName(UserDataBase udb,String model)
    {
        try
        {
            // No DISTINCT here, so a model present in several brand rows returns its product name
            // once per row.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT brandprodname FROM brand WHERE modelname=?", new String[]{model});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getProductName",""+e);
        }
        return CR;
    }
    public void insertNewOrder(UserDataBase udb,String orderid,String prodid,String datetime,String actprice,String offprice,String qty,String status,String deliverynote,String address,String totalamt)
    {
        try
        {
            // orderuserid is not set, so it stays NULL in every row inserted here.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("orderid",orderid);
            cv.put("orderprodid",prodid);
            cv.put("orderdatetime",datetime);
            cv.put("orderactprice",actprice);
            cv.put("orderoffprice",offprice);
            cv.put("orderqty",qty);
            cv.put("orderstatus",status);
            cv.put("orderaddress",address);
            cv.put("deliverynote",deliverynote);
            cv.put("ordertotalamt",totalamt);
            SQ.insert("ordertable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:insertNewOrder",""+e);
        }
    }public Cursor getOrderDetails(UserDataBase udb)
    {
        try
        {
            // orderid is TEXT, so DESC is string order, and an id of 9 lists before 10.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            String columns[] = {"orderid","orderprodid","orderdatetime","orderoffprice","orderqty","orderactprice","orderstatus","orderaddress","deliverynote","ordertotalamt"};
            CR=SQ.query("ordertable", columns, null, null, null, null, "orderid DESC");
        }
        catch (Exception e)
        {
            Log.e("UserDB:getOrderDetails",""+e);
        }
        return CR;
    }
    public Cursor getOrderAddress(UserDataBase udb)
    {
        try
        {
            // One row per stored order in orderid DESC order, so the same address appears once per
            // order that used it.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            String columns[] = {"orderaddress"};
            CR=SQ.query("ordertable", columns, null, null, null, null, "orderid DESC");
        }
        catch (Exception e)
        {
            Log.e("UserDB:getOrderDetails",""+e);
        }
        return CR;
    }
    public void insertNotifyContent(UserDataBase udb,String not_type,String offId,String storeid,String offTitle,String SubTitle,String offDesc,String offCode,String storeType,String storerate,String offPics,String offLat,String offLon)
    {
        try
        {
            // Fills all twelve notifytable columns from the arguments, one row per call.
            SQLiteDatabase SQ = udb.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("not_type", not_type);
            cv.put("not_offid", offId);
            cv.put("not_storeid", storeid);
            cv.put("not_offTitle", offTitle);
            cv.put("not_offsubTitle", SubTitle);
            cv.put("not_offdesc", offDesc);
            cv.put("not_offcode", offCode);
            cv.put("not_storetype", storeType);
            cv.put("not_storerate", storerate);
            cv.put("not_offpic", offPics);
            cv.put("not_offlat", offLat);
            cv.put("not_offlon", offLon);
            SQ.insert("notifytable", null, cv);
        }
        catch (Exception e)
        {
            Log.e("UserDB:updateRechargeDe",""+e);
        }
    }
    public Cursor getCategoryCount(UserDataBase udb,String storetype)
    {
        try
        {
            // DISTINCT applies to whole rows, not to prodcate. A NULL prodcate is excluded as well
            // as an empty one, since NULL != '' is not true in SQL.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT * FROM brand WHERE maincate=? AND prodcate!=''", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getCategoryCount",""+e);
        }
        return CR;
    }
    public Cursor getSubCategoryCount(UserDataBase udb,String storetype)
    {
        try
        {
            // Same whole-row DISTINCT as getCategoryCount, keeping rows whose subcate is neither
            // empty nor NULL.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT * FROM brand WHERE maincate=? AND subcate!=''", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getSubCategoryCo",""+e);
        }
        return CR;
    }
    public Cursor getBrandCount(UserDataBase udb,String storetype)
    {
        try
        {
            // Here DISTINCT covers brandname alone, so the row count equals the number of
            // different non-empty brand names for the store type.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT brandname FROM brand WHERE maincate=? AND brandname!=''", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getBrandCount",""+e);
        }
        return CR;
    }
    public Cursor getModelCount(UserDataBase udb,String storetype)
    {
        try
        {
            // Row count equals the number of different non-empty model names under the store type.
            SQLiteDatabase SQ = udb.getReadableDatabase();
            CR = SQ.rawQuery("SELECT DISTINCT modelname FROM brand WHERE maincate=? AND modelname!=''", new String[]{storetype});
        }
        catch (Exception e)
        {
            Log.e("UserDB:getModelCount",""+e);
        }
        return CR;
    }
    @Override
    protected void finalize() throws Throwable {
        // Closes any database this helper still has open when the object is finalized.
        close();
        super.finalize();
    }
}
