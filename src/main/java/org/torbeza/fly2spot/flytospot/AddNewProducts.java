/*
 * Runs a form screen that collects one product for a store and posts it to a server, either as a
 * new product or as an edit of an existing one, chosen by the "type" extra. The store type from
 * the launching intent decides which inputs start visible, and local database lookups fill a
 * cascade of category, sub-category, brand and model spinners whose listeners show or hide further
 * inputs as each level is chosen. Up to three pictures come from the camera or gallery through
 * onActivityResult, are downsampled into bitmaps, and are Base64-encoded as JPEG at submit time.
 * addnewproduct validates only the visible inputs and copies them into fields that
 * updateProductsOnline sends as form pairs; in edit mode GetProductDetails first fetches the saved
 * values, prefills the inputs and downloads the existing pictures.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.MultiSelectionSpinner;
import org.json.JSONObject;

/**
 * All form state lives in fields shared by the anonymous listeners, the submit path and the edit
 * prefill, so the value a field holds at submit time depends on which inputs were visible and
 * which listeners ran before it. Visibility is the switch the submit code reads: an input that is
 * GONE is skipped in validation, and its field keeps whatever an earlier step stored.
 */
public class AddNewProducts extends ActionBarActivity {

/**
 * These fields are static, so their values outlive this activity instance. onCreate resets them,
 * so a field the form keeps hidden sends its first value, not an earlier product's.
 */
public static String prodName= "";
public static String prodDesc = "";
public static String prodBrand = "";
public static String prodModel = "";
public static String prodCategory = "";
public static String prodSubCategory="";
public static String prodType="";
public static String prodSize = "";
/**
 * Both prices start as "0", so a price input that stays hidden is submitted as "0" rather than as
 * an empty string.
 */
public static String prodActPrice = "0";
public static String prodOffPrice = "0";
/**
 * Left null here and reset to null in onCreate; when the keyword input is hidden at submit, this
 * null is what goes into the "key" pair.
 */
public static String prodKey;
public static String prodCode = "";
/**
 * Request codes for startActivityForResult: 2 marks a gallery pick and 1 a camera capture. All
 * three picture slots share them, so onActivityResult tells the slots apart by the selImg flags,
 * not by the code.
 */
private static int RESULT_LOAD_IMG = 2;
private static int RESULT_CAMERA_IMG = 1;

/**
 * editProdImage1 to 3 hold the existing server file names parsed from the comma-separated
 * extProdpic in GetProductDetails; in edit mode they are sent back for any slot whose picture was
 * not replaced. line is the reader buffer used by GetProductDetails.
 */
String editProdImage1,editProdImage2,editProdImage3, extProdpic,line;
ImageView productImage1,productImage2,productImage3;
File image;
URL newurl1,newurl2,newurl3;
private Bitmap bitmap1,bitmap2,bitmap3;
LinearLayout linearActPrice,linearOffPrice,linearProdPics,linearcheckbox,linearSize;
EditText edtDesc,edtExtraNote,edtCategory,edtSubcate, edtBrand, edtModel,edtSize,edtActualPrice,edtOfferPrice,edtDiscount,edtKey,edtstock,edtNewProdName;
EditText edtdeliverycharge;
EditText edtdeliverytime;
Spinner spnDuration, spnCategory, spnSubCate, spnBrandName, spnModelName,spnSizeFormat;
MultiSelectionSpinner spnSizeList;
Button btnUpload;
CheckBox checkBoxUsed, checkBoxDelivery;
ProgressDialog prgDialog;
ArrayAdapter<String> adapter,adapterDelivery;
List<String> CategoryList = new ArrayList<String>();
List<String> SubCategoryList = new ArrayList<String>();
List<String> BrandList = new ArrayList<String>();
List<String> ModelList = new ArrayList<String>();

/**
 * One shared list of form pairs; updateProductsOnline clears it before each send so a retried
 * submit does not post duplicates from the previous attempt.
 */
List<NameValuePair> pairs = new ArrayList<NameValuePair>();
List<String> Durationlist = new ArrayList<String>();
List<String> TemproryNameList = new ArrayList<String>();
List<String> ImageList = new ArrayList<String>();

/**
 * editpic1 to 3 become "yes" once setProdPicN has shown a newly chosen picture in that slot.
 * storeid and storetype come from the launching intent's extras.
 */
String editpic1 = "", editpic2 = "", editpic3 = "", storeid = "",storetype=""; 
/**
 * Holds the "type" extra; the code branches on the values "new" and "edit".
 */
String pcsType="";
String prodid="";
String imgPath1 = "";
String imgPath2 = "";
String imgPath3 = "";
/**
 * Per-slot picker state: 0 means idle, 1 means a picker was opened for this slot and its result is
 * awaited, 2 means the slot received a picture.
 */
int selImg1=0;
int selImg2=0;
int selImg3=0;
/**
 * Not static, unlike the other product fields, so it starts at "0" for every new instance of the
 * screen.
 */
String prodDiscount = "0";
/**
 * The category values actually submitted; each is taken from its spinner at submit and then
 * overwritten by the matching free-text input when that input is visible.
 */
String finalCategory = "",finalsubCategory = "",finalBrand = "",finalModel = "";
String extraNote="";
List<String> sizeFormatList = new ArrayList<>();
List<String> sizeList = new ArrayList<>();
ArrayAdapter<String> sizeFormatAdapter;
/**
 * Created at construction; most methods replace it with a fresh instance right before querying.
 */
UserDataBase udb = new UserDataBase(AddNewProducts.this);
/**
 * delivery is the raw number typed by the user, and deliverytime is that number joined with the
 * chosen unit, the form that is submitted and later parsed back in GetProductDetails.
 */
String delivery = "",deliverytime="",deliveryduration="",deliverycharge="";
String stock ="";
/**
 * checked mirrors the delivery checkbox as "yes" or "no"; featured is computed at submit time;
 * usedprod mirrors the used checkbox and starts as "no".
 */
String checked ="", featured="",usedprod="no";
/**
 * Each flag is set to "yes" by validateStoreType when the store type has rows at that level;
 * otherwise it stays "" and the spinner cascade skips that level.
 */
String catePresent= "", subCatePresent = "", brandPresent = "", modelPresent = "";
String sizeFormat = "";
/**
 * The sel values track the text currently chosen in each spinner and drive the next level's query.
 * The encoded strings hold Base64 JPEG data and stay "" for any slot without a newly chosen
 * picture.
 */
String selCategory = "", selSubCategory = "", selBrand = "", selModel = "", encodedString1 = "", encodedString2 = "", encodedString3 = "";
String mCurrentPhotoPath = "";
/**
 * The editImage values are sent as editImg1 to 3 in edit mode; a slot stays "" when its picture
 * was replaced, since only the else branches in addnewproduct copy the old file name in.
 */
String url="", editImage1 = "", editImage2 = "", editImage3 = "";
/**
 * Used only by the edit prefill to hold the saved category, sub-category and brand values before
 * they are added to the spinner lists.
 */
List<String> CatLists = new ArrayList<String>();
List<String> SubCatLists = new ArrayList<String>();
List<String> BrandLists = new ArrayList<String>();

TextView txtPercentage, txtProdId;

Cursor CR;
Bundle b;
/**
 * References are kept so the same watcher objects can later be removed; removeTextChangedListener
 * only detaches the exact instance that was added.
 */
TextWatcher offPriceOnClick, discountOnClick;

/**
 * File URIs handed to the camera as its output target; onActivityResult reads the picture path
 * back from them because the camera result carries no picture of its own in this case.
 */
Uri SelectedImage1,SelectedImage2,SelectedImage3;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_new_products);
	
	try{
		
	// Colours the action bar and turns on the up arrow, which onOptionsItemSelected handles by
	// finishing the screen.
	ActionBar actionBar = getSupportActionBar();
	actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
	actionBar.setDisplayHomeAsUpEnabled(true);
	
	// Allowing everything on the thread policy lets updateProductsOnline and GetProductDetails
	// make their blocking HTTP calls directly on the main thread without the platform rejecting
	// them.
	if (android.os.Build.VERSION.SDK_INT > 9) {
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

	// Reports a screen view under a fixed screen name through the cached app tracker from
	// getTracker.
	Tracker t = getTracker(TrackerName.APP_TRACKER);
    // Set screen name.
    t.setScreenName("Fly2Spot Add New Product");

    // Send a screen view.
    t.send(new HitBuilders.ScreenViewBuilder().build());
	
	// The product fields are static, so they are reset on every creation before any listener or
	// prefill writes to them.
	prodType = "";
	prodName = ""; prodDesc = ""; prodBrand = ""; prodModel = ""; prodCategory = ""; prodSubCategory = "";
	prodSize = ""; prodActPrice = "0"; prodOffPrice = "0"; prodKey = null; prodCode = "";
	CategoryList.clear();
	SubCategoryList.clear();
	BrandList.clear();
	ModelList.clear();
	Durationlist.clear();
	TemproryNameList.clear();
		
		// The "storeid", "storetype" and "type" extras are required; if the extras or either
		// string is missing, the resulting null dereference is caught by the outer catch and the
		// form is left partly configured.
		Intent sourceIntent = getIntent();
		b = sourceIntent.getExtras();
		storeid = b.getString("storeid");
		storetype = b.getString("storetype");
		
		// The store type is rewritten before any other check, so this store type shares the other
		// type's category lookups and form layout from here on.
		if(storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist"))
			storetype = "Beauty Spa/Parlour";
		
		pcsType = b.getString("type");
		// Order matters: loadResources binds the views and hides the optional inputs,
		// validateResources then opens inputs per store type, validateStoreType sets the level
		// flags and fills the category spinner, and only then are the spinner and checkbox
		// listeners attached.
		loadResources();
		validateResources();
		validateStoreType();
		spinnerOnClick();
		checkBoxClickListener();
		usedprod();
		// In edit mode the reference number is shown and the product's saved values are fetched
		// before the user can interact.
		if(pcsType.equalsIgnoreCase("edit"))
		{
			txtProdId.setVisibility(View.VISIBLE);
			prodid = b.getString("prodid");
			txtProdId.setText("Product Ref No: "+prodid);
			// Clearing here drops the rows selectCategory just loaded, so the edit prefill
			// rebuilds these spinners from the saved values rather than the full database lists.
			CategoryList.clear();
			SubCategoryList.clear();
			BrandList.clear();
			GetProductDetails(prodid);
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
		Log.e("AddProd:onCreate", ""+e);
	}
}
         
/**
 * Ticking delivery opens the delivery inputs, marks checked as "yes" and reloads the duration
 * spinner; unticking hides them and blanks the charge and time so they are sent as empty strings.
 */
public void checkBoxClickListener(){
	try{
		checkBoxDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked(true) from the edit prefill also lands here, which is how the prefill
				// gets the duration spinner populated.
				if ( isChecked== true) {
					if (linearcheckbox.getVisibility() == View.GONE)
		                linearcheckbox.setVisibility(View.VISIBLE);
					checked = "yes";
					Durationlist.clear();
					DeliveryDuration();
		            
		        }
		        else{
		            if ( linearcheckbox.getVisibility() == View.VISIBLE)                
		            	linearcheckbox.setVisibility(View.GONE);
		            checked = "no";
		            deliverycharge = ""; deliverytime = "";
		        }
			}
			
		});
	}
	catch(Exception e)
	{
		Log.e("NewProd:checkBoxClick", ""+e);
	}
}

/**
 * Chooses the starting layout of the form from the store type. Each branch ends by calling
 * textChangeListener so the offer price and discount inputs always have fresh watchers attached.
 */
