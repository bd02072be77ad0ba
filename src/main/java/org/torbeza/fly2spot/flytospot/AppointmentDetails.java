/*
 * Fetches the signed-in user's appointments from a server, lists them, and lets the user act on
 * one. onCreate sets up the action bar and list, then calls getAppointmentDetails, which posts the
 * user id, parses the JSON reply into appointment objects and installs either LazyImageLoadAdapter
 * or a one-row placeholder adapter. Tapping a real row copies that appointment's fields into the
 * activity's sel* fields, and dialogbox reads them to show the status, open product details,
 * launch a route, or confirm and run cancelAppointment. Both network calls run synchronously on
 * the main thread, blocking the UI until the server answers.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.appointment;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentDetails extends ActionBarActivity {

    /**
     * Appointment count reported by the server, not the parsed list size; it also sets the
     * adapter's row count.
     */
    int count;
    ListView listAppointment;
    UserDataBase udb;
    /**
     * These fields are written only by the list click handler and read by dialogbox's options, so
     * they describe the row tapped last.
     */
    String selProdId;
    String appointmentId;
    String selStoreId;
    Double selStoreLat;
    Double selStoreLon;
    String storeCloseTime;
    String selStatus;

    Cursor CR;
    Context ctx;
    public Integer appointmentCount;
    public ImageLoader imageLoader;
    int holderPosition;
    View layout;

    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * Request parameters for getAppointmentDetails; as a field it keeps earlier pairs, so each
     * call appends one more userid pair.
     */
    List<NameValuePair> pairs = new ArrayList<>();
    String flag = null;
    String line = null;

    static Double lat, lon;

    public List<appointment> appmntList = new ArrayList<>();
    public List<appointment> appmntListAdapter = new ArrayList<>();
    public List<String> emptyList = new ArrayList<>();

    public appointment appmntobj = new appointment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().
                    getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Allow the network requests below to run on the main thread
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            listAppointment = (ListView) findViewById(R.id.listViewAppointment);
            // Runs the request and sets the adapter before the click listener exists, so the list
            // is filled by the time taps are handled.
            getAppointmentDetails();

            listAppointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tells real rows from the placeholder: the placeholder adapter's item is the
                    // String "No appointment has found!", while LazyImageLoadAdapter.getItem
                    // returns an Integer position whose text, such as "2", never matches.
                    if (!listAppointment.getItemAtPosition(position).toString().
                            equalsIgnoreCase("No appointment has found!")) {
                        // The tapped position indexes appointment.getAppointmentList() directly,
                        // matching rows by position with what the adapter displays.
                        appointmentId = appointment.getAppointmentList().get(position).getAppointmentid();
                        selProdId = appointment.getAppointmentList().get(position).getProdid();
                        selStoreId = appointment.getAppointmentList().get(position).getStoreid();
                        selStoreLat = appointment.getAppointmentList().get(position).getStorelat();
                        selStoreLon = appointment.getAppointmentList().get(position).getStorelon();
                        storeCloseTime = appointment.getAppointmentList().get(position).getStoreclosetime();
                        selStatus=appointment.getAppointmentList().get(position).getStatus();
                        dialogbox();

                    }

                }
            });

        } catch (Exception e) {
            Log.e("AppmntDet:onCreate", "" + e);
        }


    }

    private void dialogbox() {
        try {
            // Options are dispatched by comparing label text below, so renaming a label means
            // changing its equals check too.
            final CharSequence[] options = {"Show Status", "Show Details", "Show Route", "Cancel Appointment", "Exit"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Settings");
            builder.setItems(options, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (options[item].equals("Show Status")) {
                        // Shows the same long toast twice in a row, keeping the status on screen
                        // for two LENGTH_LONG periods.
                        for (int i = 0; i < 2; i++) {
                            Toast toast = Toast.makeText(AppointmentDetails.this, selStatus,
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    } else if (options[item].equals("Show Details")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("selprodid", selProdId);
                        Intent productIntent = new Intent(AppointmentDetails.this, SelectedProductDetails.class);
                        productIntent.putExtras(bundle);
                        startActivity(productIntent);

                    } else if (options[item].equals("Show Route")) {
                        // Builds a directions URL from the user's stored location (saddr) to the
                        // selected store (daddr), e.g. saddr=12.9,77.5&daddr=13.0,77.6, and
                        // targets the maps app's activity explicitly.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("https://maps.google.com/?saddr=" + userDetails.getUserLat(AppointmentDetails.this) + "," + userDetails.getUserLon(AppointmentDetails.this) + "&daddr=" + selStoreLat + "," + selStoreLon));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);

                    } else if (options[item].equals("Cancel Appointment")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppointmentDetails.this);
                        alertDialogBuilder.setTitle("Cancel Appointment!");
                        alertDialogBuilder.
                                setMessage("Are you sure want to cancel appointment?").
                                setCancelable(false).
                                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // cancelAppointment finishes its request before finish()
                                        // closes the screen, and its toasts use the application
                                        // context, so they still appear after the activity is
                                        // gone.
                                        cancelAppointment();
                                        finish();
                                    }
                                }).
                                setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();


                    } else if (options[item].equals("Exit")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            Log.e("AppmntDet:dialogBox", "" + e);
        }
    }

    /**
     * Only warns when offline; callers still send their request, and the resulting exception is
     * handled by each caller's catch block.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
    }

    /**
     * Posts the selected appointment id (appid) and the user id, reads the whole reply into one
     * string, and reports the JSON "flag" field to the user as a toast.
     */
    public void cancelAppointment() {
        try {
            parseQuery();
            String url = userDetails.cancelAppointment;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("appid", appointmentId));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            httppost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpclient.execute(httppost);

            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonResult = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonResult);
            flag = jsonObject.getString("flag");

            // "1" is checked first, so a flag containing both digits, such as "10", counts as
            // success; a flag containing neither shows no toast.
            if (flag.contains("1")) {
                Toast.makeText(getApplicationContext(), "Your appointment has been cancelled!", Toast.LENGTH_SHORT).show();

            } else if (flag.contains("0")) {
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred! Please Try Again!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Network, stream or JSON failures, including a missing "flag" key, all end here with
            // the generic failure toast.
            Log.e("AppmntDet:cancelAppmnt", "" + e);
            Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred! Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a reply shaped like {"count": n, "appointment": [[{...}, ...]]}, builds one
     * appointment per object, and chooses the list adapter from the count.
     */
    public void getAppointmentDetails() {
        try {
            parseQuery();
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(userDetails.getAppointmentDet);

            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            httppost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpclient.execute(httppost);

            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonResult = sb.toString();

            JSONObject jsonObject = new JSONObject(jsonResult);
            // getInt throws if "count" is absent, which skips both adapter branches and leaves the
            // list empty.
            count = jsonObject.getInt("count");

            if (count > 0) {
                JSONArray jArray = jsonObject.getJSONArray("appointment");
                // The appointment objects sit inside the first element of the "appointment" array,
                // one level deeper than the key itself.
                JSONArray jsonarray = jArray.getJSONArray(0);

                // Iterates to the server's count, not the array length; if count exceeds the array
                // length, optJSONObject returns null, the next getString throws, and no adapter is
                // set.
                for (int i = 0; i < count; i++) {
                    JSONObject jsonobject = jsonarray.optJSONObject(i);

                    appmntList.add(new appointment(jsonobject.getString("appointmentid"),
                            jsonobject.getString("prodid"),
                            jsonobject.getString("storeid"),
                            jsonobject.getString("title"),
                            jsonobject.getString("appdatetime"),
                            jsonobject.getString("createddatetime"),
                            jsonobject.getDouble("lat"),
                            jsonobject.getDouble("lon"),
                            jsonobject.getString("closetime"),
                            jsonobject.getString("status")));

                }
                // Publishes the parsed list through appointment so the click handler and the
                // adapter can read it by position.
                appmntobj.setAppointmentList(appmntList);
                LazyImageLoadAdapter appmntAdapter = new LazyImageLoadAdapter(this, count);
                listAppointment.setAdapter(appmntAdapter);
            } else {
                // With a count of zero or less, a single text row replaces the list, and the click
                // handler recognises that row by its text.
                emptyList.clear();
                emptyList.add("No appointment has found!");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_1,
                        android.R.id.text1, emptyList);
                listAppointment.setAdapter(adapter);
            }

        } catch (Exception e) {
            Log.e("AppmntDet:getAppmntDet", "" + e);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row adapter for real appointments: its row count comes from the server count and its row
     * data from the list the appointment class holds, with each row showing title, appointment
     * time, booking time and a title initial.
     */
    public class LazyImageLoadAdapter extends BaseAdapter {

        public LazyImageLoadAdapter(Activity a, Integer ab) {
            try {
                ctx = activity;
                activity = a;
                appointmentCount = ab;
                udb = new UserDataBase(activity);
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLoader = new ImageLoader(activity.getApplicationContext());
                // Reads the list through appointment's static field, so it only sees rows
                // published before this constructor runs.
                appmntListAdapter = appointment.appointmentList;
            } catch (Exception e) {
                Log.e("LazyImg:onCreate", "" + e);
            }

        }

        /**
         * Returns the server count, e.g. count 3 gives rows 0 to 2; each getView reads
         * appmntListAdapter at that position, so the count and the list size must agree.
         */
        public int getCount() {
            return appointmentCount;
        }

        /**
         * Returns the position as an Integer, which the activity's click handler relies on to tell
         * real rows from the placeholder text.
         */
        public Object getItem(int position) {
            return position;
        }


        public class ViewHolder {
            public TextView title;
            public TextView appmntTime;
            public TextView createdTime;
            public TextView tvxAppSingleLetter;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            View vi = convertView;
            try {

                // Inflates and caches the child views only for new rows; recycled rows reuse the
                // ViewHolder stored in the tag, which avoids repeated findViewById calls.
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.appointment_detail_view, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) vi.findViewById(R.id.txtAppmntTitle);
                    holder.appmntTime = (TextView) vi.findViewById(R.id.txtAppmntDateTime);
                    holder.createdTime = (TextView) vi.findViewById(R.id.txtAppCreatedTime);
                    holder.tvxAppSingleLetter=(TextView) vi.findViewById(R.id.tvxAppSingleLetter);
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }

                // Records the position of the row rendered last; nothing shown in this class reads
                // it.
                holderPosition = position;

                appointment appobj = appmntListAdapter.get(position);

                String title=appobj.getTitle();
                holder.title.setText(title);
                holder.appmntTime.setText(appobj.getAppmntDateTime());
                holder.createdTime.setText("Booked on "+appobj.getCreatedDateTime());

                // The badge shows the upper-cased first character, e.g. title "dental checkup"
                // gives "D"; an empty title makes charAt(0) throw.
                String letter=title.toUpperCase();
                holder.tvxAppSingleLetter.setText(""+letter.charAt(0));

            } catch (Exception e) {
                // Any failure while filling a row is only logged, and the view is still returned,
                // so a recycled row can keep text from its earlier position.
                Log.e("LazyImg:getView", "" + e);
            }

            return vi;
        }

    }


}