public void validateResources(){
	try{
		
		// For these three store types the form starts with only the offer price: name,
		// description, pictures, actual price and discount stay hidden until a spinner reaches
		// "Others" or a model without a stored product name.
		if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
		{
			edtOfferPrice.removeTextChangedListener(offPriceOnClick);
			edtDiscount.removeTextChangedListener(discountOnClick);
			
			if(edtNewProdName.getVisibility() == View.VISIBLE)
				edtNewProdName.setVisibility(View.GONE);
			
			if(edtDesc.getVisibility() == View.VISIBLE)
				edtDesc.setVisibility(View.GONE);
			
			if(edtSize.getVisibility() == View.VISIBLE)
				edtSize.setVisibility(View.GONE);
			
			if(linearProdPics.getVisibility() == View.VISIBLE)
				linearProdPics.setVisibility(View.GONE);
			
			if(linearActPrice.getVisibility() == View.VISIBLE)
				linearActPrice.setVisibility(View.GONE);
			
			if(linearOffPrice.getVisibility() == View.GONE)
				linearOffPrice.setVisibility(View.VISIBLE);
			
			if(edtOfferPrice.getVisibility() == View.GONE)
				edtOfferPrice.setVisibility(View.VISIBLE);
			
			if(edtDiscount.getVisibility() == View.VISIBLE)
				edtDiscount.setVisibility(View.GONE);
			
			if(txtPercentage.getVisibility() == View.VISIBLE)
				txtPercentage.setVisibility(View.GONE);
			
			textChangeListener();
			
		}
		else if(storetype.equalsIgnoreCase("Clothing & Textile") || storetype.equalsIgnoreCase("Footwear"))
		{
			System.out.println("inside clothing & footwear "+storetype);
			
			if(edtSize.getVisibility()==View.VISIBLE)
			edtSize.setVisibility(View.GONE);
			
			if(linearSize.getVisibility()==View.GONE)
				linearSize.setVisibility(View.VISIBLE);
			
			fillSizeSpinnerValues();
			textChangeListener();
			
		}
		else if(storetype.equalsIgnoreCase("Beauty Spa/Parlour") || storetype.equalsIgnoreCase("Business")|| storetype.equalsIgnoreCase("Conference & Marriage Hall/Room")|| storetype.equalsIgnoreCase("Coffee Shop")
				|| storetype.equalsIgnoreCase("Coaching Class/Training Centre")|| storetype.equalsIgnoreCase("Hospital/Health Care")|| storetype.equalsIgnoreCase("IT Services/Company")
				|| storetype.equalsIgnoreCase("Lodge/Room Stay")|| storetype.equalsIgnoreCase("Movie Theatre") || storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist")|| storetype.equalsIgnoreCase("Pet Clinic/Shop")
				|| storetype.equalsIgnoreCase("Recreation/Entertainment")|| storetype.equalsIgnoreCase("Schools/Colleges")|| storetype.equalsIgnoreCase("Tours & Travels"))
		{
			// Movie theatres reuse the stock input for a seat count, though the input is hidden a
			// few lines below in this same branch.
			if(storetype.equalsIgnoreCase("Movie Theatre"))
				edtstock.setHint("Enter No of Seats Available");
			
			if(edtstock.getVisibility() == View.VISIBLE)
			edtstock.setVisibility(View.GONE);
			
			if(linearcheckbox.getVisibility() == View.VISIBLE)
			linearcheckbox.setVisibility(View.GONE);
			if(checkBoxDelivery.getVisibility() == View.VISIBLE)
			checkBoxDelivery.setVisibility(View.GONE);
			
			if(checkBoxUsed.getVisibility() == View.VISIBLE)
			checkBoxUsed.setVisibility(View.GONE);
			
			textChangeListener();
			
		}
		else if(storetype.equalsIgnoreCase("Bakery/Snacks") || storetype.equalsIgnoreCase("Bank/ATM") || storetype.equalsIgnoreCase("Bar/Liquor Store")|| storetype.equalsIgnoreCase("Beauty Spa/Parlour")
				|| storetype.equalsIgnoreCase("Business") || storetype.equalsIgnoreCase("Coffee Shop")|| storetype.equalsIgnoreCase("Coaching Class/Training Centre")
				|| storetype.equalsIgnoreCase("Conference Hall")|| storetype.equalsIgnoreCase("Courier Services") || storetype.equalsIgnoreCase("Flower/Bouquet Shop") || storetype.equalsIgnoreCase("Hospital/Health Care")
				|| storetype.equalsIgnoreCase("Ice Cream/Juice/Cool Drinks")|| storetype.equalsIgnoreCase("Lodge/Room Stay")|| storetype.equalsIgnoreCase("Marriage Hall") || storetype.equalsIgnoreCase("Mechanic Shop")
				|| storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist") || storetype.equalsIgnoreCase("Movie Theatre") || storetype.equalsIgnoreCase("Packers & Movers")|| storetype.equalsIgnoreCase("Party Hall")
				|| storetype.equalsIgnoreCase("Petrol/Fuel Station")|| storetype.equalsIgnoreCase("Raw Food/Vegetable Store/Meat Stall") || storetype.equalsIgnoreCase("Recreation/Entertainment")|| storetype.equalsIgnoreCase("Restaurant/Hotels")
				|| storetype.equalsIgnoreCase("Schools/Colleges") || storetype.equalsIgnoreCase("Tours & Travels"))
		{
			if(checkBoxUsed.getVisibility() == View.VISIBLE)
			checkBoxUsed.setVisibility(View.GONE);
			
			textChangeListener();
		}
		else{
			
			if(edtNewProdName.getVisibility() == View.GONE)
				edtNewProdName.setVisibility(View.VISIBLE);
			
			if(edtDesc.getVisibility() == View.GONE)
				edtDesc.setVisibility(View.VISIBLE);
			textChangeListener();
		}
		
	}
	catch(Exception e)
	{
		Log.e("NewProd:ValdiateResourc", ""+e);
	}
}

//Size Spinner Values

public void fillSizeSpinnerValues(){
	
	try{
		
	// The list is rebuilt on each call so calling this again from the edit prefill does not
	// duplicate entries. Position 0 is a placeholder, which submit rejects because it contains
	// "Select".
	sizeFormatList.clear();
	
	sizeFormatList.add("Select Size Format");
	sizeFormatList.add("Inch");
	// Every size store type gets "Inch"; only clothing also gets metres and the global letter
	// scale.
	if(storetype.equalsIgnoreCase("Clothing & Textile"))
		{
		sizeFormatList.add("Metre(s)");
		sizeFormatList.add("Global Scale");
		}
	
	sizeFormatAdapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
			android.R.id.text1,
			sizeFormatList);

	spnSizeFormat.setAdapter(sizeFormatAdapter);
	
	// Each format choice replaces the contents of the multi-select size list; for example choosing
	// "Global Scale" offers XS through XXL after a leading placeholder entry.
	spnSizeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				sizeFormat = spnSizeFormat.getItemAtPosition(position).toString();
				
				if(sizeFormat.equalsIgnoreCase("Inch"))
				{
					sizeList.clear();
					sizeList.add("Select Size");
					sizeList.add("24");
					sizeList.add("26");
					sizeList.add("28");
					sizeList.add("30");
					sizeList.add("32");
					sizeList.add("34");
					sizeList.add("36");
					sizeList.add("38");
					sizeList.add("40");
					sizeList.add("42");
					sizeList.add("44");
					sizeList.add("46");
					sizeList.add("48");
					sizeList.add("50");
					sizeList.add("52");
					
					spnSizeList.setItems(sizeList);
				}
				else if(sizeFormat.equalsIgnoreCase("Metre(s)"))
				{
					sizeList.clear();
					sizeList.add("Select Size");
					sizeList.add("1");
					sizeList.add("2");
					sizeList.add("3");
					sizeList.add("4");
					sizeList.add("5");
					sizeList.add("6");
					sizeList.add("7");
					sizeList.add("8");
					sizeList.add("9");
					sizeList.add("10");
					
					spnSizeList.setItems(sizeList);
				}
				else if(sizeFormat.equalsIgnoreCase("Global Scale"))
				{
					sizeList.clear();
					sizeList.add("Select Size");
					sizeList.add("XS");
					sizeList.add("S");
					sizeList.add("M");
					sizeList.add("L");
					sizeList.add("XL");
					sizeList.add("XXL");
					
					spnSizeList.setItems(sizeList);
				}
				else
				{
					sizeList.clear();
					sizeList.add("Please select size format");
					spnSizeList.setItems(sizeList);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
	});
	
}
catch(Exception e)
{
	Log.e("NewProd:FillSpinSizeVal","" +e);
}
}

/**
 * Wires the four cascade spinners. At each level, "Others" opens a free-text input and hides every
 * lower level, the placeholder hides every lower level, and a real choice loads the next level
 * from the database.
 */
public void spinnerOnClick(){
	
	try{
		spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// The chosen text is stored before branching because selectSubCategory and
					// selectBrand read selCategory for their queries.
					selCategory = spnCategory.getItemAtPosition(position).toString();
					if(selCategory.equalsIgnoreCase("Others"))
					{
						try{
							// For the three store types whose form starts with only the offer
							// price, choosing "Others" means the product is not in the database,
							// so pictures, actual price and discount are opened and the watchers
							// re-attached.
							if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
							{
								if(linearProdPics.getVisibility() == View.GONE)
									linearProdPics.setVisibility(View.VISIBLE);
								
								if(linearActPrice.getVisibility() == View.GONE)
									linearActPrice.setVisibility(View.VISIBLE);
								
								if(edtDiscount.getVisibility() == View.GONE)
									edtDiscount.setVisibility(View.VISIBLE);
								
								if(txtPercentage.getVisibility() == View.GONE)
									txtPercentage.setVisibility(View.VISIBLE);
								textChangeListener();
							}
							
							if(edtNewProdName.getVisibility() == View.GONE)
								edtNewProdName.setVisibility(View.VISIBLE);
							
							if(edtDesc.getVisibility() == View.GONE)
								edtDesc.setVisibility(View.VISIBLE);
							
							// A typed category has no database children, so the lower spinners and
							// their free-text inputs are all hidden and only the typed category is
							// validated at submit.
							if(edtCategory.getVisibility()==View.GONE)
							edtCategory.setVisibility(View.VISIBLE);
							
							if(spnSubCate.getVisibility()==View.VISIBLE)
							spnSubCate.setVisibility(View.GONE);
							
							if(edtSubcate.getVisibility()==View.VISIBLE)
							edtSubcate.setVisibility(View.GONE);
							
							if(spnBrandName.getVisibility()==View.VISIBLE)
							spnBrandName.setVisibility(View.GONE);
							
							if(edtBrand.getVisibility()==View.VISIBLE)
							edtBrand.setVisibility(View.GONE);
							
							if(spnModelName.getVisibility()==View.VISIBLE)
							spnModelName.setVisibility(View.GONE);
							
							if(edtModel.getVisibility()==View.VISIBLE)
							edtModel.setVisibility(View.GONE);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							Log.e("AddNewProd:catothers", ""+e);
						}
					}else if(selCategory.equalsIgnoreCase("Select Category"))
					{
						// Returning to the placeholder closes the price and picture inputs for the
						// three larger store types and detaches the price watchers so the visible
						// offer price can be typed without recomputing a discount.
						if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
						{
							edtOfferPrice.removeTextChangedListener(offPriceOnClick);
							edtDiscount.removeTextChangedListener(discountOnClick);
							if(linearProdPics.getVisibility() == View.VISIBLE)
								linearProdPics.setVisibility(View.GONE);
							if(linearActPrice.getVisibility() == View.VISIBLE)
								linearActPrice.setVisibility(View.GONE);
							if(edtDiscount.getVisibility() == View.VISIBLE)
								edtDiscount.setVisibility(View.GONE);
							if(txtPercentage.getVisibility() == View.VISIBLE)
								txtPercentage.setVisibility(View.GONE);
						}
						if(edtCategory.getVisibility()==View.VISIBLE)
							edtCategory.setVisibility(View.GONE);
						
						if(spnSubCate.getVisibility()==View.VISIBLE)
						spnSubCate.setVisibility(View.GONE);
						
						if(edtSubcate.getVisibility()==View.VISIBLE)
						edtSubcate.setVisibility(View.GONE);
						
						if(spnBrandName.getVisibility()==View.VISIBLE)
						spnBrandName.setVisibility(View.GONE);
						
						if(edtBrand.getVisibility()==View.VISIBLE)
						edtBrand.setVisibility(View.GONE);
						
						if(spnModelName.getVisibility()==View.VISIBLE)
						spnModelName.setVisibility(View.GONE);
						
						if(edtModel.getVisibility()==View.VISIBLE)
						edtModel.setVisibility(View.GONE);
						
					}
						else{
							
							// A real category was chosen. The price watchers are detached for the
							// three larger store types, and the cascade continues to
							// sub-categories when that level exists, otherwise straight to brands.
							if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
							{
								edtOfferPrice.removeTextChangedListener(offPriceOnClick);
								edtDiscount.removeTextChangedListener(discountOnClick);
							}

							
							if(edtCategory.getVisibility()==View.VISIBLE)
								edtCategory.setVisibility(View.GONE);
														
							if(!selCategory.equalsIgnoreCase("Select Category"))
							{
								if(subCatePresent.equalsIgnoreCase("yes"))
								{
									selectSubCategory();
								}
								else if(brandPresent.equalsIgnoreCase("yes"))
								{
									selectBrand();
								}
							}
								
						}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});

	// Same pattern one level down: "Others" opens a free-text sub-category and hides brand and
	// model, the placeholder hides them, and a real choice loads brands when that level exists.
	spnSubCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			selSubCategory = spnSubCate.getItemAtPosition(position).toString();
			if(selSubCategory.equalsIgnoreCase("Others"))
			{
				try{
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
						textChangeListener();
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
					
					
					// Unlike the category case, the category spinner stays as chosen; only the
					// sub-category becomes free text.
					if(edtSubcate.getVisibility()==View.GONE)
					edtSubcate.setVisibility(View.VISIBLE);
													
					if(spnBrandName.getVisibility()==View.VISIBLE)
					spnBrandName.setVisibility(View.GONE);
					
					if(edtBrand.getVisibility()==View.VISIBLE)
					edtBrand.setVisibility(View.GONE);
					
					if(spnModelName.getVisibility()==View.VISIBLE)
					spnModelName.setVisibility(View.GONE);
					
					if(edtModel.getVisibility()==View.VISIBLE)
					edtModel.setVisibility(View.GONE);
					
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e("AddNewProd:subothers", ""+e);
				}
			}
			else if(selSubCategory.equalsIgnoreCase("Select Sub Category"))
			{
				if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				{
				
				if(linearProdPics.getVisibility() == View.VISIBLE)
					linearProdPics.setVisibility(View.GONE);
				
				if(linearActPrice.getVisibility() == View.VISIBLE)
					linearActPrice.setVisibility(View.GONE);
				
				if(edtDiscount.getVisibility() == View.VISIBLE)
					edtDiscount.setVisibility(View.GONE);
				
				if(txtPercentage.getVisibility() == View.VISIBLE)
					txtPercentage.setVisibility(View.GONE);
				edtOfferPrice.removeTextChangedListener(offPriceOnClick);
				edtDiscount.removeTextChangedListener(discountOnClick);
				}
				
				if(edtSubcate.getVisibility()==View.VISIBLE)
				edtSubcate.setVisibility(View.GONE);
				
				if(spnBrandName.getVisibility()==View.VISIBLE)
				spnBrandName.setVisibility(View.GONE);
				
				if(edtBrand.getVisibility()==View.VISIBLE)
				edtBrand.setVisibility(View.GONE);
				
				if(spnModelName.getVisibility()==View.VISIBLE)
				spnModelName.setVisibility(View.GONE);
				
				if(edtModel.getVisibility()==View.VISIBLE)
				edtModel.setVisibility(View.GONE);
				
			}
			else{
				if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				{
					edtOfferPrice.removeTextChangedListener(offPriceOnClick);
					edtDiscount.removeTextChangedListener(discountOnClick);
				}

				
				if(edtSubcate.getVisibility()==View.VISIBLE)
				edtSubcate.setVisibility(View.GONE);
				
				// Brands are loaded only when validateStoreType found brand rows for this store
				// type.
				if(!selSubCategory.equalsIgnoreCase("Select Sub Category"))
				{
					if(brandPresent.equalsIgnoreCase("yes"))
					{
						selectBrand();
					}
				}
				}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
});
	
	// Brand level: "Others" opens a free-text brand and hides the model inputs, and a real brand
	// loads models when model rows exist.
	spnBrandName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			selBrand = spnBrandName.getItemAtPosition(position).toString();
			if(selBrand.equalsIgnoreCase("Others"))
			{
				try{
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
						textChangeListener();
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
					
					
					// Picking "Others" for the brand hides the model spinner, so the model is not
					// validated at submit for a typed brand.
					if(edtBrand.getVisibility()==View.GONE)
					edtBrand.setVisibility(View.VISIBLE);
												
					if(spnModelName.getVisibility()==View.VISIBLE)
					spnModelName.setVisibility(View.GONE);
					
					if(edtModel.getVisibility()==View.VISIBLE)
					edtModel.setVisibility(View.GONE);
					
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e("AddNewProd:brandothers", ""+e);
				}
			}
			else if(selBrand.equalsIgnoreCase("Select Brand"))
			{
				if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				{
				if(linearProdPics.getVisibility() == View.VISIBLE)
					linearProdPics.setVisibility(View.GONE);
				
				if(linearActPrice.getVisibility() == View.VISIBLE)
					linearActPrice.setVisibility(View.GONE);
				
				if(edtDiscount.getVisibility() == View.VISIBLE)
					edtDiscount.setVisibility(View.GONE);
				
				if(txtPercentage.getVisibility() == View.VISIBLE)
					txtPercentage.setVisibility(View.GONE);
				edtOfferPrice.removeTextChangedListener(offPriceOnClick);
				edtDiscount.removeTextChangedListener(discountOnClick);
				}

				if(edtBrand.getVisibility()==View.VISIBLE)
				edtBrand.setVisibility(View.GONE);
				
				if(spnModelName.getVisibility()==View.VISIBLE)
				spnModelName.setVisibility(View.GONE);
				
				if(edtModel.getVisibility()==View.VISIBLE)
				edtModel.setVisibility(View.GONE);
				
			}else{

				if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				{
					edtOfferPrice.removeTextChangedListener(offPriceOnClick);
					edtDiscount.removeTextChangedListener(discountOnClick);
				}

				if(edtBrand.getVisibility()==View.VISIBLE)
				edtBrand.setVisibility(View.GONE);
				
				// Models are queried only when validateStoreType found model rows; otherwise the
				// cascade ends at the brand.
				if(!selBrand.equalsIgnoreCase("Select Brand"))
				{
					if(modelPresent.equalsIgnoreCase("yes"))
					{
						selectModel();
					}
				}
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	
	// Model level: "Others" opens a free-text model with name and description; the placeholder
	// hides name, description and model; a real model is looked up to see whether a product name
	// is already stored for it.
	spnModelName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			selModel = spnModelName.getItemAtPosition(position).toString();
			if(selModel.equalsIgnoreCase("Others"))
			{
				try{
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
						textChangeListener();
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
					
					if(edtModel.getVisibility()==View.GONE)
						edtModel.setVisibility(View.VISIBLE);
						
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e("AddNewProd:modelothers", ""+e);
				}
			}
			else if(selModel.equalsIgnoreCase("Select Model"))
			{
				if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				{
				if(linearProdPics.getVisibility() == View.VISIBLE)
					linearProdPics.setVisibility(View.GONE);
				
				if(linearActPrice.getVisibility() == View.VISIBLE)
					linearActPrice.setVisibility(View.GONE);
				
				if(edtDiscount.getVisibility() == View.VISIBLE)
					edtDiscount.setVisibility(View.GONE);
				
				if(txtPercentage.getVisibility() == View.VISIBLE)
					txtPercentage.setVisibility(View.GONE);
				edtOfferPrice.removeTextChangedListener(offPriceOnClick);
				edtDiscount.removeTextChangedListener(discountOnClick);
				}

				if(edtNewProdName.getVisibility() == View.VISIBLE)
					edtNewProdName.setVisibility(View.GONE);
				
				if(edtDesc.getVisibility() == View.VISIBLE)
					edtDesc.setVisibility(View.GONE);
				
				if(edtModel.getVisibility()==View.VISIBLE)
				edtModel.setVisibility(View.GONE);
				
			}else{
				// prodName takes the product name stored for the chosen model; it is the name sent
				// when the name field stays hidden.
				udb = new UserDataBase(AddNewProducts.this);
				CR = udb.getProductName(udb,selModel);
				CR.moveToFirst();
				// An empty cursor gives null, so the next check treats "no row" the same as an
				// empty or "null" stored name.
				prodName = CR.getCount() > 0 ? CR.getString(0) : null;
				// No stored name means the product must be described by hand: the offer price is
				// cleared, watchers are re-attached, and name, description and, for the three
				// larger store types, pictures and prices are opened.
				if(prodName == null || prodName.isEmpty()||prodName.equalsIgnoreCase("null"))
				{
					edtOfferPrice.setText("");
					textChangeListener();
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
				}
				else if(prodName == null)
				{
					edtOfferPrice.setText("");
					textChangeListener();
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
				}
				else if(prodName .equalsIgnoreCase(""))
				{
					edtOfferPrice.setText("");
					textChangeListener();
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
						if(linearProdPics.getVisibility() == View.GONE)
							linearProdPics.setVisibility(View.VISIBLE);
						
						if(linearActPrice.getVisibility() == View.GONE)
							linearActPrice.setVisibility(View.VISIBLE);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						
						if(txtPercentage.getVisibility() == View.GONE)
							txtPercentage.setVisibility(View.VISIBLE);
					}
					
					if(edtNewProdName.getVisibility() == View.GONE)
						edtNewProdName.setVisibility(View.VISIBLE);
					
					if(edtDesc.getVisibility() == View.GONE)
						edtDesc.setVisibility(View.VISIBLE);
				}
				else{
					// A stored name exists, so name, description, model text and, for the three
					// larger store types, pictures and prices are hidden; at submit the name comes
					// from prodName as set above and only the offer price is read from the form.
					if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
					{
					if(linearProdPics.getVisibility() == View.VISIBLE)
						linearProdPics.setVisibility(View.GONE);
					
					if(linearActPrice.getVisibility() == View.VISIBLE)
						linearActPrice.setVisibility(View.GONE);
					
					if(edtDiscount.getVisibility() == View.VISIBLE)
						edtDiscount.setVisibility(View.GONE);
					
					if(txtPercentage.getVisibility() == View.VISIBLE)
						txtPercentage.setVisibility(View.GONE);
					edtOfferPrice.removeTextChangedListener(offPriceOnClick);
					edtDiscount.removeTextChangedListener(discountOnClick);
					}


					if(edtNewProdName.getVisibility() == View.VISIBLE)
						edtNewProdName.setVisibility(View.GONE);
					
					if(edtDesc.getVisibility() == View.VISIBLE)
						edtDesc.setVisibility(View.GONE);
					
					if(edtModel.getVisibility()==View.VISIBLE)
					edtModel.setVisibility(View.GONE);
					
				}

			}
				
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	}
	catch(Exception e)
	{
		Log.e("NewProd:spinnerOnClick",""+e);
	}
}

/**
 * Gates the whole cascade: only when the store type has category rows is the category spinner
 * shown and the lower-level flags checked. With no category rows every flag stays "" and all four
 * spinners remain hidden.
 */
public void validateStoreType(){
	try{
		udb = new UserDataBase(AddNewProducts.this);
		CR = udb.getCategoryCount(udb, storetype);
		CR.moveToFirst();
		if(CR.getCount() > 0)
		{
			catePresent = "yes";
			spnCategory.setVisibility(View.VISIBLE);
			udb = new UserDataBase(AddNewProducts.this);
			CR = udb.getSubCategoryCount(udb, storetype);
			CR.moveToFirst();
			if(CR.getCount() > 0)
			{
				subCatePresent = "yes";
			}
			
			udb = new UserDataBase(AddNewProducts.this);
			CR = udb.getBrandCount(udb, storetype);
			CR.moveToFirst();
			if(CR.getCount() > 0)
			{
				brandPresent = "yes";
			}
			
			udb = new UserDataBase(AddNewProducts.this);
			CR = udb.getModelCount(udb, storetype);
			CR.moveToFirst();
			if(CR.getCount() > 0)
			{
				modelPresent = "yes";
			}
			
			// The category spinner is filled last, after the level flags are known, because
			// selecting its first item triggers the listener that reads those flags.
			selectCategory();
		}
	}
	catch(Exception e)
	{
		Log.e("NewProd:ValidateStoreTy", ""+e);
	}
}

/**
 * Builds the category choices as a placeholder, then each non-empty first-column value from the
 * query in cursor order, then "Others"; for example rows "A", "" and "B" give four entries with
 * the empty row dropped.
 */
public void selectCategory(){
	try{
		
		udb = new UserDataBase(AddNewProducts.this);
		CR = udb.getProductCategory(udb, storetype);
		CR.moveToFirst();
		
			CategoryList.clear();
			CategoryList.add("Select Category");
			
			// Iterates by count and advances with moveToNext, relying on the moveToFirst above to
			// start at the first row.
			for(int i=0;i<CR.getCount();i++)
			{
				if(!CR.getString(0).equalsIgnoreCase(""))
				CategoryList.add(CR.getString(0));
				CR.moveToNext();
			}
			CategoryList.add("Others");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
					android.R.id.text1,CategoryList);

			spnCategory.setAdapter(adapter);
	}
		catch(Exception e)
		{
			Log.e("NewProd:selectCategory",""+e);
		}
	}

public void selectSubCategory(){
	try{
		udb = new UserDataBase(AddNewProducts.this);
		// The query depends on the store type: clothing and footwear filter by store type and
		// chosen category, jewellery stores by store type only, and all others by the chosen
		// category only.
		if(storetype.equalsIgnoreCase("Clothing & Textile") || storetype.equalsIgnoreCase("Footwear"))
			CR = udb.getSubCategory1(udb, storetype, selCategory);
		else
		{
			if(storetype.equalsIgnoreCase("Jewellery Store"))
				CR = udb.getSubCategory2(udb, storetype);
			else
				CR = udb.getSubCategory(udb,selCategory);
		}
		CR.moveToFirst();
		
			// The spinner is shown even when the query returns no rows, in which case it offers
			// only the placeholder and "Others".
			spnSubCate.setVisibility(View.VISIBLE);
			SubCategoryList.clear();
			SubCategoryList.add("Select Sub Category");
			
			for(int i=0;i<CR.getCount();i++)
			{
				if(!CR.getString(0).equalsIgnoreCase(""))
				SubCategoryList.add(CR.getString(0));
				CR.moveToNext();
			}
			SubCategoryList.add("Others");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
					android.R.id.text1,SubCategoryList);

			spnSubCate.setAdapter(adapter);
	}
		catch(Exception e)
		{
			Log.e("NewProd:selectSubCatego",""+e);
		}
	}

public void selectBrand(){
	try{
		udb = new UserDataBase(AddNewProducts.this);
		// Brand query choice: four store types list brands by store type alone, the three larger
		// store types by category alone, and the rest by category and sub-category together.
		if(storetype.equalsIgnoreCase("Furniture") || storetype.equalsIgnoreCase("Baby Care") || storetype.equalsIgnoreCase("Pregnancy & Maternity Care")|| storetype.equalsIgnoreCase("Kitchen Ware & Appliances"))
			CR = udb.getBrands1(udb, storetype);
		else if(storetype.equalsIgnoreCase("Car/Bike Showroom & Accessories") || storetype.equalsIgnoreCase("Computer & Mobile Sales/Service & Gadgets") || storetype.equalsIgnoreCase("Home Appliance Store"))
				CR = udb.getBrands2(udb,selCategory);
		else
			CR = udb.getBrands(udb, selCategory, selSubCategory);
		CR.moveToFirst();
		
			spnBrandName.setVisibility(View.VISIBLE);
			BrandList.clear();
			BrandList.add("Select Brand");
			
			for(int i=0;i<CR.getCount();i++)
			{
				if(!CR.getString(0).equalsIgnoreCase(""))
				BrandList.add(CR.getString(0));
				CR.moveToNext();
			}
			BrandList.add("Others");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
					android.R.id.text1,BrandList);

			spnBrandName.setAdapter(adapter);
	}
	catch(Exception e)
	{
		Log.e("NewProd:selectBrand", ""+e);
	}
}

public void selectModel()
{
	try{
		udb = new UserDataBase(AddNewProducts.this);
		// Models are filtered by both the chosen brand and the chosen category.
		CR = udb.getModel(udb, selBrand, selCategory);
		CR.moveToFirst();
		
		// When the model query returns no rows, the model spinner is hidden, so the model is not
		// required on submit.
		if(CR.getCount() > 0)
		{
			spnModelName.setVisibility(View.VISIBLE);
			ModelList.clear();
			ModelList.add("Select Model");

			for(int i=0;i<CR.getCount();i++)
			{
				if(!CR.getString(0).equalsIgnoreCase(""))
				ModelList.add(CR.getString(0));
				CR.moveToNext();
			}
			ModelList.add("Others");
			
			// A size of 2 means only the placeholder and "Others" were added because every
			// returned row was empty, so the spinner is hidden and no model is required.
			if(ModelList.size() == 2)
			{
				if(spnModelName.getVisibility() == View.VISIBLE)
					spnModelName.setVisibility(View.GONE);
					
			}
			else
			{
				if(spnModelName.getVisibility() == View.GONE)
					spnModelName.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
						android.R.id.text1,ModelList);

				spnModelName.setAdapter(adapter);	
			}
		}
		else
			spnModelName.setVisibility(View.GONE);
	}
	catch(Exception e)
	{
		Log.e("NewProd:selectModel", ""+e);
	}
}

/**
 * Keeps usedprod in step with the used checkbox; the edit prefill ticks the box when the saved
 * value is "yes", which runs this listener too.
 */
public void usedprod(){
	try{
		checkBoxUsed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkBoxUsed.isChecked()) {
					usedprod = "yes";
				}
				else
				{
					usedprod = "no";
				}
			}
		});
	}catch(Exception e){
		Log.e("AddProd:usedprod:",""+e);
	}
}

/**
 * Click handler that takes the clicked view, which it does not use, and runs the submit.
 */
public void addNewProd(View view)
{
	addnewproduct();

}

/**
 * Validates the visible inputs in a fixed order, stopping at the first failure with a toast, then
 * encodes any new pictures and sends. Inputs that are hidden skip validation and leave their field
 * values unchanged.
 */
public void addnewproduct(){	
	
try{
	
// When isOnline reports false the submit stops after the warning; nothing is read from the form.
if (!SharedPreferencesHelper.isOnline(AddNewProducts.this))
{
	AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
}
else{
	
	// Store id is read again from the extras captured in onCreate.
	storeid = b.getString("storeid");
	udb = new UserDataBase(AddNewProducts.this);
	CR = udb.checkfeature(udb, storeid);
	CR.moveToFirst();
	// Four or fewer rows from checkfeature mark the product featured; for example 4 rows give
	// "yes" and 5 give "no".
	if(CR.getCount() <= 4)
		featured = "yes";
	else
		featured = "no";
	
	// A visible name must be non-empty and at least 4 characters, so "Shoe" passes and "Hat" is
	// rejected.
	if (edtNewProdName.getVisibility() == View.VISIBLE) {
		prodName = edtNewProdName.getText().toString();
		if (prodName.equalsIgnoreCase("")) 
		{
			toastMsg("Please Enter the Product Name!");
			return;
		}
		else if(prodName.length()<4)
		{
			toastMsg("Product Name should be a minimum of 4 characters!");
			return;
		}
				
	}
	// A visible description needs at least 10 characters.
	if(edtDesc.getVisibility() == View.VISIBLE)
	{
		prodDesc = edtDesc.getText().toString();
		if(prodDesc.equalsIgnoreCase(""))
		{
			toastMsg("Please Enter the Description!");
			return;
		}
		else if(prodDesc.length()<10)
		{
			toastMsg("Description should be a minimum of 10 characters!");
			return;
		}
	}
	
	// Delivery fields are read only while the delivery box is ticked; otherwise the charge and
	// time keep the blanks set when it was unticked, or their initial empty values.
	if(checked.equalsIgnoreCase("yes"))
	{	
	deliverycharge = edtdeliverycharge.getText().toString();
	delivery = edtdeliverytime.getText().toString();
	deliveryduration = spnDuration.getSelectedItem().toString();
	
	if(deliverycharge.equalsIgnoreCase(""))
	{
		toastMsg("Please Enter the Delivery Charge!");
		return;
	}
	else if(delivery.equalsIgnoreCase(""))
	{
		toastMsg("Please Enter the Expected Delivery Time!");
		return;
	}
	// The time is joined with the unit, for example "3" and "Day(s)" into "3 Day(s)", which
	// GetProductDetails later splits back apart.
	deliverytime = delivery + " " + deliveryduration;
	
	if(deliveryduration.equalsIgnoreCase("Select your delivery time"))
	{
		toastMsg("Please Select your Delivery Duration!");
		return;
	}
	}
	
	// Stock is required only when its input is visible; the prompt wording depends on whether the
	// store is a movie theatre.
	if(edtstock.getVisibility() == View.VISIBLE)
	{
		stock = edtstock.getText().toString();
		if(stock.equalsIgnoreCase(""))
		{
			if(storetype.equalsIgnoreCase("Movie Theatre"))
				toastMsg("Please Enter the Number of Seats Available!");
			else
				toastMsg("Please Enter the Stock Details!");
			
			return;
		}
	}
	
	// A size format must be chosen first, then at least one size; the multi-select spinner's
	// string form is what gets submitted.
	if(linearSize.getVisibility()==View.VISIBLE)
	{
		if(sizeFormat.equalsIgnoreCase("") || sizeFormat.contains("Select"))
		{
			toastMsg("Please Select the Size Format!");
			return;
		}
		else
		{
			prodSize = spnSizeList.getSelectedItemsAsString();
			if(prodSize.equalsIgnoreCase(""))
			{
				toastMsg("Please Select a Size!");
				return;
			}
		}
		
	}
	
	// Stores without the size spinners send the free-text size as typed, with no check.
	if(edtSize.getVisibility()==View.VISIBLE)
	{
		prodSize = edtSize.getText().toString();
	}
		// Spinner values are read first, then the free-text inputs below overwrite them when
		// visible; for example a category spinner on "Others" gives finalCategory "Others" here
		// and then the typed category a few lines down.
		if(spnCategory.getVisibility() == View.VISIBLE)
		{
			finalCategory = spnCategory.getSelectedItem().toString();
			if(finalCategory.equalsIgnoreCase("Select Category"))
			{
				toastMsg("Please Select a Category!");
				return;
			}
	    }
		if(spnSubCate.getVisibility() == View.VISIBLE)
		{
			finalsubCategory = spnSubCate.getSelectedItem().toString();
			if(finalsubCategory.equalsIgnoreCase("Select Sub Category"))
			{
				toastMsg("Please Select a Sub Category!");
				return;
			}
				
		}
		if(spnBrandName.getVisibility() == View.VISIBLE)
		{
			finalBrand = spnBrandName.getSelectedItem().toString();
			if(finalBrand.equalsIgnoreCase("Select Brand"))
			{
				toastMsg("Please Select a Brand!");
				return;
			}
			
		}
		if(spnModelName.getVisibility() == View.VISIBLE)
		{
			finalModel = spnModelName.getSelectedItem().toString();
			if(finalModel.equalsIgnoreCase("Select Model"))
			{
				toastMsg("Please Select a Model!");
				return;
			}
			
		}
	
		if(edtCategory.getVisibility() == View.VISIBLE)
		{
			finalCategory = prodCategory = edtCategory.getText().toString();
			if(prodCategory.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter a Category!");
				return;
			}
		}
		
		if(edtSubcate.getVisibility() == View.VISIBLE)
		{
			finalsubCategory = prodSubCategory = edtSubcate.getText().toString();
			if(prodSubCategory.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter a Sub Category!");
				return;
			}
		}
		
		if(edtBrand.getVisibility() == View.VISIBLE)
		{
			finalBrand = prodBrand = edtBrand.getText().toString();
			if(prodBrand.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter a Brand!");
				return;
			}
		}
		
		if(edtModel.getVisibility() == View.VISIBLE)
		{
			finalModel = prodModel = edtModel.getText().toString();
			if(prodModel.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter Model!");
				return;
			}
		}
		
		// The actual price is required only when its row is visible.
		if(linearActPrice.getVisibility()==View.VISIBLE)
		{
			prodActPrice = edtActualPrice.getText().toString();
			if(prodActPrice.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter Actual Price!");
				return;
			}
		}
		// Offer price and discount are optional; a blank in either becomes "0" before sending.
		if(edtOfferPrice.getVisibility()==View.VISIBLE)
		prodOffPrice = edtOfferPrice.getText().toString();
		if(edtDiscount.getVisibility()==View.VISIBLE)
		prodDiscount = edtDiscount.getText().toString();
		if(prodOffPrice.equalsIgnoreCase(""))
			prodOffPrice = "0";
		if(prodDiscount.equalsIgnoreCase(""))
			prodDiscount = "0";
		
		// A visible keyword field needs at least 4 characters.
		if(edtKey.getVisibility() == View.VISIBLE)
		{
			prodKey = edtKey.getText().toString();
			if(prodKey.equalsIgnoreCase(""))
			{
				toastMsg("Please Enter atleast 1 Keyword!");
				return;
			}
			else if(prodKey.length()<4)
			{
				toastMsg("Keyword should be a Minimum of 4 characters!");
				return;
			}
		}
		
		extraNote = edtExtraNote.getText().toString();
		
		// New products encode every slot that has a file path. An encoding failure leaves that
		// slot's string as "" and the submit still proceeds.
		if(pcsType.equalsIgnoreCase("new"))
		{
			if(imgPath1 != null && !imgPath1.isEmpty())
				{
					try{
							encodeImagetoString1();
					}catch(Exception e)
					{}
				}
			
			if(imgPath2 != null && !imgPath2.isEmpty())
					{
					try{
						encodeImagetoString2();
					}catch(Exception e)
					{}
					
					}
			
			if(imgPath3 != null && !imgPath3.isEmpty())
					{
					try{
						encodeImagetoString3();
					}catch(Exception e)
					{}
					
					}
			
			// A picture is required only when the picture section is visible, and one filled slot
			// out of three is enough.
			if(linearProdPics.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imgPath1) && TextUtils.isEmpty(imgPath2) && TextUtils.isEmpty(imgPath3))
			{
				toastMsg("Please Select an Image!");
			}
			else
			{
			updateProductsOnline();
			}
		}
		else
		{
			
			// Edit mode encodes only slots that received a new picture in this session; untouched
			// slots send their existing server file name through editImage.
			if(editpic1 == "yes")
			{
				if(imgPath1 != null && !imgPath1.isEmpty())
					{
					try{
						encodeImagetoString1();
					}catch(Exception e)
					{}
					
					}
			}
			else
			{
				editImage1 = editProdImage1;
			}
			
			if(editpic2 == "yes")
			{
				if(imgPath2 != null && !imgPath2.isEmpty())
					{
					try{
						encodeImagetoString2();
					}catch(Exception e)
					{}
					
					}

			}
			else
			{
				editImage2 = editProdImage2;
			}
			
			if(editpic3 == "yes")
			{
				if(imgPath3 != null && !imgPath3.isEmpty())
					{
					try{
						encodeImagetoString3();
					}catch(Exception e)
					{}
					
					}
			}
			else
			{
				editImage3 = editProdImage3;
			}
			updateProductsOnline();
		}
		
}
}catch(Exception e){
	e.printStackTrace();
	Log.e("AddProd:addNewProd", ""+e);
}
	}
		
/**
 * Only shows a warning when isOnline reports false; it does not stop the caller, so the request
 * that follows is still attempted.
 */
private void parseQuery() {
		
		if (!SharedPreferencesHelper.isOnline(AddNewProducts.this)) 
		{

			AlertMessage.showMessage(this, "Warning","No internet connection!");
			
		} 
	}

/**
 * Builds the form pairs from the fields set by addnewproduct, posts them synchronously, and reads
 * the JSON reply. Success records a new product locally and closes the screen; any other reply, or
 * any exception, keeps the screen open.
 */
public void updateProductsOnline(){

	try{

	parseQuery();
	String url;
	pairs.clear();
	
	// Edit mode posts to a different URL and adds the product id plus the three existing image
	// names; new products post without them.
	if(pcsType.equalsIgnoreCase("edit"))
	{
		url = userDetails.editStoreProducts;
		pairs.add(new BasicNameValuePair("prodid", prodid));
		pairs.add(new BasicNameValuePair("editImg1", editImage1));
		pairs.add(new BasicNameValuePair("editImg2", editImage2));
		pairs.add(new BasicNameValuePair("editImg3", editImage3));
	}
	else
	{
		url = userDetails.AddNewProducts;
	}
	
	// The three image pairs are always sent, with "" for any slot that has no new picture.
	pairs.add(new BasicNameValuePair("image1", encodedString1));
	  System.out.println("image 1: "+encodedString1);
	  pairs.add(new BasicNameValuePair("image2", encodedString2));
	  System.out.println("image 2: "+encodedString2);
	  pairs.add(new BasicNameValuePair("image3", encodedString3));
	  System.out.println("image 3: "+encodedString3);
	  pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(AddNewProducts.this)));
	  System.out.println("userid: "+userDetails.getUserId(AddNewProducts.this));
	  pairs.add(new BasicNameValuePair("storeid", storeid));
	  System.out.println("storeid: "+storeid);
	  pairs.add(new BasicNameValuePair("name", prodName));
	  System.out.println("name: "+prodName);
	  pairs.add(new BasicNameValuePair("desc", prodDesc));
	  System.out.println("desc: "+prodDesc);
	  pairs.add(new BasicNameValuePair("extranote", extraNote));
	  System.out.println("extranote: "+extraNote);
	  pairs.add(new BasicNameValuePair("storecategory", storetype));  
	  System.out.println("storetype: "+storetype);
	  pairs.add(new BasicNameValuePair("category", finalCategory));
	  System.out.println("finalCategory: "+finalCategory);
	  pairs.add(new BasicNameValuePair("subcate", finalsubCategory));
	  System.out.println("finalsubCategory: "+finalsubCategory);
	  pairs.add(new BasicNameValuePair("brand", finalBrand));
	  System.out.println("finalBrand: "+finalBrand);
	  pairs.add(new BasicNameValuePair("model", finalModel));
	  System.out.println("finalModel: "+finalModel);
	  pairs.add(new BasicNameValuePair("size", prodSize));
	  System.out.println("prodSize: "+prodSize);
	  pairs.add(new BasicNameValuePair("sizeformat", sizeFormat));
	  System.out.println("sizeFormat: "+sizeFormat);
	  pairs.add(new BasicNameValuePair("actprice", prodActPrice));
	  System.out.println("prodActPrice: "+prodActPrice);
	  pairs.add(new BasicNameValuePair("offprice", prodOffPrice));
	  System.out.println("prodOffPrice: "+prodOffPrice);
	  pairs.add(new BasicNameValuePair("discount", prodDiscount));
	  System.out.println("prodDiscount: "+prodDiscount);
	  pairs.add(new BasicNameValuePair("key", prodKey));
	  System.out.println("key: "+prodKey);
	  pairs.add(new BasicNameValuePair("stock", stock));
	  System.out.println("stock: "+stock);
	  pairs.add(new BasicNameValuePair("deliverycharge",deliverycharge));
	  System.out.println("deliverycharge: "+deliverycharge);
	  pairs.add(new BasicNameValuePair("deliverytime",deliverytime));
	  System.out.println("deliverytime: "+deliverytime);
	  pairs.add(new BasicNameValuePair("featured",featured));
	  System.out.println("featured: "+featured);
	  pairs.add(new BasicNameValuePair("usedprod", usedprod));
	  System.out.println("usedprod: "+usedprod);
	  

		  // Blocking request on the calling thread, made possible by the thread policy relaxed in
		  // onCreate.
		  HttpClient Client = new DefaultHttpClient();
		  HttpPost post = new HttpPost(url);
		  post.setEntity(new UrlEncodedFormEntity(pairs));

		  InputStream input = Client.execute(post).getEntity().getContent();

		  BufferedReader reader = new BufferedReader(new InputStreamReader(
				  input));
		  StringBuilder sb = new StringBuilder();

		  String line = null;

		  // Lines are joined without separators, which is harmless for JSON since newlines between
		  // tokens carry no meaning.
		  while ((line = reader.readLine()) != null) {
			  sb.append(line);
		  }

		  String result = sb.toString();

		  JSONObject json = new JSONObject(result);
		  System.out.println("json :" + json);

		  // Success is any flag value containing the character "1"; a missing flag throws and
		  // lands in the catch below with no toast.
		  if (json.getString("flag").contains("1")) {
			  
			if(pcsType.equalsIgnoreCase("new"))
			{
				// The server's returned id and name are saved locally with the model and featured
				// status, so later screens can find the new product without another request.
				String prodid = json.getString("prodid");
				 String prodname = json.getString("prodname");
				 
				udb.setUpdateProdList(udb, prodid, storeid, prodname, finalModel, featured);
				Toast.makeText(getApplicationContext(),"Product has been added successfully!", Toast.LENGTH_SHORT).show();
			}
			else if(pcsType.equalsIgnoreCase("edit"))
			{
				Toast.makeText(getApplicationContext(),"Updated Successfully!", Toast.LENGTH_SHORT).show();
			}
				  
			if (prgDialog != null) {
				      prgDialog.dismiss();
				 }
				  
				 // Closing only on success keeps the user's input for a retry after a failed send.
				 finish();

		  }
		  else {

			  Toast.makeText(getApplicationContext(),"Please Try Again!", Toast.LENGTH_SHORT).show();
		  }

	}catch(Exception e)
	{
		e.printStackTrace();
		Log.e("AddProd:updateProdOnlin", ""+e);
	}
	}
	
	/**
	 * Loads the delivery unit choices from the string array resource into a new list and adapter;
	 * the edit prefill relies on adapterDelivery being set by this call before it looks up a
	 * unit's position.
	 */
	public void DeliveryDuration(){
        
        try
        {
        Durationlist.clear();
        udb = new UserDataBase(AddNewProducts.this);
        Durationlist = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.spnDuration)));
                
        adapterDelivery = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
                android.R.id.text1,
                Durationlist);
        spnDuration.setAdapter(adapterDelivery);
        }
        catch(Resources.NotFoundException e)
        {
                Log.e("NewProd:DeliveryDuratio", ""+e);
        }
    }
	
	
	/**
	 * Fetches one product's saved values, copies them into the fields that submit sends, and opens
	 * and fills the matching inputs. Any failure before the picture step, such as a missing JSON
	 * key, ends the method with nothing prefilled and no pictures downloaded.
	 */
	private void GetProductDetails(String id) {
		
		try{
		parseQuery();
		url = userDetails.getselproductdet;
		HttpClient Client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productid", id));
		pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(AddNewProducts.this)));
		post.setEntity(new UrlEncodedFormEntity(pairs));
		
		InputStream input = Client.execute(post).getEntity().getContent();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				input));
		StringBuilder sb = new StringBuilder();

		while ((line = reader.readLine()) != null) {
			sb.append(line);
			
		}
		String result = sb.toString();
		// getString throws for any missing key, so the response must carry every key read below.
		JSONObject json = new JSONObject(result);
		prodName = json.getString("prodname");
		prodDesc = json.getString("proddesc");
		finalBrand = json.getString("prodbrand");
		finalModel = json.getString("prodmodel");
		finalCategory = json.getString("prodcategory");
		finalsubCategory = json.getString("prodsubcate");
		prodActPrice = json.getString("prodactprice");
		prodOffPrice = json.getString("proddisprice");
		prodDiscount = json.getString("proddiscount");
		prodKey = json.getString("key");
		stock = json.getString("stock");
		prodSize = json.getString("prodsize");
		sizeFormat = json.getString("prodsizeformat");
		extraNote = json.getString("extranote");
		deliverytime = json.getString("deliverytime");
		deliverycharge = json.getString("deliverycharge");
		usedprod = json.getString("usedprod");
		extProdpic = json.getString("prodpic");
		
						// The picture names arrive as one comma-separated string; for example
						// "a.jpg,b.jpg" fills two slots below.
						ImageList = Arrays.asList(extProdpic.split(","));
						
						btnUpload.setText("Update Product");
						
						if(edtNewProdName.getVisibility() == View.GONE)
							edtNewProdName.setVisibility(View.VISIBLE);
						edtNewProdName.setText(prodName);
						
						if(edtDesc.getVisibility() == View.GONE)
							edtDesc.setVisibility(View.VISIBLE);
						edtDesc.setText(prodDesc);
						
						if(edtstock.getVisibility() == View.GONE)
							edtstock.setVisibility(View.VISIBLE);
						// org.json returns the text "null" from getString for a JSON null, which
						// is why each value is also compared with "null".
						if(extraNote.isEmpty()||extraNote.equalsIgnoreCase("null"))
						{
							extraNote = "";
						}
						else if(extraNote == null)
						{
							extraNote = "";
						}
						
						if(edtExtraNote.getVisibility() == View.GONE)
							edtExtraNote.setVisibility(View.VISIBLE);
						edtExtraNote.setText(extraNote);
						
						if(stock.isEmpty()||stock.equalsIgnoreCase("null"))
						{
							stock = "0";
						}
						else if(stock == null)
						{
							stock = "0";
						}
						edtstock.setText(stock);
						
						if(edtActualPrice.getVisibility() == View.GONE)
							edtActualPrice.setVisibility(View.VISIBLE);
						edtActualPrice.setText(prodActPrice);
						
						if(edtOfferPrice.getVisibility() == View.GONE)
							edtOfferPrice.setVisibility(View.VISIBLE);
						edtOfferPrice.setText(prodOffPrice);
						
						if(edtDiscount.getVisibility() == View.GONE)
							edtDiscount.setVisibility(View.VISIBLE);
						edtDiscount.setText(prodDiscount);
						
						// An empty or "null" size leaves the size inputs as validateResources set
						// them.
						if(prodSize.isEmpty()||prodSize.equalsIgnoreCase("null") || prodSize == null)
						{
							
						}
						else
						{
							if(storetype.equalsIgnoreCase("Clothing & Textile") || storetype.equalsIgnoreCase("Footwear"))
							{
								if(linearSize.getVisibility()==View.GONE)
									linearSize.setVisibility(View.VISIBLE);
								
								fillSizeSpinnerValues();
								// Refilling the format spinner and selecting the saved format
								// makes its listener load the matching size list.
								int selPos = sizeFormatAdapter.getPosition(sizeFormat);
								spnSizeFormat.setSelection(selPos);
							}
							else
							{
								if(edtSize.getVisibility() == View.GONE)
									edtSize.setVisibility(View.VISIBLE);
								edtSize.setText(prodSize);
							}
						}
						
						if(edtKey.getVisibility() == View.GONE)
							edtKey.setVisibility(View.VISIBLE);
						edtKey.setText(prodKey);
							
						if(deliverycharge.isEmpty()||deliverycharge.equalsIgnoreCase("null") || deliverycharge == null)
						{
							
						}
						else
						{
							// Ticking the box runs its listener, which opens the delivery block,
							// sets checked and loads the duration spinner.
							checkBoxDelivery.setChecked(true);
							if(edtdeliverycharge.getVisibility() == View.GONE)
				                edtdeliverycharge.setVisibility(View.VISIBLE);
				        
				            if(edtdeliverytime.getVisibility() == View.GONE)
				                edtdeliverytime.setVisibility(View.VISIBLE);
				                    
				            if(spnDuration.getVisibility() == View.GONE)
				                spnDuration.setVisibility(View.VISIBLE);      
				            edtdeliverycharge.setText(deliverycharge);
						
						String delTime,delDura;
						
						// A saved time such as "3 Hour(s)" splits into "3" and "Hour(s)"; any time
						// without "Hour(s)" is treated as days.
						if(deliverytime.contains("Hour(s)"))
						{
							delTime = deliverytime.replace(" Hour(s)", "");
							delDura = "Hour(s)";
						}
						else
						{
							delTime = deliverytime.replace(" Day(s)", "");
							delDura = "Day(s)";
						}
						edtdeliverytime.setText(delTime);
						DeliveryDuration();
				        int spinnerPostion = adapterDelivery.getPosition(delDura);
				        spnDuration.setSelection(spinnerPostion);
						
				        
						}
						
						if(usedprod.equalsIgnoreCase("yes"))
						{
							checkBoxUsed.setChecked(true);
						}
						
						if(finalCategory.isEmpty()||finalCategory.equalsIgnoreCase("null") || finalCategory == null)
						{
							
						}
						else
						{
							if(!CatLists.contains(finalCategory))
								CatLists.add(finalCategory);
							
							// The saved value is added to a list that onCreate cleared, so the
							// spinner offers the saved value rather than the full database list.
							for(int i=0;i<CatLists.size();i++)
							{
								CategoryList.add(CatLists.get(0));
							}
							if(spnCategory.getVisibility() == View.GONE)
								spnCategory.setVisibility(View.VISIBLE);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
									android.R.id.text1,CategoryList);

							spnCategory.setAdapter(adapter);
						int spinnerPostionCate = adapter.getPosition(finalCategory);
						spnCategory.setSelection(spinnerPostionCate);
						}
						
						if(finalsubCategory.isEmpty()||finalsubCategory.equalsIgnoreCase("null") || finalsubCategory == null)
						{
							
						}
						else
						{
							if(!SubCatLists.contains(finalsubCategory))
								SubCatLists.add(finalsubCategory);
							for(int i=0;i<SubCatLists.size();i++)
							{
								SubCategoryList.add(SubCatLists.get(0));
							}
							
							if(spnSubCate.getVisibility() == View.GONE)
								spnSubCate.setVisibility(View.VISIBLE);
							
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
									android.R.id.text1,SubCategoryList);

							spnSubCate.setAdapter(adapter);
							int spinnerPostionsub = adapter.getPosition(finalsubCategory);
							spnSubCate.setSelection(spinnerPostionsub);
							
						}
						
						if(finalBrand.isEmpty()||finalBrand.equalsIgnoreCase("null") || finalBrand == null)
						{
							
						}
						else
						{
							if(!BrandLists.contains(finalBrand))
								BrandLists.add(finalBrand);
							for(int i=0;i<BrandLists.size();i++)
							{
								BrandList.add(BrandLists.get(0));
							}
							
							if(spnBrandName.getVisibility() == View.GONE)
								spnBrandName.setVisibility(View.VISIBLE);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
									android.R.id.text1,BrandList);

							spnBrandName.setAdapter(adapter);
							int spinnerPostionbrand = adapter.getPosition(finalBrand);
							spnBrandName.setSelection(spinnerPostionbrand);
							
						}
						
						if(finalModel.isEmpty()||finalModel.equalsIgnoreCase("null") || finalModel == null)
						{
							
						}
						else
						{
							// The model adapter reuses ModelList as it stands, which onCreate does
							// not clear in edit mode, then selects the saved model by position.
							if(spnModelName.getVisibility() == View.GONE)
								spnModelName.setVisibility(View.VISIBLE);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddNewProducts.this,R.layout.simple_list_item_1,
									android.R.id.text1,ModelList);

							spnModelName.setAdapter(adapter);
							int spinnerPostionmodel = adapter.getPosition(finalModel);
							spnModelName.setSelection(spinnerPostionmodel);
						}
						
						}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("NewProd:GetProdDetails", e+"");
			return;
		}
		
		// Pictures are fetched in background tasks; each slot's existing file name is kept so an
		// unchanged slot can be sent back on update.
		try{
			if(ImageList.size() == 0)
			{
				productImage1.setImageResource(R.drawable.ic_action_camera);
			}
			
			if(ImageList.size() == 1)
			{
				// Each picture URL is the base product picture URL from userDetails followed by
				// the stored file name.
				newurl1 = new URL(userDetails.productPicUrl.concat(ImageList.get(0)));
				new DownloadImage1().execute(newurl1.toString());
				editProdImage1 = ImageList.get(0);
			}
			else if(ImageList.size() == 2){
				newurl1 = new URL(userDetails.productPicUrl.concat(ImageList.get(0)));
				new DownloadImage1().execute(newurl1.toString());
				newurl2 = new URL(userDetails.productPicUrl.concat(ImageList.get(1)));
				new DownloadImage2().execute(newurl2.toString());
				editProdImage1 = ImageList.get(0);
				editProdImage2 = ImageList.get(1);
			}
			else{
				
				newurl1 = new URL(userDetails.productPicUrl.concat(ImageList.get(0)));
				new DownloadImage1().execute(newurl1.toString());
				newurl2 = new URL(userDetails.productPicUrl.concat(ImageList.get(1)));
				new DownloadImage2().execute(newurl2.toString());
				newurl3 = new URL(userDetails.productPicUrl.concat(ImageList.get(2)));
				new DownloadImage3().execute(newurl3.toString());
				editProdImage1 = ImageList.get(0);
				editProdImage2 = ImageList.get(1);
				editProdImage3 = ImageList.get(2);
			}
		}
		catch(Exception e)
		{}
		}
	
	/**
	 * Offers gallery, camera or cancel for slot 1. The slot flag is set to 1 before the picker
	 * starts so onActivityResult knows which slot the result belongs to.
	 */
	public void selectImage1(View v)
	{
		try{
			final CharSequence[] options = { "Gallery", "Take Photo", "Cancel" };
		    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		    builder.setTitle("Add a stunning Photo!");
		    
		    builder.setItems(options, new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int item) 
		        {
		            if (options[item].equals("Take Photo")) 
		            {
			    		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    	    // The camera is launched only when an app can handle the capture intent
			    	    // and the output file was created; otherwise the choice does nothing.
			    	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) 
			    	    {
			    	        // Create the File where the photo should go
			    	        File photoFile = null;
			    	        try {
			    	            photoFile = createImageFile();
			    	        } catch (IOException ex) {
			    	        }
			    	        // Continue only if the File was successfully created
			    	        if (photoFile != null)
			    	        {
			    	        	selImg1=1;
			    	            // The camera writes the full picture into this file, and the same
			    	            // URI is kept so onActivityResult can read the path.
			    	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			    	            SelectedImage1 = Uri.fromFile(photoFile);
			    	            startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
			    	        }
			    	    }
		            }
		            else if (options[item].equals("Gallery")) 
		            {
		            	// Gallery requests use the other request code; the picked item's path is
		            	// resolved in onActivityResult.
		            	selImg1=1;
		                Intent i = new Intent(
		                        Intent.ACTION_PICK,
		                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		                i.setType("image/*");
		 
		                startActivityForResult(i, RESULT_LOAD_IMG);
		            }
		            else if (options[item].equals("Cancel")) 
		            {
		                dialog.dismiss();
		            }
		        }
		    });
		    builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("AddNewProd:selectImage1", ""+e);
		}
	}
	
	/**
	 * Same dialog and flow as selectImage1, for slot 2.
	 */
	public void selectImage2(View v)
	{
		try{
			final CharSequence[] options = { "Gallery", "Take Photo", "Cancel" };
		    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		    builder.setTitle("Add a stunning Photo!");
		    
		    builder.setItems(options, new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int item) 
		        {
		            if (options[item].equals("Take Photo")) 
		            {
		            	
			    		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) 
			    	    {
			    	        // Create the File where the photo should go
			    	        File photoFile = null;
			    	        try {
			    	            photoFile = createImageFile();
			    	        } catch (IOException ex) {
			    	        }
			    	        // Continue only if the File was successfully created
			    	        if (photoFile != null)
			    	        {
			    	        	selImg2=1;
			    	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			    	            SelectedImage2 = Uri.fromFile(photoFile);
			    	            startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
			    	        }
			    	    }
		            }
		            else if (options[item].equals("Gallery")) 
		            {
		            	selImg2=1;
		                Intent i = new Intent(
		                        Intent.ACTION_PICK,
		                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		                i.setType("image/*");
		 
		                startActivityForResult(i, RESULT_LOAD_IMG);
		            }
		            else if (options[item].equals("Cancel")) 
		            {
		                dialog.dismiss();
		            }
		        }
		    });
		    builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("AddNewProd:selectImage2", ""+e);
		}
	}
	
	/**
	 * Same dialog and flow as selectImage1, for slot 3.
	 */
	public void selectImage3(View v)
	{
		try{
			final CharSequence[] options = { "Gallery", "Take Photo", "Cancel" };
		    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		    builder.setTitle("Add a stunning Photo!");
		    
		    builder.setItems(options, new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int item) 
		        {
		            if (options[item].equals("Take Photo")) 
		            {
			    		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) 
			    	    {
			    	        // Create the File where the photo should go
			    	        File photoFile = null;
			    	        try {
			    	            photoFile = createImageFile();
			    	        } catch (IOException ex) {
			    	        }
			    	        // Continue only if the File was successfully created
			    	        if (photoFile != null)
			    	        {
			    	        	selImg3=1;
			    	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			    	            SelectedImage3 = Uri.fromFile(photoFile);
			    	            startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
			    	        }
			    	    }
		            }
		            else if (options[item].equals("Gallery")) 
		            {
		            	selImg3=1;
		                Intent i = new Intent(
		                        Intent.ACTION_PICK,
		                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		                i.setType("image/*");
		 
		                startActivityForResult(i, RESULT_LOAD_IMG);
		            }
		            else if (options[item].equals("Cancel")) 
		            {
		                dialog.dismiss();
		            }
		        }
		    });
		    builder.show();
		    
			}
			catch(Exception e)
		{
			e.printStackTrace();
			Log.e("AddNewProd:selectImage3", ""+e);
		}
	}
		
		/**
		 * Routes a picker result to every slot whose flag is 1, moving the flag to 2, storing the
		 * file path and showing the downsampled picture. A cancelled or failed pick resets waiting
		 * slots to 0 and prompts again.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			try{
			    super.onActivityResult(requestCode, resultCode, data);
			    
			    // With an output file given to the camera, the picture is read from the saved URI
			    // rather than from the result intent.
			    if (requestCode == RESULT_CAMERA_IMG && resultCode == RESULT_OK) 
			    {
			    	if(selImg1==1)
			    	{
			    		selImg1=2;
					imgPath1 = SelectedImage1.getPath();
					setProdPic1();
			    	}
			    	
			    	if(selImg2==1)
			    	{
			    		selImg2=2;
					imgPath2 = SelectedImage2.getPath();
					setProdPic2();
			    	}
			    	
			    	if(selImg3==1)
			    	{
			    		selImg3=2;
					imgPath3 = SelectedImage3.getPath();
					setProdPic3();
			    	}
	
			    }
			    else if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
		
			        // The gallery returns a content URI, which is resolved to a file path through
			        // the media DATA column so BitmapFactory can decode it from disk.
			        Uri selectedImage = data.getData();
			        String[] filePathColumn = {MediaStore.Images.Media.DATA};
			 
			        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			        cursor.moveToFirst();
			 
			        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			        
			        if(selImg1==1)
			        {
					selImg1=2;
					imgPath1 = cursor.getString(columnIndex);
			        cursor.close();
					setProdPic1();
			        }
			        
			        if(selImg2==1)
			        {
					selImg2=2;
					imgPath2 = cursor.getString(columnIndex);
			        cursor.close();
					setProdPic2();
			        }
			        
			        if(selImg3==1)
			        {
					selImg3=2;
					imgPath3 = cursor.getString(columnIndex);
			        cursor.close();
					setProdPic3();
			        }
			    }
			    else 
			    {
			    	// No slot stays waiting for a picker that was left without a picture.
			    	if(selImg1==1) selImg1=0;
			    	if(selImg2==1) selImg2=0;
			    	if(selImg3==1) selImg3=0;
			    	Toast.makeText(this, "Please Choose your Product Image", Toast.LENGTH_LONG).show();
			    }
			    }catch(Exception e)
				{
					e.printStackTrace();
					Log.e("AddNewProd:onActivityR",""+e);
				}
		}
		
		/**
		 * Decodes the slot 1 picture twice: first only its size, then the pixels at a reduced
		 * sample size matched to the view. The resulting bitmap is also the one
		 * encodeImagetoString1 later compresses for upload.
		 */
		public void setProdPic1()
		{
			try{
			// Get the dimensions of the View
			    int targetW = productImage1.getWidth();
			    int targetH = productImage1.getHeight();
			 
			    // Get the dimensions of the bitmap
			    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			    // With this flag set decodeFile returns no pixels and only fills outWidth and
			    // outHeight.
			    bmOptions.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(imgPath1, bmOptions);
			    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    int photoW = bmOptions.outWidth;
			    int photoH = bmOptions.outHeight;
			    
			    // Determine how much to scale down the image
			    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
			    // Decode the image file into a Bitmap sized to fill the view
			    bmOptions.inJustDecodeBounds = false;
			    // The scale is the smaller whole ratio between picture and view; for example a
			    // 3000 by 2000 picture in a 300 by 400 view gives min(10, 5) = 5.
			    bmOptions.inSampleSize = scaleFactor;
			    bmOptions.inPurgeable = true;
			 
			    bitmap1 = BitmapFactory.decodeFile(imgPath1, bmOptions);
			    productImage1.setImageBitmap(bitmap1);
			    
			    // Marks slot 1 as replaced so an edit submit encodes it instead of sending the old
			    // file name.
			    editpic1="yes";
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AddNewProd:setStorePic1",""+e);
			}
		}
		
		/**
		 * Same two-pass decode as setProdPic1, for slot 2.
		 */
		public void setProdPic2()
		{
			try{
			// Get the dimensions of the View
			    int targetW = productImage2.getWidth();
			    int targetH = productImage2.getHeight();

			    // Get the dimensions of the bitmap
			    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			    bmOptions.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(imgPath2, bmOptions);
			    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    int photoW = bmOptions.outWidth;
			    int photoH = bmOptions.outHeight;
			    
			    // Determine how much to scale down the image
			    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

			    // Decode the image file into a Bitmap sized to fill the view
			    bmOptions.inJustDecodeBounds = false;
			    bmOptions.inSampleSize = scaleFactor;
			    bmOptions.inPurgeable = true;

			    bitmap2 = BitmapFactory.decodeFile(imgPath2, bmOptions);
			    productImage2.setImageBitmap(bitmap2);
			    
			    editpic2="yes";
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AddNewProd:setStorePic2",""+e);
			}
		}
		
		/**
		 * Same two-pass decode as setProdPic1, for slot 3.
		 */
		public void setProdPic3()
		{
			try{
			// Get the dimensions of the View
			    int targetW = productImage3.getWidth();
			    int targetH = productImage3.getHeight();

			    // Get the dimensions of the bitmap
			    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			    bmOptions.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(imgPath3, bmOptions);
			    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    int photoW = bmOptions.outWidth;
			    int photoH = bmOptions.outHeight;
			    
			    // Determine how much to scale down the image
			    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

			    // Decode the image file into a Bitmap sized to fill the view
			    bmOptions.inJustDecodeBounds = false;
			    bmOptions.inSampleSize = scaleFactor;
			    bmOptions.inPurgeable = true;

			    bitmap3 = BitmapFactory.decodeFile(imgPath3, bmOptions);
			    productImage3.setImageBitmap(bitmap3);
			    
			    editpic3="yes";
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AddNewProd:setStorePic3",""+e);
			}
		}

		/**
		 * Creates an empty JPEG file in an app folder on external storage for the camera to write
		 * into. The name uses a "JPEG_" prefix and a yyyyMMdd_HHmmss timestamp, and createTempFile
		 * appends extra characters so repeated captures get distinct names.
		 */
		private File createImageFile() throws IOException {
			try{
		    // Create an image file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    String imageFileName = "JPEG_" + timeStamp + "_";
		    File myFilesDir = new File(Environment.getExternalStorageDirectory() + 
                    "/Android/data/" + 
                     "org.torbeza.fly2spot/" + 
                 "Fly2Spot Images");
		    // The folder is created on first use.
		    if (!myFilesDir.exists()) {
		          myFilesDir.mkdirs();
		         }
		    image = File.createTempFile(
		        imageFileName,  
		        ".jpg",	  
		        myFilesDir   
		    );

		// Save a file: path for use with ACTION_VIEW intents
		    mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		    
		    // Asks the media scanner to index the new file.
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    Uri contentUri = Uri.fromFile(image);
		    mediaScanIntent.setData(contentUri);
		    sendBroadcast(mediaScanIntent);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				Log.e("AddNewProd:createImage",""+e);
			}
		    // If file creation throws, the catch logs it and this returns whatever the image field
		    // held before, which is null until a file has been created once.
		    return image;
		}
		
		/**
		 * Compresses the slot 1 bitmap to JPEG at quality 90 and Base64-encodes it. It works on
		 * the downsampled bitmap from setProdPic1, so the upload has the preview's resolution, not
		 * the original file's.
		 */
		public void encodeImagetoString1() {
	    	try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
	 
			byte[] imageBytes = baos.toByteArray();
	 
			// DEFAULT encoding inserts line breaks in the output; the text is then URL-encoded as
			// a form value.
			encodedString1 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			}
			catch(Exception e)
			{
				Log.e("NewProd:encodeImage1", ""+e);
			}
		}
		
		/**
		 * Same encoding as encodeImagetoString1, for the slot 2 bitmap.
		 */
		public void encodeImagetoString2() {
	    	try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, baos);
	 
			byte[] imageBytes = baos.toByteArray();
	 
			encodedString2 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			}
			catch(Exception e)
			{
				Log.e("NewProd:encodeImage2", ""+e);
			}
		}

		/**
		 * Same encoding as encodeImagetoString1, for the slot 3 bitmap.
		 */
		public void encodeImagetoString3() {
	    	try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap3.compress(Bitmap.CompressFormat.JPEG, 90, baos);
	 
			byte[] imageBytes = baos.toByteArray();
	 
			encodedString3 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			}
			catch(Exception e)
			{
				Log.e("NewProd:encodeImage3", ""+e);
			}
		}
	
		public void toastMsg(String msg){
			Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
		}
	

		/**
		 * Binds every view used by the form and hides the free-text inputs, all four spinners, the
		 * reference number, the size block and the delivery block, so later methods only need to
		 * open what a store type needs.
		 */
		public void loadResources(){
			
		    
			try{
		    productImage1 = (ImageView) findViewById(R.id.imgPic1);
			productImage2 = (ImageView) findViewById(R.id.imgPic2);
			productImage3 = (ImageView) findViewById(R.id.imgPic3);
			edtNewProdName = (EditText) findViewById(R.id.edtNewProdName);
			edtDesc = (EditText) findViewById(R.id.edtDesc);
			edtExtraNote = (EditText) findViewById(R.id.edtExtraNote);
			checkBoxUsed = (CheckBox) findViewById(R.id.checkused);
			checkBoxDelivery = (CheckBox) findViewById(R.id.checkboxDelivery);
			edtdeliverycharge = (EditText) findViewById(R.id.deliverycharge);
		    edtdeliverytime = (EditText) findViewById(R.id.edtDeliverytime);
		    spnDuration = (Spinner) findViewById(R.id.SpnDuration);
		    edtstock = (EditText) findViewById(R.id.edtstock);
			spnCategory = (Spinner) findViewById(R.id.spnCategory);
			edtCategory = (EditText) findViewById(R.id.edtCategory);
			spnSubCate = (Spinner) findViewById(R.id.spnSubCate);
			edtSubcate = (EditText) findViewById(R.id.edtSubCate);
			spnBrandName = (Spinner) findViewById(R.id.spnBrandName);
			edtBrand = (EditText) findViewById(R.id.edtBrandName);
			spnModelName = (Spinner) findViewById(R.id.spnModelName);
			edtModel = (EditText) findViewById(R.id.edtModelName);
			edtSize = (EditText) findViewById(R.id.edtSize);
			edtActualPrice = (EditText) findViewById(R.id.edtActualPrice);
			edtOfferPrice = (EditText) findViewById(R.id.edtOfferPrice);
			edtDiscount = (EditText) findViewById(R.id.edtDiscount);
			txtPercentage = (TextView) findViewById(R.id.txtPercentage);
			txtProdId = (TextView) findViewById(R.id.txtProductId);
			edtKey = (EditText) findViewById(R.id.edtKeywords);
			btnUpload = (Button) findViewById(R.id.btnUpload);
			spnSizeFormat = (Spinner) findViewById(R.id.spnSizeFormat);
			spnSizeList = (MultiSelectionSpinner) findViewById(R.id.spnSizeList);
			
			edtCategory.setVisibility(View.GONE);
	   	 	edtSubcate.setVisibility(View.GONE);
	   	 	edtBrand.setVisibility(View.GONE);
	   	 	edtModel.setVisibility(View.GONE);
			edtSize.setVisibility(View.GONE);
			
	   	 	spnCategory.setVisibility(View.GONE);
			spnSubCate.setVisibility(View.GONE);
			spnBrandName.setVisibility(View.GONE);
			spnModelName.setVisibility(View.GONE);
			txtProdId.setVisibility(View.GONE);
			linearProdPics = (LinearLayout) findViewById(R.id.linearProductPics);
			linearActPrice = (LinearLayout) findViewById(R.id.linearActPrice);
			linearOffPrice = (LinearLayout) findViewById(R.id.linearOffPrice);
			linearcheckbox = (LinearLayout) findViewById(R.id.linearcheckbox);
			linearSize = (LinearLayout) findViewById(R.id.linearSize);
			linearSize.setVisibility(View.GONE);
			linearcheckbox.setVisibility(View.GONE);
			spnCategory.requestFocus();
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AddNewProd:LoadResource", ""+e);
			}
		}
		
		/**
		 * Links the offer price and discount inputs: typing one recomputes the other from the
		 * actual price. Each watcher detaches both watchers before writing to the other input and
		 * re-attaches them after, otherwise each write would fire the other watcher and the two
		 * would rewrite each other endlessly.
		 */
		public void textChangeListener(){
			try{
			// The watchers attached before are replaced, not joined, by the new ones.
			edtOfferPrice.removeTextChangedListener(offPriceOnClick);
			edtDiscount.removeTextChangedListener(discountOnClick);
			offPriceOnClick= new TextWatcher() {
		    	 @Override
		    	 public void beforeTextChanged(CharSequence s, int start,int count,int after) {
		    	  Log.i("REACHES BEFORE","YES");
		    	 }
		    	 @Override
		    	 public void afterTextChanged(Editable s) {
		    		 
		    	  Log.i("REACHES AFTER","YES");
		    	 }
		    	 @Override
		    	 public void onTextChanged(CharSequence s, int start, int before,int count) {
		    		 try{
		    		 edtOfferPrice.removeTextChangedListener(offPriceOnClick);
		    		 edtDiscount.removeTextChangedListener(discountOnClick);
		    		 // The discount is blanked first, so it stays blank when the offer price is
		    		 // empty.
		    		 edtDiscount.setText("");
		    		 prodActPrice = edtActualPrice.getText().toString();
		    		 prodOffPrice = edtOfferPrice.getText().toString();
		    		 
		    		 if(!prodActPrice.equalsIgnoreCase(""))
		    		 {
		    			 if(!prodOffPrice.equals(""))
			    		 {
		    				 // Discount is the whole-number percentage below the actual price; for
		    				 // example 1000 and 750 give 25, and 999 and 700 give 29.93 truncated
		    				 // to 29.
		    				 Double actpce = Double.parseDouble(prodActPrice);
			    		     Double offpce = Double.parseDouble(prodOffPrice);
			    		     Double dis= (actpce-offpce)/actpce;
			    		     Double Disfinal = dis*100;
			    		     int prodDiscount1 = Disfinal.intValue();
				    		 prodDiscount = String.valueOf(prodDiscount1);
				    		 edtDiscount.setText(prodDiscount);
			    		 }
		    			 
		    		 }
		    		 else{
						// With no actual price the offer price is cleared, focus moves to the
						// actual price and the keyboard is forced open.
						if (edtActualPrice.length() == 0) {
							if (edtActualPrice.requestFocus()) 
							{

								AddNewProducts.this.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

								edtOfferPrice.clearFocus();
								
							}
							edtOfferPrice.setText("");
							toastMsg("Please Enter the Actual Price!");
						}
					}
		    		// Re-attaching here keeps both watchers live after every edit, including ones
		    		// that stopped at the empty-price branch.
		    		edtOfferPrice.addTextChangedListener(offPriceOnClick);
		    		edtDiscount.addTextChangedListener(discountOnClick);
		    		}
		    		catch(Exception e)
		    		{
		    			e.printStackTrace();
		    			Log.e("AddNewProd:textchange", ""+e);
		    		}
		    	  Log.i("REACHES ON","YES");
		    	 }

		    	};
		    	
		    	edtOfferPrice.addTextChangedListener(offPriceOnClick);

		    	// discount change
		    	discountOnClick= new TextWatcher() {
			    	 @Override
			    	 public void beforeTextChanged(CharSequence s, int start,int count,int after) {
			    	  Log.i("REACHES BEFORE","YES");
			    	 }
			    	 
			    	 @Override
			    	 public void afterTextChanged(Editable s) {
			    		 
			    	  Log.i("REACHES AFTER","YES");
			    	 }
			    	 @Override
			    	 public void onTextChanged(CharSequence s, int start, int before,int count) {
			    		 try{
			    		 // Mirror of the offer price watcher: the offer price is blanked and
			    		 // recomputed from the discount.
			    		 edtDiscount.removeTextChangedListener(discountOnClick);
			    		 edtOfferPrice.removeTextChangedListener(offPriceOnClick);
			    		 edtOfferPrice.setText("");
			    		 prodActPrice = edtActualPrice.getText().toString();
			    		 prodDiscount = edtDiscount.getText().toString();
			    		 
			    		 if(!prodActPrice.equalsIgnoreCase("")){
			    			 
			    			 if(!prodDiscount.equals(""))
				    		 {
			    			 
			    			 // Offer price is the actual price less the percentage, truncated; for
			    			 // example 1000 at 15 gives 850, and 999 at 15 gives 849.15 truncated
			    			 // to 849.
			    			 Double actpce = Double.parseDouble(prodActPrice);
			    		     Double discount = Double.parseDouble(prodDiscount);
			    		     Double dis= actpce*(discount/100);
			    		     Double Disfinal = actpce - dis;
			    		     
			    		     int prodOffPrice1 = Disfinal.intValue();
				    		 prodOffPrice = String.valueOf(prodOffPrice1);
				    		 edtOfferPrice.setText(prodOffPrice);
			    		 }
			    		 }
			    		 else{
			    			 edtDiscount.setText("");
								toastMsg("Please Enter the Actual Price!");
								
								if (edtActualPrice.length() == 0 && edtActualPrice.requestFocus()) {
										AddNewProducts.this.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
										edtDiscount.clearFocus();
								}
						}
			    		 	edtDiscount.addTextChangedListener(discountOnClick);
			    		 	edtOfferPrice.addTextChangedListener(offPriceOnClick);
			    		 
			    		}
			    		 catch(Exception e)
			    		 {
			    			 
			    		 }
			    	  
			    	  Log.i("REACHES ON","YES");
			    	 }
			    	 
			    	};

			  	// Both watchers are attached only after both objects exist, since each one's
			  	// handler removes and re-adds the other.
			  	edtDiscount.addTextChangedListener(discountOnClick);
			}
			catch(Exception e)
			{
				
			}
			
			
			
		}

		

	/**
	 * Clears the actual price, offer price and discount and enables the actual price input. The
	 * clears fire any attached watchers, which leave the dependent input blank.
	 */
	public void RefreshActPrice(View view){
		try{
		edtActualPrice.setText("");
		edtActualPrice.setEnabled(true);
		edtOfferPrice.setText("");
		edtDiscount.setText("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("AddNewProd:RefreshActPr", ""+e);
		}
	}
	
	/**
	 * Downloads the slot 1 picture off the main thread and shows it when done; any download or
	 * decode failure yields null, which clears the image view.
	 */
	private class DownloadImage1 extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... URL) {
    
            String imageURL = URL[0];
    
            Bitmap bitmap = null;
            try {
                // Download and decode the image from the URL
                bitmap = BitmapFactory.decodeStream((InputStream) new java.net.URL(imageURL).getContent());
            } catch (Exception e) {
            }
            return bitmap;
        }
    
        @SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(Bitmap result) {
        	productImage1.setImageBitmap(result);
        }
    }
	
	/**
	 * Same download as DownloadImage1, shown in slot 2.
	 */
	private class DownloadImage2 extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... URL) {
    
            String imageURL = URL[0];
    
            Bitmap bitmap = null;
            try {
                // Download and decode the image from the URL
                bitmap = BitmapFactory.decodeStream((InputStream) new java.net.URL(imageURL).getContent());
            } catch (Exception e) {
            }
            return bitmap;
        }
    
        @SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(Bitmap result) {
        	productImage2.setImageBitmap(result);
        }
    }
	
	/**
	 * Same download as DownloadImage1, shown in slot 3.
	 */
	private class DownloadImage3 extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... URL) {
    
            String imageURL = URL[0];
    
            Bitmap bitmap = null;
            try {
                // Download and decode the image from the URL
                bitmap = BitmapFactory.decodeStream((InputStream) new java.net.URL(imageURL).getContent());
            } catch (Exception e) {
            }
            return bitmap;
        }
    
        @SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(Bitmap result) {
        	productImage3.setImageBitmap(result);
        }
    }

	/**
	 * Back simply closes the screen; unsent input is discarded.
	 */
	@Override
	  public void onBackPressed() {
			
				finish();
		  }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The action bar up arrow enabled in onCreate also closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ********************* Google Analytics *********************
		public enum TrackerName {
		    APP_TRACKER,
		    GLOBAL_TRACKER,
		    ECOMMERCE_TRACKER,
		}
		
		/**
		 * Cache of trackers by kind, so each kind is created at most once per screen instance.
		 */
		HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
					 
					
		/**
		 * Creates the tracker for a kind on first request and returns the cached one afterwards;
		 * synchronized so two callers cannot both create the same kind.
		 */
		synchronized Tracker getTracker(TrackerName trackerId) {
	        if (!mTrackers.containsKey(trackerId)) {

	            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	            Tracker t = null;

	            // The app tracker is built from a literal property id; every other kind is built
	            // from the global tracker XML resource.
	            if (trackerId == TrackerName.APP_TRACKER) {
	                t = analytics.newTracker("UA-00000000-0");
	            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
	                t = analytics.newTracker(R.xml.global_tracker);
	            } else if (trackerId == TrackerName.ECOMMERCE_TRACKER) {
	                t = analytics.newTracker(R.xml.global_tracker);
	            } else {
	                t = analytics.newTracker(R.xml.global_tracker);
	            }

	            mTrackers.put(trackerId, t);

	        }
	        return mTrackers.get(trackerId);
	    }

}
